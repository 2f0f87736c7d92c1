/*
 * Hosts the player's pager tabs with MovieTitleView titles and draws a short red stroke as the tab
 * indicator. The second title carries a number in its PagerTag.obj. setTabCount sets that number
 * and incrementTabCount adds one to it. A value set before the titles exist is held in
 * pendingCount and applied once setPagers builds them. Indicator drawing goes through a
 * PagerIndexHelper, which is given this layout as its OnDrawIndicatorCallback.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.MovieTitleView;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.view_pager.PagerTitleScroller;
import com.llkjixsjie.android.R;

import java.util.List;

public class MovieHostLayout extends PagerHostLayout<MovieTitleView> implements PagerIndexHelper.OnDrawIndicatorCallback {
    private Paint linePaint;
    private PagerIndexHelper indexHelper;
    private int pendingCount;

    public MovieHostLayout(Context context) {
        super(context);
    }

    public MovieHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieHostLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initIndexHelper() {
        indexHelper = new PagerIndexHelper();
    }

    @Override
    public void onDrawTitleIndicator(PagerTitleScroller container, Canvas canvas, int startX, float containerWidth, int pageSize) {
        super.onDrawTitleIndicator(container, canvas, startX, containerWidth, pageSize);
        // indexHelper is created in initIndexHelper; until then only the base class's drawing
        // runs.
        if(indexHelper != null) {
            indexHelper.drawIndicator(container, canvas, startX, containerWidth);
            indexHelper.notifyDrawIndicator(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_host_layout;
    }

    @Override
    public void setPagers(List<IPagerLayout> pagerLayouts) {
        super.setPagers(pagerLayouts);
        // 页面就绪后应用暂存的值
        if(pendingCount > 0) {
            setTabCount(pendingCount);
            pendingCount = 0;
        }
    }

    @Override
    public void drawIndicator(Canvas canvas, int startX, int top, int endX, int bottom) {
        // The paint and dpUnit are set up on the first draw and reused after that.
        if (linePaint == null) {
            dpUnit = DensityUtil.dp2px(1.0f);
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.colorRed));
            linePaint.setStrokeWidth(2 * dpUnit);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The stroke starts 8dp right of startX, is 6dp long, and both ends are raised 7dp; e.g.
        // with dpUnit 3 and startX 100 it runs from x 124 to x 142.
        startX += dpUnit * 8;
        endX = startX + dpUnit * 6;
        canvas.drawLine(startX, top - dpUnit * 7, endX, bottom - dpUnit * 7, linePaint);
    }

    public void incrementTabCount() {
        if(titleViews != null && titleViews.size() > 1) {
            PagerTag tag = titleViews.get(1).getPagerTag();
            // obj must already hold an Integer, e.g. one from setTabCount, so 5 becomes 6. With
            // fewer than two titles the call does nothing and, unlike setTabCount, stores nothing
            // for later.
            tag.obj = ((Integer) tag.obj) + 1;
            titleViews.get(1).setPagerTag(tag);
        }
    }

    /**
     * Writes the value onto the second title. If the titles are not built yet it is kept in
     * pendingCount until setPagers.
     */
    public void setTabCount(int count) {
        if(titleViews != null && titleViews.size() > 1) {
            PagerTag tag = titleViews.get(1).getPagerTag();
            tag.obj = count;
            titleViews.get(1).setPagerTag(tag);
        }else {
            pendingCount = count;
        }

    }
}
