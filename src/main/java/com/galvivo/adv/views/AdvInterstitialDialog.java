/*
 * Builds and shows an image dialog for an interstitial position that AdvManager has an item for.
 * show looks the item up, builds the dialog, shows it and then passes it to AdvManager.onShown.
 * showIfReady first asks AdvManager.isShown for the same activity and position, so isShown and
 * onShown together decide whether the dialog appears again. A tap on the image dismisses the
 * dialog and opens the jump link through SchemaCenter; the close mark only dismisses.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.AdvManager;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.SchemaCenter;

/**
 * The app's own interstitial: the image of a position in a dialog with a close button; a tap on
 * the image opens its link.
 */
public class AdvInterstitialDialog extends Dialog {

    private AdvInterstitialDialog(Activity activity, AdvManager.InterstitialItem item) {
        super(activity);
        FrameLayout root = new FrameLayout(activity);
        // One unit is 8 dp in pixels. The image is 36 units wide (288 dp), and the close mark has
        // one unit of padding on each side.
        int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        root.addView(imageView, new FrameLayout.LayoutParams(unit * 36, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView closeView = new TextView(activity);
        closeView.setText("✕");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(unit, unit, unit, unit);
        root.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the image and the close mark visible,
            // without the default dialog panel.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        BirdImageLoader.load(imageView, item.getImageInfo().getUrl());
        final String jumpUrl = item.getImageInfo().getJumpUrl();
        imageView.setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed in every case; a null or empty jump link then only closes
            // it.
            if (!TextUtils.isEmpty(jumpUrl)) {
                SchemaCenter.openUrl(activity, jumpUrl);
            }
        });
        closeView.setOnClickListener(v -> dismiss());
    }

    /**
     * Shows the interstitial of the position, if one is configured.
     */
    public static void show(Activity activity, int position) {
        AdvManager.InterstitialItem item = AdvManager.getInstance().getInterstitial(position);
        // Nothing shows when the position has no item, or when the activity is already finishing.
        if (item == null || activity.isFinishing()) {
            return;
        }
        AdvInterstitialDialog dialog = new AdvInterstitialDialog(activity, item);
        dialog.show();
        // Called only after show(), with the dialog itself and the same activity and position that
        // showIfReady later passes to isShown.
        AdvManager.getInstance().onShown(activity, position, dialog);
    }

    /**
     * Like show, but only once per position while the screen lives (screens call it on every
     * resume).
     */
    public static void showIfReady(Activity activity, int position) {
        if (!AdvManager.getInstance().isShown(activity, position)) {
            show(activity, position);
        }
    }
}
