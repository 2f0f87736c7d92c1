/*
 * Shows one VIP product as a boxed name, price and description. Selection is drawn by recolouring
 * the box's background drawable in setSelected, so the host marks a choice with the standard View
 * selection call. The host reads the chosen product back through getProductModel.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespProduct;

/**
 * One VIP product of ActivityJoinVip: name, price and description in a box whose border shows the
 * selection.
 */
public class VipsItemCardImpl extends AbsCardItemView {

    private TextView nameView;
    private TextView priceView;
    private TextView descView;
    /**
     * The box drawable from addBox is kept here so setSelected can recolour it in place.
     */
    private GradientDrawable background;
    private RespProduct productModel;

    public VipsItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        LinearLayout root = newColumn();
        root.setPadding(dp * 12, dp * 10, dp * 12, dp * 10);
        nameView = newText(16, "#333333");
        priceView = newText(20, "#E8A23A");
        descView = newText(12, "#999999");
        root.addView(nameView);
        root.addView(priceView);
        root.addView(descView);
        background = addBox(root, 6, 12, 6);
        // Paints the unselected look once the box exists.
        setSelected(false);
    }

    @Override
    public void bindData(CardItemData data) {
        // A payload of another type throws ClassCastException; a null payload keeps the old text.
        productModel = (RespProduct) data.getData();
        if (productModel == null) {
            return;
        }
        nameView.setText(productModel.getName());
        // For example, a price of 30 shows "¥30".
        priceView.setText("¥" + productModel.getPrice());
        descView.setText(productModel.getDesc());
    }

    public RespProduct getProductModel() {
        return productModel;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The drawable exists only after initView, so calls made before then change the selected
        // state but not the colours.
        if (background != null) {
            // Selected: a light orange fill with a 1dp orange border. Unselected: a white fill
            // with a 1dp grey border.
            background.setColor(selected ? Color.parseColor("#FFF6E8") : Color.WHITE);
            background.setStroke(dp, selected ? Color.parseColor("#E8A23A") : Color.parseColor("#DDDDDD"));
        }
    }
}
