/*
 * Shows one theme as a tile with a 200dp cover and a centred title. The title gets the "(使用中)"
 * suffix and an orange colour when ThemeCenterManager reports the theme as current. A tap on any
 * other theme switches to it through ThemeCenterManager, passing the card's list position. It then
 * dispatches action 1001 with the theme, so the host can redraw which tile is marked.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.theme.ThemeCenterManager;
import com.galvivo.net.data.ThemeBean;
import com.galvivo.utils.BirdImageLoader;

/**
 * A theme (skin) tile of ThemeCenterActivity (type 68): cover and title, marked when it is the
 * current theme. A tap switches to it and asks the host to redraw the list (action 1001).
 */
public class ThemeCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ImageView coverView;
    private TextView titleView;
    private ThemeBean theme;

    public ThemeCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        LinearLayout root = newColumn();
        root.setPadding(dp * 6, dp * 6, dp * 6, dp * 6);
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover height is fixed at 200dp, whatever the image's own shape.
        root.addView(coverView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp * 200));
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp * 4, 0, dp * 4);
        root.addView(titleView);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // A payload of another type throws ClassCastException; a null payload leaves the old tile
        // as it is.
        theme = (ThemeBean) data.getData();
        if (theme == null) {
            return;
        }
        BirdImageLoader.loadRoundImage(coverView, theme.getCover(), dp * 6, 0);
        boolean current = ThemeCenterManager.getInstance().isCurrentTheme(theme);
        // For example, a current theme titled "Dark" shows "Dark (使用中)" in orange, while any other
        // theme shows its plain title in dark grey.
        titleView.setText(current ? theme.getTitle() + " (使用中)" : theme.getTitle());
        titleView.setTextColor(current ? Color.parseColor("#E8A23A") : Color.parseColor("#333333"));
    }

    @Override
    public void onClick(View v) {
        // Taps before a bind, or on the theme already in use, do nothing. This avoids switching to
        // the same theme and re-dispatching.
        if (theme == null || ThemeCenterManager.getInstance().isCurrentTheme(theme)) {
            return;
        }
        // The card's adapter position is passed along, or 0 when no card data is set.
        ThemeCenterManager.getInstance().switchTheme(getContext(), theme, mCardItemData == null ? 0 : mCardItemData.position);
        // The event is dispatched after the switch, so a host that redraws on 1001 sees the new
        // current theme.
        dispatchEvent(1001, theme);
    }
}
