package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.DramaBean;

/**
 * What lies over the player besides its controls: the back button, the "share to keep watching"
 * tip once the free time is over, and the place of the pause ad.
 */
public class PlayerExtraView extends FrameLayout {

    public static class AdHolder {
        /** Holds the pause ad; shown only while paused and holding one. */
        public FrameLayout adLayout;
    }

    public final AdHolder adHolder = new AdHolder();
    private final TextView backView;
    private final TextView freeTipView;

    public PlayerExtraView(Context context) {
        super(context);
        int dp = (int) getResources().getDisplayMetrics().density;
        adHolder.adLayout = new FrameLayout(context);
        adHolder.adLayout.setVisibility(GONE);
        addView(adHolder.adLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        freeTipView = new TextView(context);
        freeTipView.setTextColor(Color.WHITE);
        freeTipView.setBackgroundColor(0xAA000000);
        freeTipView.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        freeTipView.setVisibility(GONE);
        addView(freeTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        backView = new TextView(context);
        backView.setText("<");
        backView.setTextColor(Color.WHITE);
        backView.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        backView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void setBackButtonVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * flag 1: the free time is over, the tip offers sharing the drama; flag 2: the tip goes away.
     */
    public static void updateFreeTip(PlayerExtraView view, int flag, DramaBean drama) {
        if (view == null) return;
        if (flag == 1 && drama != null) {
            view.freeTipView.setText("分享《" + drama.getName() + "》后继续观看");
            view.freeTipView.setOnClickListener(v -> ActivityShare.start(v.getContext(), drama.getName(), drama.getId(), "config.share.setting.detail"));
            view.freeTipView.setVisibility(VISIBLE);
        } else if (flag == 2) {
            view.freeTipView.setVisibility(GONE);
        }
    }

    /**
     * Playing hides the pause ad; pausing shows it when one was put in.
     */
    public static void setPlaying(PlayerExtraView view, boolean playing) {
        if (view == null) return;
        View adLayout = view.adHolder.adLayout;
        adLayout.setVisibility(!playing && view.adHolder.adLayout.getChildCount() > 0 ? VISIBLE : GONE);
    }
}
