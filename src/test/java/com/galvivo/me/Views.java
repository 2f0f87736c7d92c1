package com.galvivo.me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.testutil.AppTestSupport;
import com.llkjixsjie.android.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Test support: the me tab, finding views in a screen, tapping a text, answering the latest dialog, reading toasts. */
public final class Views {

    private Views() {
    }

    /** Taps the me tab of the main screen and returns its view. */
    public static View meTab(MainTabActivity main) {
        all(main.findViewById(R.id.layout_tabs), v -> "f1".equals(v.getTag())).get(0).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("f1").requireView();
    }

    public static List<View> all(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        if (test.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), test));
            }
        }
        return out;
    }

    /** Every view of the type in the tree, in tree order. */
    public static <T> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : all(root, type::isInstance)) {
            out.add(type.cast(v));
        }
        return out;
    }

    /** The first view of the type in the tree, or null. */
    public static <T> T find(View root, Class<T> type) {
        List<T> hits = all(root, type);
        return hits.isEmpty() ? null : hits.get(0);
    }

    /** The clickable row or tile that holds the given text. */
    public static View entry(View root, String text) {
        AppTestSupport.waitUntil(() -> text(root, text) != null, 10000);
        View v = text(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static View text(View root, String text) {
        List<View> hits = all(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return hits.isEmpty() ? null : hits.get(0);
    }

    public static View text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** Lays the view out on a 1080 x 1920 screen, so a list binds its rows; returns it. */
    public static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Taps the button with this text in the latest dialog. */
    public static void answer(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        text(d.getWindow().getDecorView(), button).performClick();
    }

    /** Runs click and waits for the next toast. */
    public static String toastAfter(Runnable click) {
        ShadowToast.reset();
        click.run();
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }
}
