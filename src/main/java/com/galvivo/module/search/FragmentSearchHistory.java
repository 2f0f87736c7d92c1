package com.galvivo.module.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.galvivo.base.BaseFragment;
import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.card.SearchRecommendCardImpl;
import com.galvivo.feature.ads.MaxAdsManager;
import com.llkjixsjie.android.R;

/**
 * The panel shown under the search box before and between searches. It holds a recommendation card
 * and a saved-history card, and it fills a feed ad slot. The host calls refreshHistory after
 * saving each search.
 */
public class FragmentSearchHistory extends BaseFragment implements View.OnClickListener {

    private ViewHolder holder;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void initView() {
        holder = new ViewHolder(getLayoutView());
        // Even an empty listener makes the root clickable, so taps on blank parts of the panel are
        // consumed here instead of reaching views beneath it.
        getLayoutView().setOnClickListener(this);
        // The history card is bound with no data. Its content is filled later through loadHistory.
        holder.historyCard.bindData(null);
        // The feed ad is placed into the ad_feed_content container once, when the view is built.
        MaxAdsManager.getInstance().loadOrShowSearchFeedAd(getActivity(), holder.adContent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called by the host after each saved search. It needs initView to have run, since holder is
     * created there.
     */
    public void refreshHistory() {
        holder.historyCard.loadHistory();
    }

    class ViewHolder {

        SearchRecommendCardImpl recommendCard;
        SearchHistoryCardImpl historyCard;
        ScrollView rootLayout;
        ViewGroup adContent;

        ViewHolder(View itemView) {
            recommendCard = itemView.findViewById(R.id.search_recommend_card);
            historyCard = itemView.findViewById(R.id.search_history_card);
            rootLayout = itemView.findViewById(R.id.layout_root);
            adContent = itemView.findViewById(R.id.ad_feed_content);
        }
    }
}
