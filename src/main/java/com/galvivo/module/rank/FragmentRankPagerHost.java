/*
 * Hosts the ranking tabs: a pager with one FragmentRankingPagerList per ConfigRanking.
 * initPagerFragments shows loading and reads the cached ranking config on a pool thread. A
 * non-empty cache is applied at once, and a network request follows in every case. The network
 * result replaces the tabs only when nothing cached was shown, but it always rewrites the cache.
 * UI changes go through applyRanks and showError, which move work to the main thread when needed.
 * The fragment also draws a bitmap indicator under the selected title and asks MaxAdsManager for
 * the ranking interstitial when the view is created or shown again.
 */
package com.galvivo.module.rank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigRanking;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.llkjixsjie.android.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FragmentRankPagerHost extends PagerHostFragment<RankTitleView> implements PagerIndexHelper.OnDrawIndicatorCallback {
    private StatefulLayout statefulLayout;
    /**
     * Null until the first applyRanks, which keeps onDrawTitleIndicator from drawing.
     */
    private PagerIndexHelper indexHelper;
    /**
     * Decoded in initPagerFragments. While it is null, drawIndicator draws nothing.
     */
    private Bitmap scrollbarImage;
    /**
     * Built on the first drawIndicator and reused for every later draw.
     */
    private Paint scrollbarPaint;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_rank_host;
    }


    @Override
    protected boolean isIndicatorEnabled() {
        return true;
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // Each tab title refreshes its own state after the base refresh.
        if (titleViews != null && !titleViews.isEmpty()) {
            for (RankTitleView rankTitleView : titleViews) {
                rankTitleView.updateStatus();
            }
        }
    }


    /**
     * Tabs are appended to fragments, which initPagerFragments() clears. A null list shows the empty
     * state. An empty but non-null list still counts as content.
     */
    private void showRanks(ArrayList<ConfigRanking> listData) {
        boolean showList = false;
        if (listData != null) {
            for (ConfigRanking rank : listData) {
                FragmentRankingPagerList fragmentPagerList = FragmentRankingPagerList.newInstance();
                // The tag's obj carries the rank id. FragmentRankingPagerList casts it to int for
                // its request id and cache key.
                fragmentPagerList.setPagerTag(new PagerTag(rank.getName(), rank.getId()));
                fragments.add(fragmentPagerList);
            }
            setPagerFragments(fragments);
            showList = true;
        }


        if (statefulLayout != null) {
            if (showList) {
                statefulLayout.showContent();
            } else {
                statefulLayout.showEmpty();
            }
        }
    }

    private void onRetryClicked(View view) {
        // Clears the error view first; loadRankList(true, true) then shows loading and lets the
        // result update the UI.
        statefulLayout.showContent();
        loadRankList(true, true);
    }

    private void bindRetry() {
        if (statefulLayout != null) {
            // Bound only on the error path, so retry is available only after a failed load with
            // nothing cached.
            statefulLayout.setOnLoadingListener(view -> {
                onRetryClicked(view);
            });
        }
    }

    /**
     * Callers include pool threads, so the UI work is posted to the main thread when needed.
     * indexHelper is set after that; until then onDrawTitleIndicator draws no index.
     */
    final void applyRanks(ArrayList<ConfigRanking> listData) {
        Runnable runnable = () -> {
            showRanks(listData);
        };
        if (Looper.getMainLooper() != Looper.myLooper()) {
            UIHandlerUtils.getInstance().post(runnable);
        } else {
            runnable.run();
        }
        // Runs on the calling thread, possibly before a posted showRanks has run.
        indexHelper = new PagerIndexHelper();
    }

    /**
     * Binds the retry listener and shows the error view.
     */
    final void showError() {
        // Same main-thread rule as applyRanks: posted from pool or network threads, run directly
        // on the main thread.
        Runnable runnable = () -> {
            bindRetry();
            if (statefulLayout != null) {
                statefulLayout.showError();
            }
        };
        if (Looper.getMainLooper() != Looper.myLooper()) {
            UIHandlerUtils.getInstance().post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void initView() {
        // initPagerFragments() calls statefulLayout.showLoading(), so the field is assigned before handing
        // over to the base class.
        statefulLayout = getLayoutView().findViewById(R.id.fragment_prank_root);
        super.initView();
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        // Color, width and cap are set once here, and the width is scaled by density.
        if (scrollbarPaint == null) {
            scrollbarPaint = new Paint();
            scrollbarPaint.setColor(getResources().getColor(R.color.white));
            scrollbarPaint.setStrokeWidth(4 * density);
            scrollbarPaint.setAntiAlias(true);
            scrollbarPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The bitmap is placed relative to the centre of the indicator bounds. For example, left
        // 100, right 200 and density 2 give centerX 150, drawn at x 122 and y top-6.
        int centerX = left + (right - left) / 2;
        if (scrollbarImage != null) {
            canvas.drawBitmap(scrollbarImage, centerX - 14 * density, top - 3 * density, scrollbarPaint);
        }
    }

    @Override
    protected void initPagerFragments() {
        fragments.clear();
        scrollbarImage = BitmapUtils.decodeResource(R.drawable.custom_scrollbar);
        // Keeps two pages on each side of the current one alive, so nearby rankings do not reload
        // when swiping.
        pagerHolder.viewPager.setOffscreenPageLimit(2);
        statefulLayout.showLoading();
        // Reading the cache and parsing JSON run off the main thread. applyRanks moves the UI work
        // back.
        ThreadPools.getInstance().submit(() -> {
            loadCachedRanks();
        });
    }

    private void loadCachedRanks() {
        
        // The anonymous TypeToken subclass keeps the generic list type for Gson.
        Type type = new TypeToken<ArrayList<ConfigRanking>>() {
        }.getType();
        
        String rankJson = PageCacheManager.INSTANCE.getRankConfig();
        ArrayList<ConfigRanking> listData = GsonHelper.getInstance().fromJson(rankJson, type);
        // Only a non-empty list counts as cache. The network request runs either way. showEmpty =
        // !hasCache lets the network result or error touch the UI only when nothing cached is
        // shown. showLoading is false because initPagerFragments() already showed loading.
        boolean hasCache = (listData != null && !listData.isEmpty());
        if (hasCache) {
            // Tabs are ordered by ascending getSort(), as on the network path.
            Collections.sort(listData, Comparator.comparingInt(ConfigRanking::getSort));
            applyRanks(listData);
        }
        // For example, a cache of 3 ranks is shown now and loadRankList(false, false) only
        // refreshes the cache. An empty cache gives loadRankList(true, false), which fills the
        // tabs or shows the error.
        loadRankList(!hasCache, false);
    }

    /**
     * 获得排行榜列表
     */
    private void loadRankList(boolean showEmpty, boolean showLoading) {
        if (showLoading) {
            statefulLayout.showLoading();
        }
        // The request sends no query parameters. Only the default headers identify the caller.
        HashMap<String, String> params = new HashMap<>();
        BaseApiService.getInstance()
                .get("api/ex/v3/ranking/rankList",
                        getDefaultHeaderParams(),
                        params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                               @Override
                               public void onSubscribe(org.reactivestreams.Subscription s) {
                                   super.onSubscribe(s);
                               }

                               @Override
                               public boolean onFailure(Throwable e) {
                                   super.onFailure(e);
                                   // When cached tabs are already shown, a failed request leaves
                                   // them on screen.
                                   if (showEmpty) {
                                       showError();
                                   }
                                   return true;
                               }

                               @Override
                               public void onSuccess(String response) throws Throwable {
                                   // Parsing the reply and writing the cache happen on a pool
                                   // thread.
                                   ThreadPools.getInstance().submit(new Runnable() {
                                       @Override
                                       public void run() {
                                           if (!TextUtils.isEmpty(response)) {
                                               BaseResp resp = new BaseResp(response);
                                               if (resp.isSuccess()) {
                                                   Type type = new TypeToken<ArrayList<ConfigRanking>>() {
                                                   }.getType();
                                                   ArrayList<ConfigRanking> listData = resp.getData(type);
                                                   // Null and empty lists skip sorting and are passed
                                                   // on unchanged, so applyRanks decides between the
                                                   // empty state and content.
                                                   if (listData != null && !listData.isEmpty()) {
                                                       Collections.sort(listData, Comparator.comparingInt(ConfigRanking::getSort));
                                                   }
                                                   if (showEmpty) {
                                                       applyRanks(listData);
                                                   }
                                                   // The cache is refreshed even when the UI is not
                                                   // updated, so the next initPagerFragments() shows the new
                                                   // list. It stores the raw data string, not the
                                                   // sorted list.
                                                   PageCacheManager.INSTANCE.saveRankConfig(resp.getData());
                                                   // The sorted list is also stored as an object under
                                                   // "config.ranking", separate from the raw string in
                                                   // PageCacheManager.
                                                   MMKVTools.getInstance().putObject(listData, "config.ranking");

                                               } else {
                                                   if (showEmpty) {
                                                       showError();
                                                   }
                                               }
                                           } else {
                                               if (showEmpty) {
                                                   showError();
                                               }
                                           }
                                       }
                                   });
                               }
                           }
                );
    }

    @Override
    public void onDrawTitleIndicator(PagerTitleScroller scroller, Canvas canvas, int currentIndex, float pagePercent, int scrollState) {
        // Nothing is drawn until applyRanks has created the helper.
        if (indexHelper != null) {
            indexHelper.drawIndicator(scroller, canvas, currentIndex, pagePercent);
            indexHelper.notifyDrawIndicator(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. onViewCreated covers the first
        // showing, and onResume resets only the status bar.
        if (!hidden) {
            updateStatusBarTextMode(false);
            MaxAdsManager.getInstance().loadOrShowRankingInterstitial(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarTextMode(false);
    }

    @Override
    protected int getAnchorViewId() {
        return R.id.anchor_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaxAdsManager.getInstance().loadOrShowRankingInterstitial(getActivity());
    }

}
