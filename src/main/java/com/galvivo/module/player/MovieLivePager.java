/*
 * Shows a drama's comments as a vertical list under a header stamped with the time it was first
 * built, with views for writing a new comment. Rows arrive as plain text: a sticky
 * MessageRoomEvent or a submitted comment is handed to listHelper, and parseListData turns each
 * text into one card of type 64 carrying the current user's name and avatar. setDrama and
 * setHostLayout must be called before the pager is shown, because the first visible pass asks
 * BirdApiService for the comment count and writes it to the host's second tab. Posting goes
 * through RoomInputDialog, then addComment, then a fresh count request.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.event.MessageRoomEvent;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.module.room.entity.UserRoomInfo;
import com.galvivo.net.BaseResult;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.utils.utils.TimeUtils;
import com.galvivo.views.ImageColorLayout;
import com.galvivo.views.RoomInputDialog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MovieLivePager extends PagerListLayout implements View.OnClickListener {
    private PagerTag pagerTag;
    private android.view.View editView;
    private android.widget.ImageView sendView;
    private android.view.View headerView;
    private ImageColorLayout colorLayout;
    private android.widget.TextView helloView;

    private DramaBean drama;
    /**
     * Checked by onClick for both the edit and send views; while true, each tap only shows a
     * toast.
     */
    private boolean commentsDisabled; //是否禁止评论
    /**
     * One map shared by getRequestParams and the header tab handler, so tab choices and the
     * refreshCache key stay between requests until changed.
     */
    private HashMap<String, String> requestParams;
    MovieHostLayout hostLayout;

    /**
     * volatile so that a write from another thread is seen when setUserVisibleHint reads and
     * clears it.
     */
    private volatile boolean needRefreshData = false;

    public MovieLivePager(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        // Registering here delivers any pending sticky MessageRoomEvent right away;
        // onDetachedFromWindow unregisters.
        EventBus.getDefault().register(this);

        editView = findViewById(R.id.tv_edit);
        sendView = findViewById(R.id.iv_send);
        colorLayout = findViewById(R.id.colorful_view);
        helloView = findViewById(R.id.tv_hello);
        editView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public List<CardItemData> parseListData(String responseStr) {
        List<CardItemData> list = new ArrayList<>();
        //直接显示评论
        if (responseStr != null && !responseStr.isEmpty()) {
            // The whole string becomes the text of a single type-64 card, the user's own line
            // (UserRoomInfo, what that card binds), tied to the current drama. A null or empty
            // input gives an empty list.
            UserRoomInfo line = new UserRoomInfo();
            line.content = responseStr;
            line.senderName = UserProvider.getInstance().getUser().getNickName();
            // The avatar is filled in only when the user detail is loaded; otherwise headImg keeps
            // its default.
            if (UserProvider.getInstance().getUserDetail() != null) {
                line.headImg = UserProvider.getInstance().getUserDetail().getHeadImg();
            }
            list.add(new CardItemData(64, line, drama));
        }
        return list;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_live_pager;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public String getRequestUrl() {
        // Empty URL; the rows shown are fed in as text through listHelper.handleResponse.
        return "";
    }

    @Override
    public android.view.View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view, null);
    }

    @Override
    public android.view.View getHeaderView() {
        if (headerView == null) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.card_room_headerview, null);
            android.widget.TextView textView = layout.findViewById(R.id.tv_current_time);
            // The time is stamped once, when the header is first inflated, and is not updated on
            // later calls.
            textView.setText(TimeUtils.getCurrentTime());
            headerView = layout;
        }
        return headerView;
    }
    /**下次请求是否附带刷新缓存参数*/
    private boolean refreshCache = false;

    @Override
    public Map<String, String> getRequestParams() {
        if (requestParams == null) requestParams = new HashMap<>();
        // The flag is one-shot: when set, the next call puts the current time in milliseconds
        // under refreshCache and clears the flag, so only that one request carries it; otherwise
        // any leftover key is removed from the shared map.
        if (refreshCache) {
            requestParams.put("refreshCache", System.currentTimeMillis() + "");
        } else {
            requestParams.remove("refreshCache");
        }
        refreshCache = false;
        return requestParams;
    }

    private boolean loaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //界面切换时候
        if (isVisibleToUser) {
            // loaded makes the count request run once; if the drama is still null the first time
            // the page is shown, it is tried again on the next visible pass.
            if(!loaded && drama != null) {
                loaded = true;
                requestCommentCount();
            }
            // A flagged refresh waits until the page is shown, and the flag is cleared before
            // starting so the refresh runs once.
            if (needRefreshData) {
                needRefreshData = false;
                listHelper.startRefresh();
            }
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onLoadError(int msgCode, Throwable error) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageRoomEvent event) {
        // The event's text goes to listHelper as a non-refresh response, and the sticky copy is
        // removed so a later registration does not deliver the same message again.
        listHelper.handleResponse(event.message.getContent(), false);
        EventBus.getDefault().removeStickyEvent(MessageRoomEvent.class);
    }

    public void setDrama(DramaBean drama) {
        this.drama = drama;
    }

    /** The drama's comment count, shown on the title through CommentCountListener. */
    private void requestCommentCount() {
        BirdApiService.getInstance().getCommentCount(drama.getId())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new CommentCountListener(this));
    }

    /**
     * A static class with an explicit reference, so the listener holds only the pager it was
     * given.
     */
    static class CommentCountListener extends OnHttpStateListener<BaseResult<String>> {
        final MovieLivePager outer;

        @Override
        public void onSuccess(BaseResult<String> result) throws Throwable {
            // Only code 200 updates the tab. The data is the count as text, e.g. "12" is parsed to
            // 12 and written to the host's second title, or kept pending there if the titles are
            // not built yet.
            if(result.getCode() == 200) {
                int comments = Integer.parseInt(result.getData());
                outer.hostLayout.setTabCount(comments);
            }
        }

        @Override
        public boolean onFailure(Throwable error) {
            // A failure changes nothing; the tab keeps its previous count.
            return true;
        }

        CommentCountListener(MovieLivePager movieLivePager) {
            this.outer = movieLivePager;
        }
    }

    /**
     * The dialog's text: kept by the server as a comment of the drama, then shown at once as this
     * list's own row, and the count asked again.
     */
    private void onInputSubmitted(int requestType, Object content) {
        BirdApiService.getInstance().addComment(drama.getId(), String.valueOf(content))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        // A non-200 result shows the server's message and neither adds the row nor
                        // asks for the count again.
                        if (result.getCode() != 200) {
                            CommonToast.showToast(result.getMessage());
                            return;
                        }
                        listHelper.handleResponse(String.valueOf(content), false);
                        requestCommentCount();
                    }
                });
    }

    @Override
    public void onClick(android.view.View view) {
        // Both views show the same toast while comments are disabled; only the send view then
        // opens RoomInputDialog, whose code and text go to onInputSubmitted.
        if (view.getId() == R.id.tv_edit) {
            if(commentsDisabled) {
                Toast.makeText(getContext(), "评论入口关闭中, 请联系管理员", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (view.getId() == R.id.iv_send) {
            if(commentsDisabled) {
                Toast.makeText(getContext(), "评论入口关闭中, 请联系管理员", Toast.LENGTH_SHORT).show();
                return;
            }
            RoomInputDialog.show(getContext(), 0, (code, text) -> onInputSubmitted(code, text));
        }
    }

    /**
     * Sets the sort for the header tabs: tab 1 sends desc=true with orderBy=comment_up, tab 2
     * sends desc=true alone, and tab 3 sends desc=false.
     */
    class HeadViewHolder implements android.view.View.OnClickListener {
        android.widget.TextView tab1;
        android.widget.TextView tab2;
        android.widget.TextView tab3;

        private void resetTabStyles() {
            tab1.setSelected(false);
            tab2.setSelected(false);
            tab3.setSelected(false);
            tab1.setTextColor(getResColor(R.color.color_ff818183));
            tab2.setTextColor(getResColor(R.color.color_ff818183));
            tab3.setTextColor(getResColor(R.color.color_ff818183));
        }

        public void onTabClicked(android.view.View tabView) {
            // All three tabs are reset to unselected and grey before the tapped one is selected
            // and turned black.
            resetTabStyles();

            tabView.setSelected(true);
            ((android.widget.TextView) tabView).setTextColor(MovieLivePager.this.getResColor(R.color.color_black));

            if (requestParams == null) {
                requestParams = new HashMap<>();
            }
            // Clearing first stops tab 1's orderBy from carrying over to tabs 2 or 3; it also
            // drops any refreshCache key.
            requestParams.clear();
            if (tabView.getId() == R.id.tv_tab_1) {
                requestParams.put("desc", "true");
                requestParams.put("orderBy", "comment_up");
            }
            if (tabView.getId() == R.id.tv_tab_2) {
                requestParams.put("desc", "true");
            }
            if (tabView.getId() == R.id.tv_tab_3) {
                requestParams.put("desc", "false");
            }
        }

        @Override
        public void onClick(android.view.View v) {
            if(v instanceof android.widget.TextView) {
                onTabClicked(v);
            }
        }
    }

    public void setHostLayout(MovieHostLayout hostLayout) {
        this.hostLayout = hostLayout;
    }

    @Override
    public android.view.View getLayoutView() {
        return this;
    }
    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }
}
