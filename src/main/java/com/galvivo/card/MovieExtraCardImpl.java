/*
 * Shows the row of detail-page actions for one drama: favorite, share, download, cast, and an
 * optional watch-together room button. bindData stores the DramaBean and sets the favorite state
 * from the drama's user favorites. setVideoInfo must come after it, since it needs the drama to
 * work out the video path that decides whether the download icon is dimmed. Favorite changes go
 * through the remote API and update the button, the locally stored flag and favoriteId only in the
 * success callbacks. DownloadParseCallback turns a parsed video address into a download through
 * its owner card.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigRoomPluginInfo;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.global.SPTools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import com.galvivo.views.DialogRoomSelector;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;
import com.llkjixsjie.android.R;
import com.elneren.lib.skin.MaxSkinManager;

import org.reactivestreams.Subscription;

public class MovieExtraCardImpl extends AbsCardItemView implements View.OnClickListener {

    DramaBean dramaBean;
    DramaVideosBean videosBean;
    private ViewHolder viewHolder;
    /**
     * Server id of the user's favorite record. It is filled from the drama's first favorite entry
     * or from the add call's result, and it is what removeFavorite sends.
     */
    private String favoriteId;
    /**
     * Starts empty, so the download icon is drawn half-transparent until setVideoInfo yields a
     * non-empty path.
     */
    private String videoPath = "";

    public MovieExtraCardImpl(Context context) {
        super(context);
    }

    public void updateDownloadAlpha() {
        // Uses 0.5 alpha when no video path is known yet and full opacity otherwise.
        viewHolder.downloadView.setAlpha(TextUtils.isEmpty(videoPath) ? 0.5F : 1.0F);
    }

    static class ViewHolder {

        TextDrawableView favoriteView;
        TextDrawableView shareView;
        TextDrawableView downloadView;
        TextDrawableView castView;
        TextDrawableView roomView;
        LinearLayout iconsLayout;


        ViewHolder(View view) {
            favoriteView = view.findViewById(R.id.tv_favorite);
            shareView = view.findViewById(R.id.tv_share);
            downloadView = view.findViewById(R.id.tv_download);
            castView = view.findViewById(R.id.tv_cast);
            roomView = view.findViewById(R.id.tv_room);
            // The room button starts hidden; initView only shows it when the stored watch-together
            // config is enabled.
            roomView.setVisibility(GONE);
            iconsLayout = view.findViewById(R.id.layout_icons);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_extra_card_impl;
    }

    /**
     * A null bean is ignored and leaves the previous drama and favorite state in place.
     */
    public void bindDrama(DramaBean bean) {
        if (null == bean) {
            return;
        }
        dramaBean = bean;
        // Counts as collected when the user-favorite list is non-null and non-empty. Only the
        // first entry's id is kept.
        boolean collected = null != bean.getUserFavorite() && !bean.getUserFavorite().isEmpty();
        if (collected) {
            favoriteId = "" + bean.getUserFavorite().get(0).getId();
        }

        viewHolder.favoriteView.setSelected(collected);
        updateFavoriteState();
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.favoriteView.setOnClickListener(this);
        viewHolder.castView.setOnClickListener(this);
        viewHolder.favoriteView.setOnClickListener(this);
        viewHolder.downloadView.setOnClickListener(this);
        viewHolder.shareView.setOnClickListener(this);
        // The watch-together config is read from MMKV under the key "watchTogether". When it is
        // absent or disabled, the room button stays hidden and gets no click listener.
        ConfigRoomPluginInfo pluginInfo = MMKVTools.getInstance().getObject(ConfigRoomPluginInfo.class, "watchTogether");
        if (null != pluginInfo) {
            if (pluginInfo.enable()) {
                viewHolder.roomView.setOnClickListener(this);
                viewHolder.roomView.setVisibility(VISIBLE);
            }
        }

        viewHolder.favoriteView.setDrawableTop(MaxSkinManager.getInstance().getDrawable(R.drawable.skin_detail_collect_btn_img));
        viewHolder.shareView.setDrawableTop(MaxSkinManager.getInstance().getDrawable(R.drawable.skin_detail_share_btn_img));
        viewHolder.downloadView.setDrawableTop(MaxSkinManager.getInstance().getDrawable(R.drawable.skin_detail_download_btn_img));

        viewHolder.castView.setDrawableTop(MaxSkinManager.getInstance().getDrawable(R.drawable.skin_detail_casting_btn_img));
        viewHolder.roomView.setDrawableTop(MaxSkinManager.getInstance().getDrawable(R.drawable.skin_detail_room_btn_img));

    }

    private void toggleFavorite() {

        // Logged-out users get a toast and no request is sent.
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("请登录后再操作！");
            return;
        }

        // The request depends on the button's selected state. An unselected button adds the
        // favorite and stores the returned id; a selected one removes it by favoriteId. The
        // button, the SPTools flag keyed by drama id, and the label change only when the server
        // call succeeds.
        if (!viewHolder.favoriteView.isSelected()) {
            BirdApiService.getInstance().addFavorite(dramaBean.getId() + "")
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<String>() {
                        @Override
                        public void onSuccess(String result) throws Throwable {
                            favoriteId = result;
                            viewHolder.favoriteView.setSelected(true);
                            SPTools.putFavoriteFlag(dramaBean.getId(), true);
                            updateFavoriteState();
                        }
                    });
        }

        if (viewHolder.favoriteView.isSelected()) {
            BirdApiService.getInstance().removeFavorite(favoriteId + "")
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<Object>() {
                        @Override
                        public void onSuccess(Object result) throws Throwable {
                            viewHolder.favoriteView.setSelected(false);
                            SPTools.putFavoriteFlag(dramaBean.getId(), false);
                            updateFavoriteState();
                        }
                    });
        }

    }

    private void updateFavoriteState() {
        boolean checked = viewHolder.favoriteView.isSelected();
        // Selected shows red "已收藏", otherwise dark grey "收藏", so the label always follows
        // setSelected.
        viewHolder.favoriteView.setTextColor(getResources().getColor(checked ? R.color.color_red : R.color.color_333333));
        viewHolder.favoriteView.setText(checked ? "已收藏" : "收藏");
    }


    @Override
    public void onClick(View view) {
        // These id checks are separate ifs rather than an else chain, so each handler runs only
        // for its own id.
        if (view.getId() == R.id.tv_vip_tips) {
            FragmentTaskCenter.start(getContext());
        }

        if (view.getId() == R.id.tv_favorite || view.getId() == R.id.layout_favorite) {
            AnimUtils.playClickAnim(view);
            toggleFavorite();
        }

        if (view.getId() == R.id.tv_share) {
            AnimUtils.playClickAnim(view);
            // Sharing needs the drama's name and id, so nothing opens before bindData.
            if (null == dramaBean) {
                return;
            }
            ActivityShare.start(getContext(), dramaBean.getName(), dramaBean.getId(), "config.share.setting.detail");
        }

        if (view.getId() == R.id.tv_download) {
            AnimUtils.playClickAnim(view);
            showDownloadSelector();
        }


        if (view.getId() == R.id.tv_cast) {
            AnimUtils.playClickAnim(view);
            // Casting only works when the card sits directly in the player detail activity and
            // that activity has a player view.
            if (getContext() instanceof PlayDetailActvity) {
                PlayDetailActvity activity = (PlayDetailActvity) getContext();
                if (null != activity.getPlayerView()) {
                    activity.getPlayerView().showCast(false);
                }
            }
        }

        if (view.getId() == R.id.tv_room) {
            AnimUtils.playClickAnim(view);
            // The dialog's static isShowing flag is set before show, so repeated taps open only
            // one room selector.
            if (!DialogRoomSelector.isShowing) {
                DialogRoomSelector.isShowing = true;
                DialogRoomSelector.show(getContext(), dramaBean, videosBean);
            }
        }
    }

    @Override
    public void bindData(CardItemData data) {
        // The card data must be a DramaBean; the cast fails for any other type.
        dramaBean = (DramaBean) data.data;
        bindDrama(dramaBean);
        updateDownloadAlpha();
    }


    public MovieExtraCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoInfo(DramaVideosBean videosBean) {
        // Needs dramaBean from bindData first. Without it a toast is shown and both videoPath and
        // videosBean stay unchanged.
        if (null == dramaBean) {
            CommonToast.showToast("视频数据异常！");
            return;
        }
        // An empty result from getVideoPath dims the download icon again.
        videoPath = BirdFormatUtils.getVideoPath(dramaBean, videosBean);
        this.videosBean = videosBean;
        updateDownloadAlpha();
        DLog.error("MovieExtraCardImpl", "videoPath=" + videoPath);
    }

    public void showDownloadSelector() {
        if (null == dramaBean) {
            return;
        }
        // Opens the episode picker for the current drama and the last video info passed to
        // setVideoInfo, which may still be null.
        DialogDownloadEpisodeSelector.show(getContext(), dramaBean, videosBean);
    }

    /**
     * Parse result handler for a download. It reads the drama and the context from owner, so owner
     * and videosBean must be assigned before a parse result arrives.
     */
    static class DownloadParseCallback implements OnParseVideoCallback {

        DramaVideosBean videosBean;
        MovieExtraCardImpl owner;

        private void downloadVideo(DramaVideosBean videos, ParseVideoBean parseData) {
            DownloadPlayerCenter.startDownload(owner.getContext(), owner.dramaBean, videos,
                    parseData.getUrl(), parseData.extra);
            String content = owner.dramaBean.getName() + " 已加入下载！";
            // Season dramas add the episode number to the toast, e.g. a name and episode 3 read "…
            // 第3集 已加入下载！".
            if (owner.dramaBean.isSeason()) {
                content = owner.dramaBean.getName() + " 第" + videos.getEpisode() + "集 已加入下载！";
            }
            CommonToast.showToast(content);
        }

        @Override
        public void onSubscribe(Subscription s) {
        }

        @Override
        public void onSuccess(ParseVideoBean parseVideoBean) {
            // A null result or an empty URL is handled like a failed parse.
            if (null == parseVideoBean || TextUtils.isEmpty(parseVideoBean.getUrl())) {
                onFailed();
                return;
            }

            // The download start and its toast are posted to the UI handler, so the success
            // callback may arrive on any thread.
            UIHandlerUtils.getInstance().post(() -> downloadVideo(videosBean, parseVideoBean));
        }

        @Override
        public void onFailed() {
            CommonToast.showToast("下载地址无效!");
        }
    }
}
