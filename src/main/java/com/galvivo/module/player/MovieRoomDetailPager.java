/*
 * Room version of the movie detail page, with the same layout and three-column grid as the plain
 * detail pager but a header built around MovieRoomInfoCardImpl. The request id is the video id of
 * PlayerDetailManager's chat room. parseListData returns an empty list for every response, so all
 * the page's content is in the header. updateSourceVisibility hides the source list, source title
 * and episode list from anyone who is not the room creator, and the header must exist before it is
 * called.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieRoomInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.views.DetailTopScrollTextView;
import com.galvivo.views.view_pager.PagerListLayout;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieRoomDetailPager extends PagerListLayout {
    private View headerView;
    private HeadViewHolder headHolder;

    private CardItemData movieItem;

    public MovieRoomDetailPager(Context context) {
        super(context);
    }

    public MovieRoomDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRoomDetailPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        // Uses the plain detail pager's layout, so setupViews finds top_tip_view and the list the
        // same way.
        return R.layout.movie_detail_pager;
    }

    private String getMovieId() {
        return String.valueOf(movieItem.getId());
    }

    @Override
    public int getPageSize() {
        return 9;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/drama/recommend";
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    // 非创建者隐藏片源与剧集
    public void updateSourceVisibility(){
        // headerView is created lazily by getHeaderLayout, so call this only after the header is
        // built. This method only hides views and never shows them again, so they stay gone for
        // the life of this header.
        if (PlayerDetailManager.getInstance().getChatRoom().getCreatorId()!= UserProvider.getInstance().getUser().getUserId()){
            // The source views sit inside the info card, so they are looked up through it.
            headerView.findViewById(R.id.movie_info_card).findViewById(R.id.source_recycler_view).setVisibility(View.GONE);
            headerView.findViewById(R.id.movie_info_card).findViewById(R.id.tv_source_title).setVisibility(View.GONE);
            headerView.findViewById(R.id.movie_episode_card).setVisibility(View.GONE);

        }
    }

    @Override
    public void setupViews() {
        layoutHolder.recyclerView.setNestedScrollingEnabled(false); // RecyclerView:禁止嵌套滚动
        DetailTopScrollTextView topTipView = findViewById(R.id.top_tip_view);
        topTipView.setRecyclerView(layoutHolder.recyclerView);
    }


    @Override
    public List<CardItemData> parseListData(String response) {
        // Every response, whether it succeeded or not, yields no grid cards.
        return new ArrayList<>();
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public android.view.View getHeaderView() {
        return getHeaderLayout();
    }

    public android.view.View getHeaderLayout() {
        // Built once and reused, so the ad request in HeadViewHolder runs once per pager.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.movie_room_detail_pager_header, null);
            headHolder = new HeadViewHolder(headerView);
        }
        return headerView;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }


    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return PageCacheConfigManager.getCacheHeaders();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap params = new HashMap();
        // The id is read from PlayerDetailManager's chatRoom field on each request, so it follows
        // whichever room is current at that moment.
        params.put("id", PlayerDetailManager.getInstance().chatRoom.getVideoId());
        return params;
    }

    class HeadViewHolder{
        TextView titleView;
        MovieRoomInfoCardImpl infoCard;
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
            // The cast requires an Activity context; the feed ad is requested into ad_feed_content
            // when the header is first built.
            MaxAdsManager.getInstance().loadOrShowPlayFeed((Activity) getContext(), adContent);
        }
    }
}
