/*
 * Builds the personal tab: the user header, VIP sign-in and quota stats, points balance, a
 * horizontal play-history row, a fixed menu, and an optional config-driven grid. initView creates
 * the shared ViewHolder and wires every clickable view to the single onClick dispatcher. It then
 * fills the header through onUserEvent(null) and starts the history path: remote fetch, then local
 * read, then renderHistoryData posting to the UI thread, then recordAdapter.setRecords. Methods
 * that touch views return early while viewHolder is null, and firstLoad decides whether onVisible
 * re-reads local history. EventBus registration in onViewCreated is paired with unregistration in
 * onDestroyView so onUnreadMsgEvent only runs while the view exists.
 */
package com.galvivo.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.LogUtil;
import com.galvivo.event.TabEvent;
import com.galvivo.event.UnreadMsgEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.personal.MessageCenterActivity;
import com.galvivo.module.personal.ScanActivity;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.CacheManager;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.IntegralUserInfoBean;
import com.galvivo.net.data.MyPageConfig;
import com.galvivo.net.data.UnreadMsgInfo;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserApi;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.SchemaCenter;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;
import com.elneren.lib.skin.MaxSkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class FragmentMine extends BaseFragment implements View.OnClickListener, ITabFragment
{
    /**
     * Adapter for the config-driven grid. getItemCount and onBindViewHolder read pageItems
     * directly, and initView attaches this adapter only after confirming pageItems is non-null.
     */
    private RecyclerView.Adapter<ItemViewHolder> pageItemAdapter = new RecyclerView.Adapter<ItemViewHolder>()
    {
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position)
        {
            holder.bindItem(pageItems.get(position), position);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // There is a single view type, so viewType is not used. ItemViewHolder inflates its
            // own layout against viewHolder.dynamicItemsView instead of using the parent passed in
            // here.
            return new ItemViewHolder();
        }

        @Override
        public int getItemCount()
        {
            return pageItems.size();
        }
    };
    /**
     * Holds the cached view lookups and stays null until initView runs. onVisible, onUserEvent and
     * refreshVipInfo all return early while it is null.
     */
    private ViewHolder viewHolder;
    /**
     * Snapshot of the logged-in user, refreshed on each onUserEvent pass while logged in.
     */
    private UserModel userModel;
    /**
     * Grid entries taken from remote config in initView. It is assigned only when that config is
     * enabled.
     */
    private ArrayList<MyPageConfig.PageItem> pageItems;
    private HorizontalRecyclerViewAdapter recordAdapter;
    /**
     * True until onVisible performs the first local history read. onUserEvent sets it back to true
     * for a type 6 event that arrives while the fragment is not visible, so the next onVisible
     * reads local history again.
     */
    private boolean firstLoad = true;

    /**
     * The dot is shown only when the host reports new messages. A null info, from a host that is
     * not MainTabActivity, hides the dot.
     */
    private void updateUnreadMsgBadge()
    {
        final UnreadMsgInfo info = getUnreadMsgInfo();
        if (info != null && info.hasNewMsg()) {
            viewHolder.msgDotView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.msgDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Only MainTabActivity supplies unread info. A detached fragment has a null activity, so the
     * instanceof check fails and null is returned.
     */
    private UnreadMsgInfo getUnreadMsgInfo()
    {
        if (getActivity() instanceof MainTabActivity) {
            return ((MainTabActivity) getActivity()).getUnreadMsgInfo();
        }

        return null;
    }

    /**
     * Adapter for the horizontal history row. It keeps its own list, whose contents are replaced
     * wholesale by setRecords.
     */
    public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder>
    {
        private List<VideoRecord> records = new ArrayList<>();

        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            MovieImageView thumbView;
            TextView nameView;
            TextView infoView;

            public ViewHolder(View itemView) {
                super(itemView);

                this.itemLayout = itemView.findViewById(R.id.item_ly);
                this.thumbView = itemView.findViewById(R.id.iv_thumb);
                this.nameView = itemView.findViewById(R.id.tv_name);
                this.infoView = itemView.findViewById(R.id.tv_info);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position)
        {
            // The click listener built below captures this record, so each card opens the drama it
            // was bound with.
            final VideoRecord record = records.get(position);
            holder.nameView.setText(record.getVideoName());
            BirdImageLoader.loadRounded(holder.thumbView, record.getVideoCover(),
                    (int) getResources().getDimension(R.dimen.movie_image_radius_s), R.drawable.default_cover_bg);
            holder.thumbView.setDisableAll(true);
            holder.infoView.setText(StringUtils.formatRecordInfo(record.getPlayInfo()));

            // 添加点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The record stores its drama as JSON, which is parsed back into a
                        // DramaBean here. If parsing returns null or throws, the detail page opens
                        // with only record.getDramaId(). When parsing succeeds, the bean's own id
                        // is passed instead of the record's drama id.
                        DramaBean dramaBean = GsonHelper.getInstance().fromJson(record.getDramaJson(), DramaBean.class);
                        if (dramaBean == null) {
                            PlayDetailActvity.start(getContext(), null, record.getDramaId(), null);
                        } else {
                            PlayDetailActvity.start(getContext(), dramaBean, dramaBean.getId(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PlayDetailActvity.start(getContext(), null, record.getDramaId(), null);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The view is inflated without a parent, so the root's layout_* attributes are not
            // resolved against the RecyclerView. The layout manager supplies default layout params
            // when the card is attached.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_movie_card_horizontal, null);
            return new ViewHolder(view);
        }

        /**
         * Copies the given list into the adapter's own list and redraws every card, so the
         * caller's list is not retained. Passing null makes addAll throw; renderHistoryData only
         * calls this with a non-empty list.
         */
        public void setRecords(List<VideoRecord> records) {
            this.records.clear();
            this.records.addAll(records);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return records.size();
        }
    }

    /**
     * Must run before any history is rendered, because renderHistoryData calls
     * recordAdapter.setRecords. initView calls this before loadHistoryRecords.
     */
    private void initHistoryList()
    {
        recordAdapter = new HorizontalRecyclerViewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.historyRecyclerView.setLayoutManager(layoutManager);
        viewHolder.historyRecyclerView.setAdapter(recordAdapter);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Balances the register call in onViewCreated. After this, no further UnreadMsgEvent
        // reaches this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isImmersive()
    {
        return true;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_personal;
    }

    @Override
    protected int getTopViewId()
    {
        return R.id.layout_info;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Pairs with the unregister in onDestroyView and is required for onUnreadMsgEvent to receive
        // events.
        EventBus.getDefault().register(this);

        // Asks for fresh user info only when a session exists; no callback is passed.
        if (UserProvider.getInstance().isLogin()) {
            UserProvider.getInstance().updateUserInfo(null);
        }

        // Requests the page interstitial when the view is first created. onHiddenChanged repeats
        // the request each time the tab is shown again.
        MaxAdsManager.getInstance().loadOrShowMyPageInterstitial(getActivity());
    }

    private boolean isStatusBarDark()
    {
        return MaxSkinManager.getInstance().isDarkSkin(R.color.skin_mine_statusbar_text_hue_mode);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Only the transition to shown does any work; hiding the tab changes nothing here.
        if (!hidden) {
            updateStatusBarTextMode(isStatusBarDark());

            MaxAdsManager.getInstance().loadOrShowMyPageInterstitial(getActivity());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reapplies the status bar text mode for the current skin whenever the fragment resumes.
        updateStatusBarTextMode(isStatusBarDark());

        // Points are re-fetched on every resume. When logged out, the field shows a placeholder
        // instead.
        loadIntegralPoints();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Every start goes through onVisible, so the header is refreshed and, on first load, local
        // history is read.
        onVisible();
    }

    @Override
    public void initView()
    {
        // Must come first, because every later step in this method reads viewHolder.
        viewHolder = new ViewHolder(getLayoutView());
        viewHolder.infoLayout.setOnClickListener(this);
        viewHolder.vipIconView.setOnClickListener(this);
        viewHolder.vipButtonView.setOnClickListener(this);

        // bindMenuItem sets each entry's label, icon and click listener in one call. Later clicks
        // are routed by layout id in onClick.
        bindMenuItem(viewHolder.favoriteLayout, R.string.my_favorite, R.drawable.skin_mine_collect_btn_img);
        bindMenuItem(viewHolder.downloadLayout, R.string.offline_cache, R.drawable.skin_mine_download_btn_img);
        bindMenuItem(viewHolder.qrcodeLayout, R.string.share_friend, R.drawable.skin_mine_share_btn_img);
        bindMenuItem(viewHolder.feedbackLayout, R.string.the_feedback, R.drawable.skin_mine_feedback_btn_img);

        viewHolder.msgIconView.setOnClickListener(this);

        viewHolder.recordLayout.setOnClickListener(this);

        viewHolder.tab1Layout.setOnClickListener(this);
        viewHolder.tab2Layout.setOnClickListener(this);
        viewHolder.feedbackLayout.setOnClickListener(this);
        viewHolder.settingView.setOnClickListener(this);
        viewHolder.scanView.setOnClickListener(this);
        // These two views are looked up here rather than kept in ViewHolder. Their clicks are
        // matched by id in onClick.
        getLayoutView().findViewById(R.id.layout_clear).setOnClickListener(this);
        getLayoutView().findViewById(R.id.iv_share).setOnClickListener(this);

        viewHolder.pointsRedeemButton.setOnClickListener(this);

        // A null event skips the event-specific history handling and only refreshes the header,
        // VIP container and stats.
        onUserEvent(null);
        updateUnreadMsgBadge();

        initHistoryList();
        // Starts the remote history sync. The local history read follows whether that sync
        // succeeds or fails.
        loadHistoryRecords();

        MaxAdsManager.getInstance().loadOrShowMyPageFeed(getActivity(), viewHolder.adFeedContent);

        // The config lookup falls back to null. The section is shown only for a non-null config
        // with isEnabled true. If it is enabled but has no items, the section stays visible with
        // no adapter and no title set.
        MyPageConfig pageConfig = GlobalConfig.getInstance().getConfig("config.app.myPageExtends", MyPageConfig.class, null);
        boolean pageConfigEnabled = pageConfig != null && pageConfig.isEnabled();
        viewHolder.moreFunctionLayout.setVisibility(pageConfigEnabled ? View.VISIBLE : View.GONE);
        if (pageConfigEnabled) {
            pageItems = pageConfig.getPageItems();
            if (pageItems != null) {
                viewHolder.pageItemsTitleView.setText(pageConfig.getTitle());
                viewHolder.dynamicItemsView.removeAllViews();
                // Four columns, so for example six items fill one row of four and a second row of
                // two.
                viewHolder.dynamicItemsView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                viewHolder.dynamicItemsView.setAdapter(pageItemAdapter);
            }
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public void onVisible()
    {
        super.onVisible();

        // onStart can reach this before initView has built the views, so this returns early in
        // that case.
        if (viewHolder == null) {
            return;
        }

        onUserEvent(null);

        // Only the first visible pass reads local history, or the first pass after a type 6 event
        // reset the flag. Other visits rely on events or the remote sync to refresh the row.
        if (firstLoad) {
            firstLoad = false;
            loadLocalHistoryRecords();
        }
    }

    /**
     * Syncs remote history for the current username. Both success and failure then read the local
     * store, so the row shows local records even when the network fails. onFailure still returns
     * the base listener's result.
     */
    private void loadHistoryRecords()
    {
        LogUtil.log("loadHistoryRecords ... ");
        VideoRecordService.fetchRemoteHistory(UserProvider.getInstance().getUsername(), new OnHttpListener() {
            @Override
            public boolean onFailure(Throwable e)
            {
                LogUtil.log("loadHistoryRecords onFailure ... ");
                loadLocalHistoryRecords();
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(Object response) throws Throwable
            {
                LogUtil.log("loadHistoryRecords onSuccess ... ");
                loadLocalHistoryRecords();
            }
        });
    }

    /**
     * Also called with null as a plain refresh. Type 1 starts a remote history sync. Type 6
     * reloads local history at once if the fragment is visible, and otherwise sets firstLoad so
     * the next onVisible does it. Any exception in the body is caught and ignored, so the views
     * may be left partly updated.
     */
    @Override
    public void onUserEvent(UserEvent event)
    {
        try
        {
            if (viewHolder == null)
            {
                return;
            }

            if (event != null) {
                if (event.type == 1) {
                    loadHistoryRecords();
                } else if (event.type == 6) {
                    if (isVisible()) {
                        firstLoad = false;
                        loadLocalHistoryRecords();
                    } else {
                        firstLoad = true;
                    }
                }
            }

            if (UserProvider.getInstance().isLogin())
            {
                userModel = UserProvider.getInstance().getUserInfo();
                // Logged in but with no user object: this returns before the VIP container
                // visibility and refreshVipInfo run, so those keep their previous state.
                if (userModel.getUser() == null)
                {
                    return;
                }

                if (userModel.getAvatar() != null)
                {
                    BirdImageLoader.loadAvatar(viewHolder.thumbView, userModel.getAvatar().getUrl());
                }

                // The nickname is preferred, with the username used only when the nickname is
                // null. An empty nickname is shown as empty text.
                String name = userModel.getUser().getNickName();
                if (name != null)
                {
                    viewHolder.nameView.setText(name);
                }
                else
                {
                    name = userModel.getUser().getUserName();
                    viewHolder.nameView.setText(name);
                }
            }
            else
            {
                // Logged out: the header gets placeholder texts and the app logo in place of an
                // avatar.
                viewHolder.nameView.setText(R.string.login_or_register);
                viewHolder.idView.setText(R.string.login_tip);
                viewHolder.thumbView.setImageResource(R.mipmap.logo);
            }

            // The VIP container shows only when logged in, and the id/tip line only when logged
            // out.
            viewHolder.vipContainer.setVisibility(UserProvider.getInstance().isLogin() ? View.VISIBLE : View.GONE);
            viewHolder.idView.setVisibility(UserProvider.getInstance().isLogin() ? View.GONE : View.VISIBLE);

            refreshVipInfo();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Expects the layout to contain tv_name and iv_icon. The icon drawable is set as the
     * background, not as the image source.
     */
    private void bindMenuItem(View layout, int textId, int resId)
    {
        TextView textView = layout.findViewById(R.id.tv_name);
        ImageView icon = layout.findViewById(R.id.iv_icon);
        textView.setText(textId);
        icon.setBackgroundResource(resId);
        layout.setOnClickListener(this);
    }

    /**
     * Single dispatcher for every wired view. Each block compares the clicked id on its own, and
     * because the ids differ, one click runs one action. The scan and points-redeem branches
     * return early.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.layout_back)
        {
            // Posts a tab switch request with tab id f0 for the host to handle.
            TabEvent event = new TabEvent(0);
            event.tabId = "f0";
            EventBus.getDefault().post(event);
        }

        if (view.getId() == R.id.layout_info)
        {
            // Login-gated entry: a logged-in user gets the profile screen, anyone else the login
            // screen. The message, scan and feedback branches follow the same pattern.
            if (UserProvider.getInstance().isLogin()) {
                UserInfoActivity.start(requireActivity());
            } else {
                JumpCenter.openLogin(getActivity(), getString(R.string.login));
            }
        }

        if (view.getId() == R.id.tv_btn_vip)
        {
            JumpCenter.openPage(getContext(), GCDefaultConst.VIP_PAGE);
        } else if (view.getId() == R.id.iv_msg)
        {
            if (UserProvider.getInstance().isLogin()) {
                // Hands the current unread info to the message center. This branch is reached only
                // when the id is not tv_btn_vip.
                MessageCenterActivity.Companion.start(requireContext(), getUnreadMsgInfo());
            } else {
                JumpCenter.openLogin(getActivity(), getString(R.string.login));
            }
        }

        if (view.getId() == R.id.iv_setting)
        {
            FragmentSetting.start(getContext());
        }

        if (view.getId() == R.id.mine_scan) {
            if (UserProvider.getInstance().isLogin()) {
                Intent intent = new Intent(getContext(), ScanActivity.class);
                startActivity(intent);
            } else {
                JumpCenter.openLogin(getActivity(), getString(R.string.login));
            }
            return;
        }

        if (view.getId() == R.id.layout_download)
        {
            DownloadPlayerCenter.openDownloads(getActivity());
        }

        if (view.getId() == R.id.layout_clear)
        {
            showClearCacheDialog();
        }

        if (view.getId() == R.id.layout_tab_2) {
            signIn();
        }

        if (view.getId() == R.id.layout_favorite) {
            FragmentFavorite.start(getContext());
        }

        if (view.getId() == R.id.layout_record) {
            FragmentRecord.start(getContext());
        }

        if (view.getId() == R.id.layout_qrcode) {
            // Same share entry as iv_share, using the config key for the personal page.
            ActivityShare.start(getActivity(), null, -1, "config.share.setting.me");
        }

        if (view.getId() == R.id.layout_feedback) {
            if (UserProvider.getInstance().isLogin()) {
                // Passes a fixed source label to the feedback screen.
                FragmentFeedbackHost.start(getContext(), "个人中心");
            } else {
                JumpCenter.openLogin(getActivity(), getString(R.string.login));
            }
        }

        if (view.getId() == R.id.iv_share) {
            ActivityShare.start(getActivity(), null, -1, "config.share.setting.me");
        }

        if (view.getId() == R.id.mine_points_redeem_btn) {
            if (!UserProvider.getInstance().isLogin()) {
                // Uses openLoginPage rather than openLogin with a title, then stops before opening
                // the points center.
                JumpCenter.openLoginPage(getActivity());
                return;
            }
            IntegralCenterActivity.Companion.start(getActivity());
        }
    }

    private void showClearCacheDialog()
    {
        SampleDialog dialog = new SampleDialog(getActivity());
        dialog.setTitleText("温馨提示");
        dialog.setContentText("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？");
        dialog.setConfirmText("确认清理");
        dialog.show();
        // The lambda captures the dialog so the handler can dismiss it after either answer.
        dialog.setOnDialogListener((confirm) -> onClearConfirmed(dialog, confirm));
    }

    /**
     * Static, so the background clearing holds no reference to the fragment. The dialog is
     * dismissed whether or not the user confirmed.
     */
    private static void onClearConfirmed(SampleDialog dialog, boolean confirm)
    {
        if (confirm) {
            CommonToast.showToast("正在后台清理");
            // Clearing deletes whole directories, so it runs on a pool thread instead of the UI
            // thread.
            ThreadPools.getInstance().submit(FragmentMine::clearAllCache);
        }
        dialog.dismiss();
    }

    /**
     * Clears the provider cache if one is registered, then the network cache, the download tasks
     * and four cache directories in order. The success toast is posted to the main thread only if
     * none of these steps throws.
     */
    private static void clearAllCache()
    {
        IThunderProvider iThunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
        if (iThunderProvider != null)
        {
            iThunderProvider.clearCache();
        }
        CacheManager.clear(null);
        AriaDownloadHandler.getInstance().clearAll();
        FileUtils.deleteDir(new File(BaseConst.getVideoCacheDir()), false);
        FileUtils.deleteDir(new File(BaseConst.getImageCacheDir()), false);
        FileUtils.deleteDir(new File(BaseConst.getDownloadDir()), false);
        FileUtils.deleteDir(new File(BaseConst.getRootDir()), false);
        UIHandlerUtils.getInstance().post(FragmentMine::showClearSuccessToast);
    }

    private static void showClearSuccessToast()
    {
        CommonToast.showToast("清理成功！");
    }

    private void signIn()
    {
        // When the daily sign dialog is shown, it is given refreshVipInfo as a callback to refresh
        // the stats. When it is not shown, the user is told they have already signed in today and
        // is sent to the VIP page.
        boolean shown = DialogDailySign.showIfNeeded(getActivity(), this::refreshVipInfo);
        if (!shown)
        {
            CommonToast.showToast("您今天已签到！");
            JumpCenter.openPage(getContext(), GCDefaultConst.VIP_PAGE);
        }
    }

    private void loadLocalHistoryRecords()
    {
        LogUtil.log("loadLocalHistoryRecords ... ");
        // Reads the first ten records from offset zero and hands them to renderHistoryData.
        VideoRecordService.loadRecordList(0, 10, new VideoRecordService.OnLoadListener() {
            @Override
            public void onLoaded(List<VideoRecord> records) {
                LogUtil.log("loadLocalHistoryRecords onSuccess ... ");
                renderHistoryData(records);
            }
        });
    }

    private void renderHistoryData(final List<VideoRecord> records)
    {
        LogUtil.log("renderHistoryData ... ");
        // Posting to the UI handler means the views are touched on the main thread, whichever
        // thread the load listener runs on.
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty result hides the row and leaves the adapter's previous records
                // in place. A non-empty result shows the row and replaces its contents.
                if (records == null || records.size() == 0) {
                    LogUtil.log("renderHistoryData run...2 ");
                    viewHolder.historyRecyclerView.setVisibility(View.GONE);
                } else {
                    viewHolder.historyRecyclerView.setVisibility(View.VISIBLE);
                    LogUtil.log("renderHistoryData run...1 ");
                    recordAdapter.setRecords(records);
                }
            }
        });
    }

    /**
     * Rebuilds the sign-in, balance and quota views from BirdVipControl and BirdCountHelper. It is
     * called from onUserEvent and as the sign dialog callback.
     */
    private void refreshVipInfo()
    {
        String btnStr = BirdVipControl.getVipButtonText();
        if (this.viewHolder == null)
        {
            return;
        }

        if (BirdVipControl.isSigned()) {
            // 已签到
            this.viewHolder.signView.setText(BirdVipControl.getSignReward() + "");
            this.viewHolder.signView.setVisibility(View.GONE);
            this.viewHolder.signNameView.setText("已签到");
            this.viewHolder.signNameView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            this.viewHolder.signView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            // 没有签到
            this.viewHolder.signView.setText("+" + BirdVipControl.getSignReward());
            this.viewHolder.signNameView.setText("签到领金币");
            this.viewHolder.signView.setVisibility(View.VISIBLE);
            this.viewHolder.signNameView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            this.viewHolder.signView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        }

        this.viewHolder.vipButtonView.setText(btnStr);
        this.viewHolder.balanceView.setText("" + StringUtils.formatNumber(BirdVipControl.getBalance()));

        // Refreshes the counters before reading them below.
        BirdCountHelper.update();
        // A negative count is shown as a fixed unlimited label instead of a number. Otherwise the
        // formatted number is shown with a count suffix. The download count below follows the same
        // rule.
        if (BirdCountHelper.getPlayCount() < 0)
        {
            viewHolder.playCountView.setText("不限");
        }
        else
        {
            viewHolder.playCountView.setText(StringUtils.formatNumber(BirdCountHelper.getPlayCount()) + "次");
        }

        if (BirdCountHelper.getDownloadCount() < 0)
        {
            viewHolder.downCountView.setText("不限");
        }
        else
        {
            viewHolder.downCountView.setText(StringUtils.formatNumber(BirdCountHelper.getDownloadCount()) + "次");
        }
    }

    /**
     * Tab events are accepted but ignored by this fragment.
     */
    @Override
    public void onTabEvent(TabEvent event)
    {
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the badge view can be changed
     * directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMsgEvent(UnreadMsgEvent event)
    {
        updateUnreadMsgBadge();
    }

    /**
     * When logged in, posts to the points endpoint with empty maps and writes the integral value
     * on a successful response. onFailure runs the default handling and then returns true. When
     * logged out, the field shows a placeholder.
     */
    private void loadIntegralPoints()
    {
        if (UserProvider.getInstance().isLogin()) {
            BaseApiService.getInstance().post(UserApi.URL_INTEGRAL_USER_INFO, new HashMap<>(), new HashMap<>())
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<String>() {
                        @Override
                        public void onSubscribe(Subscription subscription)
                        {
                            super.onSubscribe(subscription);
                        }

                        @Override
                        public boolean onFailure(Throwable throwable)
                        {
                            super.onFailure(throwable);
                            return true;
                        }

                        @Override
                        public void onSuccess(String response) throws Throwable
                        {
                            BaseResp resp = new BaseResp(response);
                            if (resp.isSuccess()) {
                                IntegralUserInfoBean integralUserInfoBean = resp.getData(IntegralUserInfoBean.class);
                                // The response can arrive after the view has been torn down, so
                                // the views are checked before the text is written.
                                if (viewHolder != null && viewHolder.pointsNumView != null) {
                                    viewHolder.pointsNumView.setText(String.valueOf(integralUserInfoBean.getIntegral()));
                                }
                            }
                        }
                    });
        } else {
            viewHolder.pointsNumView.setText("--");
        }
    }

    /**
     * Caches every view lookup once per layout. findViewById returns null for ids the layout does
     * not contain.
     */
    static class ViewHolder
    {
        ImageView supportView;
        RecyclerView dynamicItemsView;
        ImageView thumbView;
        TextView nameView;
        TextView idView;

        // vip部分
        TextView vipButtonView;
        ImageView vipIconView;
        TextView balanceView;
        LinearLayout tab1Layout;
        TextView playCountView;
        LinearLayout tab3Layout;
        TextView downCountView;
        LinearLayout tab4Layout;
        TextView signView;
        TextView signNameView;
        LinearLayout tab2Layout;

        View msgIconView;
        View msgDotView;

        private View moreFunctionLayout;
        View downloadLayout;
        View favoriteLayout;
        RelativeLayout recordLayout;
        View qrcodeLayout;
        View feedbackLayout;
        TextView newMsgView;
        View infoLayout;
        private RecyclerView historyRecyclerView;
        ViewGroup adFeedContent;
        TextView pageItemsTitleView;
        View settingView;

        /**
         * Set once in the constructor and used by onUserEvent to show or hide the VIP area by
         * login state.
         */
        private final LinearLayout vipContainer;

        TextView pointsNumView;
        Button pointsRedeemButton;

        View scanView;

        ViewHolder(View view)
        {
            supportView = view.findViewById(R.id.iv_support);
            dynamicItemsView = view.findViewById(R.id.gl_dynamic_items);
            thumbView = view.findViewById(R.id.iv_thumb);
            nameView = view.findViewById(R.id.tv_name);
            idView = view.findViewById(R.id.tv_id);

            // vip部分
            vipButtonView = view.findViewById(R.id.tv_btn_vip);
            vipIconView = view.findViewById(R.id.iv_btn_vip);
            balanceView = view.findViewById(R.id.tv_balance);
            tab1Layout = view.findViewById(R.id.layout_tab_1);
            playCountView = view.findViewById(R.id.tv_play_count);
            tab3Layout = view.findViewById(R.id.layout_tab_3);
            downCountView = view.findViewById(R.id.tv_down_count);
            tab4Layout = view.findViewById(R.id.layout_tab_4);
            signView = view.findViewById(R.id.tv_sign);
            signNameView = view.findViewById(R.id.tv_sign_name);
            tab2Layout = view.findViewById(R.id.layout_tab_2);

            msgIconView = view.findViewById(R.id.iv_msg);
            msgDotView = view.findViewById(R.id.v_msg);

            moreFunctionLayout = view.findViewById(R.id.ll_more_function);
            downloadLayout = view.findViewById(R.id.layout_download);
            favoriteLayout = view.findViewById(R.id.layout_favorite);
            recordLayout = view.findViewById(R.id.layout_record);
            qrcodeLayout = view.findViewById(R.id.layout_qrcode);
            feedbackLayout = view.findViewById(R.id.layout_feedback);
            newMsgView = view.findViewById(R.id.tv_new_msg);
            infoLayout = view.findViewById(R.id.layout_info);

            historyRecyclerView = view.findViewById(R.id.history_recycle_view);

            adFeedContent = view.findViewById(R.id.ad_feed_content);
            pageItemsTitleView = view.findViewById(R.id.tv_page_items_title);
            settingView = view.findViewById(R.id.iv_setting);

            vipContainer = view.findViewById(R.id.mine_vip_container);

            pointsNumView = view.findViewById(R.id.mine_points_num);
            pointsRedeemButton = view.findViewById(R.id.mine_points_redeem_btn);
            scanView = view.findViewById(R.id.mine_scan);
        }
    }

    /**
     * Cell of the config-driven grid. A click opens the bound item's param through SchemaCenter.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView nameView;
        private ImageView iconView;
        private MyPageConfig.PageItem pageItem;
        private int position;

        public ItemViewHolder()
        {
            // Inflates against dynamicItemsView with attachToRoot false, so the grid's layout
            // params apply. This requires viewHolder to be built already.
            super(LayoutInflater.from(getContext()).inflate(R.layout.my_page_item, viewHolder.dynamicItemsView, false));
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        public void bindItem(MyPageConfig.PageItem pageItem, int position)
        {
            this.pageItem = pageItem;
            nameView.setText(pageItem.getName());
            BirdImageLoader.load(iconView, pageItem.getPicUrl());
            // The position is stored, but onClick uses only pageItem.
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            SchemaCenter.openUrl(requireContext(), pageItem.getParam());
        }
    }
}
