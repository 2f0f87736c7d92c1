/*
 * A pager tab title that scales and tints its text by scroll progress. onScrolling sets the scale
 * to 1 + 0.25 × progress and blends the unselected and selected colours, while selection switches
 * the text to bold. setSelectColor stores new colours and replays the last progress so they show
 * at once. updateStatus picks a solid colour depending on whether the text is currently scaled up.
 */
package com.galvivo.module.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galvivo.utils.GlobalApp;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.llkjixsjie.android.R;

public class HomeTitleView extends PagerTitleView {

    private int mSelectColor;
    private int mUnselectColor;
    public PagerTag mPagerTag;
    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;
    /**
     * Replayed by setSelectColor. Until onScrolling first runs it is 1, which that method turns
     * into a scale of 1.25.
     */
    private float mProgress = 1;
    /**
     * Set by FragmentHomeHost.setColorfulMode. applySkin there skips recolouring tabs that have
     * this flag.
     */
    public boolean colorfulMode;

    public HomeTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
        mSelectColor = GlobalApp.getContext().getColor(R.color.colorAccent);
        mUnselectColor = GlobalApp.getContext().getColor(R.color.color_333333);
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag data) {
        mViewHolder.titleText.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onScrolling(float progress) {
        mProgress = progress;
        // For example, progress 0.4 gives a scale of 1.1, and the ratio passed to mixColors is
        // 0.6.
        float scaleFactor = 1 + progress * 0.25f;
        mViewHolder.titleText.setScaleX(scaleFactor);
        mViewHolder.titleText.setScaleY(scaleFactor);

        mViewHolder.titleText.setTextColor(mixColors(mUnselectColor, mSelectColor, 1 - progress));
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        this.mPagerTag = tag;
        mViewHolder.titleText.setText(tag.name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_tab_item;
    }

    public void setLastItemFlag(boolean flag) {
        mLastItemFlag = flag;
    }

    public void setSelectColor(int selectColor, int unselectColor) {
        this.mSelectColor = selectColor;
        this.mUnselectColor = unselectColor;
        // Replays the stored progress so the new colours apply without waiting for the next
        // scroll.
        onScrolling(mProgress);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
        // A scale above 1 means onScrolling last saw a progress above 0, so any partly selected
        // tab counts as selected here.
        if (mViewHolder.titleText.getScaleX() > 1) {
            mViewHolder.titleText.setTextColor(mSelectColor);
        } else {
            mViewHolder.titleText.setTextColor(mUnselectColor);
        }
    }

    static class ViewHolder {

        TextView titleText;

        ViewHolder(View decorView) {
            titleText = decorView.findViewById(R.id.tv_title);
        }
    }
}
