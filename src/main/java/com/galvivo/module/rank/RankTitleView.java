/*
 * Tab title for the ranking pager: a single TextView that grows and spreads out with scroll
 * progress. onScrolling maps progress 0..1 to a scale of 1 to 1.5 and side margins of 8 to 16 dp.
 * setSelectColor stores both colors and reapplies the last progress. onMeasure can size the view
 * as a fraction of its grandparent.
 */
package com.galvivo.module.rank;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.llkjixsjie.android.R;

public class RankTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;

    public PagerTag mPagerTag;

    private boolean mLastItemFlag = false;

    //选中颜色
    private int mSelectColor = Color.WHITE;
    //未选中颜色
    private int mUnselectColor = 0xCCFFFFFF;

    /**
     * The last progress, reapplied by setSelectColor. It starts at 1, the fully scaled state.
     */
    private float mProgress = 1.f;

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag tag) {
    }

    public RankTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rank_tab_item;
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A percent of zero or less falls back to normal measuring.
        if (getMeasureWidthPercent() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width and height both use the width percent. For example, a 1000 by 200 grandparent at
        // 0.25 gives an exact width of 250 and a height hint of 50, passed as UNSPECIFIED.
        int actualWidth = (int) ((((View) getParent().getParent()).getMeasuredWidth()) * getMeasureWidthPercent());
        int actualHeight = (int) ((((View) getParent().getParent()).getMeasuredHeight()) * getMeasureWidthPercent());
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(actualWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(actualHeight, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onScrolling(float progress) {
        mProgress = progress;

        //设置缩放比例
        float minScale = 1.f, maxScale = 1.5f;
        // For example, progress 0.5 gives scale 1.25, and progress 0 gives 1.
        float scale = minScale + (maxScale - minScale) * progress;
        mViewHolder.titleView.setScaleX(scale);
        mViewHolder.titleView.setScaleY(scale);

        //设置间距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.titleView.getLayoutParams();
        // Each side is a fixed 8 dp plus up to 8 dp more, so progress 1 gives 16 dp and progress 0
        // gives 8 dp.
        layoutParams.rightMargin = (int) (UIUtils.dp2px(GlobalApp.getContext(), 8) * progress) + UIUtils.dp2px(GlobalApp.getContext(), 8);
        layoutParams.leftMargin = (int) (UIUtils.dp2px(GlobalApp.getContext(), 8) * progress) + UIUtils.dp2px(GlobalApp.getContext(), 8);
        mViewHolder.titleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mPagerTag = tag;
        // Shows the ranking name that the host put into the PagerTag.
        mViewHolder.titleView.setText(tag.name);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
    }

    public void setLastItemFlag(boolean lastItemFlag) {
        this.mLastItemFlag = lastItemFlag;
    }

    /***
     * 设置字体颜色
     */
    public void setSelectColor(int selectColor, int unselectColor) {
        mSelectColor = selectColor;
        mUnselectColor = unselectColor;
        onScrolling(mProgress);
    }

    static class ViewHolder {
        TextView titleView;

        ViewHolder(View root) {
            titleView = root.findViewById(R.id.tv_title);
        }
    }

}
