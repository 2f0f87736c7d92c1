/*
 * Shows one feature entry from a HomeTabs item, with its name, description and an icon chosen by
 * tab type. Tapping it opens CommonFragmentActivity with the fragment class that TabHelper gives
 * for that tab type.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.net.data.HomeTabs;
import com.llkjixsjie.android.R;

public class FunctionEnterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;

    private HomeTabs tabs;

    public FunctionEnterItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.function_enter_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        this.tabs = (HomeTabs) data.getData();
        viewHolder.nameText.setText(tabs.getName());
        viewHolder.descText.setText(tabs.getDescription());
        // The icon is a local resource that TabHelper picks from the type string, not an image
        // loaded from the data.
        viewHolder.iconImage.setImageResource(TabHelper.getTabIconRes(tabs.getType()));
    }

    @Override
    public void onClick(View v) {
        String tabType = tabs.getType();
        // A fragment is created here only to read its class. The instance is then dropped, and
        // only the class is passed on to the activity. tabs must already be bound when the card is
        // tapped.
        Class clazz = TabHelper.createFragment(tabType, tabs.getParam(), tabs.getExtra()).getClass();
        CommonFragmentActivity.start(this.getContext(), clazz);
    }

    static class ViewHolder {

        ImageView iconImage;

        TextView nameText;

        TextView descText;

        ViewHolder(View view) {
            iconImage = view.findViewById(R.id.iv_icon);
            nameText = view.findViewById(R.id.tv_name);
            descText = view.findViewById(R.id.tv_des);
        }
    }
}
