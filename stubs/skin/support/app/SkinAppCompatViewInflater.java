// Stand-in for skin-support: the inflater for AppCompat widgets. A view that its layout colours from a
// skin colour (@color/skin_*, as background or text colour) gets the current skin's value when it is
// made and again whenever a skin is applied.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    /** A skinned view with the colour resources of its background and text colour (0: none). */
    private static class SkinnedView {
        final WeakReference<View> view;
        final int background;
        final int textColor;

        SkinnedView(View view, int background, int textColor) {
            this.view = new WeakReference<>(view);
            this.background = background;
            this.textColor = textColor;
        }

        void apply() {
            View v = view.get();
            if (v == null) {
                return;
            }
            if (background != 0) {
                v.setBackgroundColor(SkinCompatManager.getInstance().getColor(v.getContext(), background).getDefaultColor());
            }
            if (textColor != 0 && v instanceof TextView) {
                ((TextView) v).setTextColor(SkinCompatManager.getInstance().getColor(v.getContext(), textColor));
            }
        }
    }

    private final List<SkinnedView> views = new ArrayList<>();

    @Override
    public View onCreateView(Context context, String name, AttributeSet attrs, View view) {
        int background = skinColor(context, attrs, "background");
        int textColor = skinColor(context, attrs, "textColor");
        if (background == 0 && textColor == 0) {
            return view;
        }
        if (view == null) {
            view = create(context, name, attrs);
        }
        SkinnedView skinned = new SkinnedView(view, background, textColor);
        synchronized (views) {
            views.add(skinned);
        }
        skinned.apply();
        return view;
    }

    @Override
    public void applySkin() {
        List<SkinnedView> current;
        synchronized (views) {
            views.removeIf(v -> v.view.get() == null);
            current = new ArrayList<>(views);
        }
        for (SkinnedView v : current) {
            v.apply();
        }
    }

    /** The attribute's colour resource when it is a skin colour, else 0. */
    private static int skinColor(Context context, AttributeSet attrs, String attribute) {
        int id = attrs.getAttributeResourceValue(ANDROID, attribute, 0);
        try {
            return id != 0 && "color".equals(context.getResources().getResourceTypeName(id))
                    && context.getResources().getResourceEntryName(id).startsWith("skin_") ? id : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Makes the view as LayoutInflater would for the tag name. */
    private static View create(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String prefix : name.contains(".") ? new String[]{null} : PREFIXES) {
            try {
                return inflater.createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException | InflateException e) {
                // not in this package
            }
        }
        throw new InflateException("no view class for " + name);
    }
}
