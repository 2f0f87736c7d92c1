/*
 * Shows a movie's detail header above a three-column grid of recommended dramas for that movie.
 * bindMovie must run first: it stores the item whose id keys both the "id" request parameter and
 * the response cache, then either replays a cached response or loads page 1. String responses go
 * through parseListData and protobuf results through parseProtoResult; each parsed drama becomes a
 * card of type 801 built by CardFactoryImpl. The first page of a refresh is saved to
 * MovieDetailCacheManager, so the next bindMovie for the same id needs no request. The header is
 * inflated once and reused, and building it starts the feed ad.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ApiResultProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.views.DetailTopScrollTextView;
import com.galvivo.views.view_pager.PagerListLayout;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieDetailPager extends PagerListLayout {
    private View headerView;
    private HeadViewHolder headHolder;

    private CardItemData movieItem;

    public MovieDetailPager(Context context) {
        super(context);
    }

    public MovieDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_detail_pager;
    }

    /**
     * Reads movieItem, so bindMovie must have run; e.g. an id of 42 gives "42", used both as the
     * cache key and as the "id" request parameter.
     */
    private String getMovieId() {
        return String.valueOf(movieItem.getId());
    }

    @Override
    public int getPageSize() {
        // Nine items fill exactly three rows of the 3-column grid from getLayoutManager.
        return 9;
    }

    @Override
    public String getRequestUrl() {
        return "/api/proto/v5/drama/recommend";
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void setupViews() {
        layoutHolder.recyclerView.setNestedScrollingEnabled(false); // RecyclerView:禁止嵌套滚动
        DetailTopScrollTextView topTipView = findViewById(R.id.top_tip_view);
        topTipView.setRecyclerView(layoutHolder.recyclerView);
    }

    @Override
    public List<CardItemData> parseProtoResult(ApiResultProto.ApiResult apiResult) throws InvalidProtocolBufferException {
        // The result code is narrowed to int before the success check; on a failed code the base
        // class decides what to return.
        if (NetHelper.isSuccess((int) apiResult.getCode())) {
            List<CardItemData> cardItemList = new ArrayList<>();
            List<DramaBean> dramaBeans = DataProcessUtil.parseDramaList(apiResult.getData());
            for (DramaBean bean : dramaBeans) {
                cardItemList.add(new CardItemData(801, bean));
            }
            return cardItemList;
        }
        return super.parseProtoResult(apiResult);
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        List<CardItemData> list = new ArrayList<>();
        if (movieItem != null) {
            BaseResp resp = new BaseResp(response);//数据解析
            // A failed response, or one with no list, returns here, before the cache step, so only
            // pages that parsed are ever cached.
            if (!resp.isSuccess()) return list;
            RespDrama.DataBean data = resp.getData(RespDrama.DataBean.class, true);
            if (data == null || data.getList() == null) return list;
            for (DramaBean bean : data.getList()) {
                list.add(new CardItemData(801, bean));
            }
        }

        // 第一页数据写入缓存
        if (listHelper.isRefreshing() && listHelper.getCurrentPage() == 1 && !TextUtils.isEmpty(response)) {
            // The raw response text is cached, not the parsed cards, so bindMovie can feed it
            // straight back to listHelper.handleResponse; later pages and non-refresh loads never
            // overwrite it.
            MovieDetailCacheManager.getInstance().saveCache(getMovieId(), response);
        }
        return list;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    public void bindMovie(CardItemData item) {
        movieItem = item;
        // The adapter is redrawn at once for the new item, before any new list data has arrived.
        listHelper.getAdapter().notifyDataSetChanged();

        String cachedData = MovieDetailCacheManager.getInstance().getCache(getMovieId());
        // A cached response skips both the loading indicator and the request; without one, page 1
        // is loaded with the indicator shown.
        if (!TextUtils.isEmpty(cachedData)) {
            listHelper.setShowLoading(false);
            listHelper.handleResponse(cachedData, true);
        } else {
            listHelper.setShowLoading(true);
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is off, so only the first page of nine recommendations is ever shown.
        return false;
    }

    @Override
    public void onLoadFinished() {

    }

    public View getHeaderLayout() {
        // The header and its holder are built once per pager and returned on every later call, so
        // the ad request in HeadViewHolder runs only once.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.movie_detail_pager_header, null);
            headHolder = new HeadViewHolder(headerView);
        }
        return headerView;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return PageCacheConfigManager.getCacheHeaders();
    }

    @Override
    public View getHeaderView() {
        return getHeaderLayout();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getMovieId());
        return params;
    }

    class HeadViewHolder {
        TextView titleView;
        MovieInfoCardImpl infoCard;
        MovieTagsCardImpl tagsCard;
        EpisodeListLayout episodeList;
        MovieExtraCardImpl extraCard;

        ViewGroup adContent;

        HeadViewHolder(View view) {
            this.infoCard = view.findViewById(R.id.movie_info_card);
            this.tagsCard = view.findViewById(R.id.movie_tag_card);
            this.episodeList = view.findViewById(R.id.movie_episode_card);
            this.extraCard = view.findViewById(R.id.movie_extra_card);
            this.adContent = view.findViewById(R.id.ad_feed_content);
            this.titleView = view.findViewById(R.id.tv_title);
            // The cast requires this pager to be created with an Activity context; the feed ad is
            // loaded or shown into ad_feed_content as soon as the header is built.
            MaxAdsManager.getInstance().loadOrShowPlayFeed((Activity) getContext(), adContent);
        }
    }
}
