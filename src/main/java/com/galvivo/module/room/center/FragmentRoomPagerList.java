/*
 * Loads one tab's rooms. The base list fragment requests the room list endpoint with this tab's
 * rankId and the user's id, ten items per page, and caches results under a per-rank key. It hands
 * each response string to parseListData, which Base64-decodes it, parses it as a ChatRoomPage
 * protobuf and wraps every room in a card item shown in a two-column grid. Page one is requested
 * again on every resume, pull to refresh and retry after an error. rankId comes from the tag set
 * through setPagerTag, which the host calls right after creating the fragment and before adding
 * it.
 */
package com.galvivo.module.room.center;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.views.GridSpacingRoomDecoration;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class FragmentRoomPagerList extends PagerListFragment implements View.OnClickListener {
    /**
     * Defaults to 1 until setPagerTag replaces it with the tag's obj value. It picks the request
     * id, the cache key and the logged-out rule in parseListData.
     */
    private int rankId = 1;
    private int tagIndex;
    private ViewHolder holder;
    private GridLayoutManager layoutManager;

    /**
     * Re-reads the tag on each call. With no tag the index is 0; otherwise obj must hold an
     * Integer or the cast throws, which parseListData's catch absorbs.
     */
    private int getTagIndex() {
        pagerTag = getPagerTag();
        if(pagerTag == null){
            return 0;
        }
        tagIndex = (int) pagerTag.obj;
        return tagIndex;
    }

    @Override
    public String getRequestUrl() {
        //设置请求的URL
        return "api/ex/v3/security/rank/dramaList";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_room_pager_list;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;

    }

    @Override
    public boolean isLoadMoreEnabled() {
        //开启是否开启加载更多
        return true;
    }

    @Override
    public int getPageSize() {
        return 10;
    }


    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public java.util.Map<String, String> getRequestParams() {
        Map<String, String> map = super.getRequestParams();
        // Both values are added on top of whatever the base class already put in the map.
        map.put("id", String.valueOf(rankId));
        map.put("userId", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        return map;
    }

    @Override
    public String getCacheKey() {
        // Keyed by rankId so each tab keeps its own cached page.
        return PageCacheManager.INSTANCE.getRoomCacheKey(rankId);
    }

    @Override
    public java.util.Map<String, String> getHeaderParams() {
        //Headers 参数
        return getDefaultHeaderParams();
    }

    @Override
    public void initView() {
        super.initView();
        Log.d("Ranking_TAG", "initView");
    }

    @Override
    public void initFragment() {
        Log.d("Ranking_TAG", "initFragment");
        holder = new ViewHolder(getLayoutView());
        // Uses 16 dp spacing between grid cells, converted to pixels with the application context.
        holder.recyclerView.addItemDecoration(new GridSpacingRoomDecoration(UIUtils.dp2px(GlobalApp.getAppContext(), 16), false));
        //设置刷新不闪烁
        holder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        //设置相应的LayoutManager
        layoutManager = new GridLayoutManager(getContext(), 2);
        return layoutManager;

    }

    @Override
    public void onClick(View v) {
    }

    private void onRetryClick(View v) {
        // Shows the loading state, then reloads page 1 from scratch.
        holder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the tab always requests page 1 again.
        listHelper.loadPage(1, true);
    }

    @Override
    public void onLoadError(int stateFrom, Throwable e) {
        // Only error states 0 and 1 install the retry listener; any other value leaves the state
        // layout as it is.
        switch (stateFrom) {
            case 0:
            case 1: {
                holder.stateLayout.setOnLoadingListener(view -> onRetryClick(view));
                break;
            }
        }
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        List<CardItemData> list = new ArrayList<>();
        // With rankId 1 and no user info, the response is ignored and an empty list is returned.
        if (rankId == 1) {
            //未登入
            if (UserProvider.getInstance().getUserInfo() == null) {

                return list;
            }
        }
        try {
            // Uses basic Base64 decoding. A null or malformed string, or bytes that are not a
            // valid ChatRoomPage, throw and end in the catch below.
            ChatRoomProto.ChatRoomPage page = ChatRoomProto.ChatRoomPage.parseFrom(Base64.getDecoder().decode(data));
            if (page == null) {
                return list;
            }

            for (ChatRoomProto.ChatRoomVO item : page.getChatRoomList()) {
                // Card type 65, with the raw room object as its payload.
                CardItemData tagData = new CardItemData(65, item);
                tagData.setIndex(getTagIndex());
                list.add(tagData);
                Log.d("Ranking_TAG", " CardItemData = " + tagData);
            }
        } catch (Throwable e) {
            Log.d("Ranking_TAG", " parse data e = " + e.toString());
        }
        return list;
    }




    public static FragmentRoomPagerList newInstance() {
        return new FragmentRoomPagerList();
    }

    /**
     * Looks up the list, refresh and state views once, from initFragment.
     */
    static class ViewHolder {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ViewHolder(View parent) {
            recyclerView = parent.findViewById(R.id.recycler_view);
            refreshLayout = parent.findViewById(R.id.layout_refresh);
            stateLayout = parent.findViewById(R.id.layout_state);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        listHelper.loadPage(1, true);

    }

    @Override
    public void setPagerTag(PagerTag tag) {
        super.setPagerTag(tag);
        // The tag must be non-null with an Integer obj; this value becomes the id sent to the
        // server and the cache key.
        this.rankId = (int) tag.obj;
    }
}
