/*
 * Hosts plain view pages in a ViewPager under a row of title views. initView finds the pager and
 * title bar, sets up a title scroller with this layout as its draw listener, and tells pages when
 * they are shown. setPagers then builds one title per page by reflection on the title type, serves
 * the pages' own views through an adapter, and marks the current page selected and visible.
 */
package com.galvivo.views.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseLayout;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.llkjixsjie.android.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A view of view pages under a title bar: its layout holds a ViewPager (view_pager) and a
 * HorizontalScrollView of titles (title_view). Each page gets a title view of type T.
 */
public abstract class PagerHostLayout<T extends PagerTitleView> extends BaseLayout
        implements com.galvivo.views.fragment.PagerTitleScroller.OnDrawTitleListener<PagerTitleScroller> {

    /**
     * Kept index for index with pagers: title i belongs to page i.
     */
    protected List<T> titleViews = new ArrayList<>();
    protected List<IPagerLayout> pagers = new ArrayList<>();
    protected ViewPager viewPager;
    protected PagerTitleScroller titleScroller;
    /** One dp in pixels. */
    protected int dpUnit;

    public PagerHostLayout(Context context) {
        super(context);
    }

    public PagerHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerHostLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(View view) {
        dpUnit = dp;
        viewPager = view.findViewById(R.id.view_pager);
        HorizontalScrollView titleView = view.findViewById(R.id.title_view);
        titleScroller = new PagerTitleScroller(titleView, viewPager);
        titleScroller.setOnDrawTitleListener(this);
        // Hints go to every page, so the one left gets false and the one selected true.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pagers.size(); i++) {
                    pagers.get(i).setUserVisibleHint(i == position);
                }
            }
        });
        initIndexHelper();
    }

    /** Sets up what draws the indicator under the titles. */
    protected void initIndexHelper() {
    }

    /**
     * Draws nothing here; subclasses paint the indicator from position and offset.
     */
    @Override
    public void onDrawTitleIndicator(PagerTitleScroller container, Canvas canvas, int position, float offset, int scrollState) {
    }

    /** Shows the pages, each under a title made from its PagerTag. */
    public void setPagers(List<IPagerLayout> pagerLayouts) {
        // Copied so later changes to the caller's list cannot change the adapter's count under it.
        pagers = new ArrayList<>(pagerLayouts);
        titleViews.clear();
        for (int i = 0; i < pagers.size(); i++) {
            PagerTag tag = pagers.get(i).getPagerTag();
            // Pages without a tag are allowed; their title gets a null tag.
            if (tag != null) {
                tag.position = i;
            }
            titleViews.add(createTitleView(tag));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pagers.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so the key object and the view are
                // the same.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pagers.get(position).getLayoutView();
                // A view can have only one parent, so a page view still attached elsewhere, e.g.
                // from an earlier setPagers, is detached before it is added.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        titleScroller.setTitleViews(titleViews);
        // The change listener fires only on a change, so the page already shown is marked selected
        // and visible here by hand.
        int current = viewPager.getCurrentItem();
        titleScroller.onPageSelected(current);
        for (int i = 0; i < pagers.size(); i++) {
            pagers.get(i).setUserVisibleHint(i == current);
        }
    }

    @SuppressWarnings("unchecked")
    private T createTitleView(PagerTag tag) {
        try {
            // Uses the first type argument of the nearest parameterized superclass, so a subclass
            // should name its title class directly, as in extends PagerHostLayout<MyTitle>; that
            // class needs a public constructor taking a Context.
            Type type = getClass().getGenericSuperclass();
            while (!(type instanceof ParameterizedType)) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            Class<T> titleClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
            T titleView = titleClass.getConstructor(Context.class).newInstance(getContext());
            titleView.setPagerTag(tag);
            return titleView;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked error, so a bad title type fails inside
            // setPagers.
            throw new IllegalStateException(e);
        }
    }
}
