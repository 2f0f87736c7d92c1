/*
 * Renders a feed section card: a title row with more and refresh actions above one content view,
 * picked by the device type and the section's card style. bindData reads the SectionsCardInfo,
 * builds the matching container (a column grid, a horizontal scroller of item columns, or a
 * top-and-grid card), places it with addCardView and sets maxCount. onRefresh then asks the
 * section for at most maxCount items and fills that container. It uses the same pad check and
 * style switch as bindData, so gridView, scrollLayout and dynamicCard are only read for the styles
 * that built them. initView runs before any bind, so its onRefresh call finds no cardInfo and does
 * nothing.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.TextDrawableView;
import com.llkjixsjie.android.R;
import com.elneren.lib.skin.MaxSkinManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public class MovieDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface, SkinCompatSupportable {

    public interface OnDynamicDataLoadListener {
    }

    /**
     * Number of items onRefresh asks getMovieList for. bindData overwrites it as maxRow times the
     * column count of the chosen layout, so the initial 5 only matters before the first bind.
     */
    private int maxCount = 5;
    private int pageIndex = 1;
    private SectionsCardInfo cardInfo;
    private LinearLayout scrollLayout;
    private boolean isLoading = false;
    private CustomGridView gridView;
    private FeedIndexDynamicItemViewCardOfTopAndGrid dynamicCard;
    public OnDynamicDataLoadListener dataLoadListener;
    private ViewHolder viewHolder;
    /**
     * The content view currently placed under the title, kept so the next addCardView can remove
     * it before adding the new one.
     */
    private View cardView;

    public MovieDynamicCardImpl(Context context) {
        super(context);
    }

    /**
     * Puts a content view under the title in the root RelativeLayout, in place of the one an
     * earlier bind put there. Null is ignored.
     */
    private void addCardView(View contentView) {
        if (contentView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_title);
        layoutParams.topMargin = dp * 6;
        if (contentView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) contentView;
            group.setClipChildren(false);
            group.setClipToPadding(false);
        }


        // Grids are inset with side margins on their layout params. Any other view gets side
        // padding on itself instead, keeping its own top and bottom padding.
        int padMargin = dp * 10;
        if (contentView instanceof CustomGridView) {
            layoutParams.leftMargin = padMargin;
            layoutParams.rightMargin = padMargin;
        } else {
            contentView.setPadding(padMargin, contentView.getPaddingTop(), padMargin, contentView.getPaddingBottom());
        }
        viewHolder.container.removeView(cardView);
        cardView = contentView;
        viewHolder.container.addView(contentView, layoutParams);
    }

    /**
     * Rebuilds the grid from scratch. Style 1 and unknown styles use the portrait item, style 2
     * the landscape one and style 3 the one with the brief. gridView must already be set by
     * bindData.
     */
    private void fillGridCards(List<DramaBean> data) {
        // Cleared first because onRefresh can run again on the same grid; without this every
        // refresh would append another set of items.
        gridView.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            AbsCardItemView viewItem;
            // The style is read per item but is the same for the whole list, so every item in one
            // grid has the same type.
            switch (cardInfo.getCardStyle()) {

                case 1:
                    viewItem = new FeedIndexDynamicItemViewCardOfPortrait(getContext());
                    break;
                case 2:
                    viewItem = new FeedIndexDynamicItemViewCardOfLandscape(getContext());
                    break;
                case 3:
                    viewItem = new FeedIndexDynamicItemViewCardOfBrief(getContext());
                    break;
                default:
                    viewItem = new FeedIndexDynamicItemViewCardOfPortrait(getContext());
            }

            gridView.addView(viewItem);
            // Each item is attached to the grid before it is bound, so bindData runs on a view
            // that already has a parent.
            viewItem.bindData(new CardItemData(data.get(i)));
        }


    }

    /**
     * On tablets every entry uses the same vertical pad item, whatever the card style. Returns
     * quietly if bindData never created a grid.
     */
    private void fillPadCards(List<DramaBean> data) {

        if (null == gridView) {
            return;
        }
        gridView.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            AbsCardItemView viewItem;
            viewItem = new FeedIndexDynamicItemViewCardForPadVer(getContext());
            gridView.addView(viewItem);
            viewItem.bindData(new CardItemData(data.get(i)));
        }

    }

    /**
     * Lays items out inside the horizontal scroller. Either it makes one row of single items, or
     * it makes five vertical columns of up to maxRow items each. Style 4 uses the portrait item
     * and any other style the horizontal one.
     */
    private void fillScrollColumns(List<DramaBean> data, int maxRow) {

        int total = data.size();
        scrollLayout.removeAllViews();
        // With one allowed row, or at most five items, each item becomes its own child of the row.
        // Style 4 items are 140dp wide and the others 170dp.
        if (maxRow == 1 || total <= 5) {
            for (int i = 0; i < data.size(); i++) {
                final MovieItemCardImpl columns;
                if (cardInfo.getCardStyle() == 4) {
                    columns = new MovieItemCardOfPortraitImpl(getContext());
                } else {
                    columns = new MovieItemCardOfHorizonImpl(getContext());
                }

                scrollLayout.addView(columns, new LinearLayout.LayoutParams(
                        cardInfo.getCardStyle() == 4 ? dp * 140 : dp * 170,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                CardItemData itemData = new CardItemData(data.get(i));
                columns.bindData(itemData);
            }
            return;
        }


        // Rounds up to the number of rows needed to hold total items at five per row. For example,
        // 8 items give 8 / 5 = 1 plus one for the remainder, so 2 rows.
        int row = total / 5;
        if (total % 5 != 0) {
            row++;
        }

        // Caps the column height at the rows actually needed. With 8 items and maxRow 3, maxRow
        // becomes 2.
        if (maxRow >= row) {
            maxRow = row;
        }

        // Exactly five columns are always created. Column i takes items i*maxRow up to maxRow of
        // them. Tracing 8 items with maxRow 2: the columns get 0–1, 2–3, 4–5 and 6–7, and the
        // fifth starts at 8, so it stays empty. In this mode style 4 items are 100dp wide.
        for (int i = 0; i < 5; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            int start = i * maxRow;

            // 填充每一列的布局
            for (int k = start; k < start + maxRow && k <= total - 1; k++) {

                final MovieItemCardImpl columns;
                if (cardInfo.getCardStyle() == 4) {
                    columns = new MovieItemCardOfPortraitImpl(getContext());
                } else {
                    columns = new MovieItemCardOfHorizonImpl(getContext());
                }
                columns.bindData(new CardItemData(data.get(k)));
                linearLayout.addView(columns, new LinearLayout.LayoutParams(
                        cardInfo.getCardStyle() == 4 ? dp * 100 : dp * 170,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            scrollLayout.addView(linearLayout);
        }

    }

    /**
     * The whole list goes to the top-and-grid card as one CardItemData, which does its own
     * splitting.
     */
    private void bindDynamicCard(List<DramaBean> data) {
        dynamicCard.bindData(new CardItemData(data));
    }


    /**
     * Takes the skinned subtitle color and applies it to both the icon tint and the text of
     * moreButton.
     */
    @Override
    public void applySkin() {
     int colorId=   MaxSkinManager.getInstance().getSkinColor(getContext() ,R.color.skin_home_subtitle_text_color);
        viewHolder.moreButton.setDrawableColor(
                MaxSkinManager.getInstance().getSkinColor(
                        getContext() ,
                        R.color.skin_home_subtitle_text_color
                )
        );
        viewHolder.moreButton.setTextColor(colorId);

    }



    @Override
    protected int getLayoutId() {
        return R.layout.movie_grid_dynamic_card_impl;
    }

    /**
     * Binds the header views. The fixed "更多" label on moreButton may later be replaced by the
     * section's own more text in bindData.
     */
    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.moreText.setText("更多");
        viewHolder.moreButton.setText("更多");

        // Called once the holder exists, because applySkin dereferences viewHolder.moreButton.
        applySkin();

        viewHolder.moreText.setOnClickListener(this);
        viewHolder.refreshView.setOnClickListener(this);
        // cardInfo is still null at this point, so this call returns at its first check.
        onRefresh();
    }

    @Override
    public void bindData(final CardItemData data) {
        cardInfo = (SectionsCardInfo) data.getData();
        // A missing section or an empty item list hides the whole card and skips building any
        // content view.
        if (null == cardInfo || null == cardInfo.getVodList() || cardInfo.getVodList().isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // The more button is shown and clickable only when the section asks for an arrow. An empty
        // more text keeps the current label.
        if (cardInfo.showArrow()) {
            String text = cardInfo.getMoreText();
            if (!TextUtils.isEmpty(text)) {
                viewHolder.moreButton.setText(text);
            }
            viewHolder.moreButton.setVisibility(VISIBLE);
            viewHolder.moreButton.setOnClickListener(this);
        } else {
            viewHolder.moreButton.setVisibility(GONE);
        }


        viewHolder.title.setText(cardInfo.getSectionName());

        // Tablets ignore the card style: always a 4-column grid, so maxRow 3 gives maxCount 12.
        if (DeviceCompatHelper.getInstance().isPad()) {
            gridView = new CustomGridView(getContext());
            gridView.setClipChildren(false);
            gridView.setClipToPadding(false);


            gridView.setGridRate(1.55f);
            gridView.setColumnCount(4);
            maxCount = cardInfo.getMaxRow() * 4;

            addCardView(gridView);
        } else {
            // Phone layouts by style. Styles 1–3 are grids with 3, 2 and 2 columns, so style 1
            // with maxRow 2 gives maxCount 6. Styles 4–5 use the horizontal scroller and styles
            // 6–7 the top-and-grid card.
            switch (cardInfo.getCardStyle()) {

                case 1:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.6f);
                    gridView.setColumnCount(3);
                    maxCount = cardInfo.getMaxRow() * 3;
                    addCardView(gridView);
                    break;
                case 2:


                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.15f);
                    gridView.setColumnCount(2);
                    maxCount = cardInfo.getMaxRow() * 2;
                    addCardView(gridView);


                    break;
                case 3:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(0.73f);
                    gridView.setColumnCount(2);
                    maxCount = cardInfo.getMaxRow() * 2;
                    addCardView(gridView);

                    break;
                case 4:
                case 5:
                    // Clipping is turned off on the card, the row and the scroller, so item
                    // content that extends past a parent's bounds or padding is still drawn.
                    setClipToPadding(false);
                    setClipChildren(false);

                    scrollLayout = new LinearLayout(getContext());
                    scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
                    scrollLayout.setClipToPadding(false);
                    scrollLayout.setClipChildren(false);


                    // Five items per row, matching the five columns fillScrollColumns builds.
                    maxCount = cardInfo.getMaxRow() * 5;
                    HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
                    scrollView.setClipToPadding(false);
                    scrollView.setClipChildren(false);
                    scrollView.setHorizontalScrollBarEnabled(false);
                    scrollView.addView(scrollLayout, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
                    addCardView(scrollView);

                    break;
                case 6:
                case 7:
                    setClipToPadding(false);
                    setClipChildren(false);
                    dynamicCard = new FeedIndexDynamicItemViewCardOfTopAndGrid(getContext());

                    dynamicCard.setClipToPadding(false);
                    dynamicCard.setClipChildren(false);
                    // Passes true only for style 7, so one view class serves both styles.
                    dynamicCard.setCardStyle(cardInfo.getCardStyle() == 7);
                    addCardView(dynamicCard);

                    break;
                // An unknown phone style hides the card and returns before onRefresh, leaving no
                // new content view added.
                default:
                    setVisibility(GONE);
                    return;
            }
        }
        setVisibility(VISIBLE);
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        // The refresh label is the only view handled here by id. Any other registered view (the
        // more text or more button) opens the full list for this section.
        if (v.getId() == R.id.tv_refresh) {
            if (isLoading) {
                return;
            }
            // Bumps the page counter before redrawing from getMovieList(maxCount).
            ++pageIndex;
            onRefresh();
        } else {
            ActivityMoreMovieList.start(getContext(), cardInfo);
        }
    }

    @Override
    public void onRefresh() {
        if (null == cardInfo || null == cardInfo.getVodList() || cardInfo.getVodList().isEmpty()) {
            return;
        }

        // A null or empty result leaves the current items and visibility unchanged.
        ArrayList<DramaBean> data = cardInfo.getMovieList(maxCount);
        if (null == data || data.isEmpty()) {
            return;
        }

        if (DeviceCompatHelper.getInstance().isPad()) {
            fillPadCards(data);
        } else {
            switch (cardInfo.getCardStyle()) {

                case 1:
                case 2:
                case 3:
                    fillGridCards(data);
                    break;
                case 4:
                case 5:
                    fillScrollColumns(data, cardInfo.getMaxRow());
                    break;
                case 6:
                case 7:
                    bindDynamicCard(data);
                    // Requests a new layout pass after rebinding, since the top-and-grid card may
                    // change size with its new data.
                    requestLayout();
                    break;
                default:
                    break;
            }
        }

        // Reached only after a fill, so the card is shown again once it has items.
        setVisibility(VISIBLE);
    }

    static class ViewHolder {

        TextView title;
        TextView moreText;
        TextDrawableView moreButton;
        TextView refreshView;
        RelativeLayout container;


        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            moreText = view.findViewById(R.id.tv_more);
            moreButton = view.findViewById(R.id.tv_more_2);
            // The header views are looked up by id, so the card layout must contain all four ids
            // and this holder must be created before any other method touches them.
            refreshView = view.findViewById(R.id.tv_refresh);
            // The layout root (the title's parent) must be a RelativeLayout, since child views are
            // added to it with RelativeLayout rules.
            container = (RelativeLayout) title.getParent();
        }
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Switches the header between two modes: the more text with the refresh label, or the more
     * button alone.
     */
    protected void setMoreStyle(boolean more) {
        viewHolder.moreText.setVisibility(more ? GONE : VISIBLE);
        viewHolder.refreshView.setVisibility(more ? GONE : VISIBLE);
        viewHolder.moreButton.setVisibility(more ? VISIBLE : GONE);
    }

    /**
     * Stores the listener in the public dataLoadListener field.
     */
    public void setOnDynamicDataLoadListener(OnDynamicDataLoadListener listener) {
        dataLoadListener = listener;
    }

}
