/*
 * Plays a drama inside a shared watch room and keeps this client's player in step with the room's
 * socket. initViews starts a reconnect timer and sends a client bind. A successful BindEvent
 * stores the room, sets creator or audience controls and calls bindRoomVideo, which loads cached
 * drama data on a new thread, requests the drama detail, processes it, then parses and plays the
 * chosen episode. The creator's pause, play, drag, source and episode choices are sent to the
 * room, while MessageRoomEvent applies the room's seeks, choices, newcomers and exits. The drama,
 * currentVideo, historySeek and savedProgress fields carry state between these steps.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.LiveDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieRoomInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.danmu.presenter.DanmuConfigUpdateEvent;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.LogUtil;
import com.galvivo.event.BindEvent;
import com.galvivo.event.BindOverEvent;
import com.galvivo.event.ClickEpisodeEvent;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.event.DramaDownloadEvent;
import com.galvivo.event.MessageRoomEvent;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.event.MovieFreeEvent;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.event.ProgressRoomEvent;
import com.galvivo.event.RemoveEvent;
import com.galvivo.event.ShowDanmuInputViewEvent;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.event.UpdateEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.feature.security.NetSecurityRequestManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.log.MaxLog;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.ControllerListenerImpl;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.player.setting.PlayerSettingManager;
import com.galvivo.module.room.event.NewCoEvent;
import com.galvivo.module.room.mgr.RoomSocketManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.OnPlayerListener;
import com.galvivo.player.ScreenType;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.ShareHelper;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.VideoInfoUtil;
import com.galvivo.utils.VideoParser;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.global.SPTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.JsonUtil;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.DialogCastTips;
import com.galvivo.views.DialogSelector;
import com.galvivo.views.DialogSourceSelector;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PlayerCoreListDialog;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.UInt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

/**
 * Room version of the player fragment. setupPlayer registers it as the player's status and player
 * listener, and it subscribes to EventBus from onViewCreated until onDestroy or onDetach.
 */
public class RoomDetailFragment extends BasePlayerFragment {
    public static String TAG = "RoomDetailFragment";

    /**
     * Set by setupPlayer and set to null in onDestroy. Most methods return early while it is null,
     * but onRetryClick, onMovieFreeEvent, onResume and onVideoInfoEvent use it or its controller
     * directly, so they need setupPlayer to have run.
     */
    MaxVideoPlayerView playerView;

    /**
     * Built in initViews. Every event handler that touches a drawer, card or list reads its views
     * through this holder.
     */
    ViewHolder viewHolder;
    /**
     * Room snapshot. startRoomSocketTimer first reads it from PlayerDetailManager, and onBindEvent
     * replaces it with the queried room.
     */
    private ChatRoomProto.ChatRoomVO chatRoom;
    /**
     * Loaded lazily by isInPlayGroup. It stays null while the config is absent, so each lookup
     * tries GlobalConfig again.
     */
    private DanmuNetConfig danmuConfig;
    /**
     * Together with pollTask, this calls resumeConnection repeatedly. onDestroy cancels both.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    private boolean autoPlay = true;
    /**
     * The drama on screen, replaced in updateMovieInfoBeforeLoad. prepareVideoPlay,
     * updateDanmuConfig and the two play methods read its id or name without a null check, so a
     * drama must be set before any episode is parsed.
     */
    private DramaBean drama;
    /**
     * The episode playing or about to play. processDramaBean picks it from the watch record only
     * while it is null. showMovieDetail, selectEpisode, switchPlayerSource and both parse methods
     * overwrite it, and its path keys every saved record.
     */
    private DramaVideosBean currentVideo;
    /**
     * The episode handed in by the first data load, kept even when null. saveWatchRecord compares
     * its path with the current one to decide whether to keep the older history position.
     */
    private DramaVideosBean pendingVideo;
    /**
     * History position for the current path, read from VideoRecordService. It is -1 until read,
     * and saveWatchRecord saves nothing while it is negative and pendingVideo is set.
     */
    private int historySeek = -1;
    /**
     * When seek polling began. pollForSeek stops waiting 10 s after this time.
     */
    private long startTime;
    /**
     * True once the player reports status 3 and cleared in onStop. While it is false,
     * saveWatchRecord keeps the larger of the history and current positions.
     */
    private boolean hasStarted;
    /**
     * Set by setExtraView. onResume reads its ad layout without a null check.
     */
    private PlayerExtraView extraView;
    /**
     * The detail request in flight. A new request cancels it, and so does a finishing activity in
     * onPause.
     */
    private Subscription requestSubscription;
    private TextView retryButton;
    private TextView changeSourceButton;
    private FeedbackTextButton feedbackButton;
    /**
     * Position to resume at, used when it lies past the skip-head setting. Both start callbacks
     * overwrite it from the history record and never let it fall below 0. Toasts pass it
     * multiplied by 1000 to formatDuration.
     */
    private int lastSeekPosition;
    /**
     * Set once the free time runs out. While it is set, onResume keeps the player paused unless
     * ActivityShare reports a share, and a MovieFreeEvent of type 3 clears it.
     */
    private boolean shareRequired;
    /**
     * Callback of the latest parse. It is reset to null before each parse and released in
     * onDestroy.
     */
    private OnParseVideoCallback parseCallback;
    /**
     * Controller callbacks that report to the room. Pause and play send the current position with
     * a paused flag, drags are debounced and sent only by non-audience users, and audience members
     * cannot use next.
     */
    public ControllerListenerImpl controllerListener = new ControllerListenerImpl() {

        // When the free time ends on an unshared drama, the first call pauses playback and shows
        // the tip in state 1. shareRequired is set on every call, so later calls skip the pause
        // and tip.
        @Override
        public void onFreeTimeOver(int flag) {
            if (playerView == null) return;
            if (!shareRequired && !ShareHelper.hasShared(drama)) {
                playerView.pause();
                PlayerExtraView.updateFreeTip(extraView, 1, drama);
            }
            shareRequired = true;
        }

        // Reports the position as paused ("1") and keeps "1" as the socket manager's default pause
        // state. The pause interstitial is requested only while the fragment is attached, with a
        // flag telling it whether the screen is landscape.
        @Override
        public boolean onViewPauseClicked(View view) {
            sendProgressSocket("1");
            RoomSocketManager.getInstance().defaultPause = "1";
            if (isAdded()) {
                MaxAdsManager.getInstance().loadOrShowPlayPauseInterstitial(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return false;
        }

        // Sends "0" (playing) with the current position before the base play handling runs.
        @Override
        public boolean onViewPlayClicked(View view) {
            sendProgressSocket("0");
            RoomSocketManager.getInstance().defaultPause = "0";
            return super.onViewPlayClicked(view);
        }

        @Override
        public boolean onViewCastClicked(View v) {
            LogUtil.log(TAG, "onViewCastClicked----");
            return false;
        }

        // Only non-audience users report drags. The debounced message later sends the player's
        // position at the moment it fires, read by progressHandler. The method returns true for
        // every user.
        @Override
        public boolean onViewProgressChanged(View v, int action, float pro) {
            if (!PlayerDetailManager.getInstance().isAudience()) {
                LogUtil.log(TAG, "onViewProgressChanged----");
                sendProgressDelayed((long) (playerView.controller.duration * pro));
            }
            return true;
        }

        // Audience members get true without the base handling, so next does nothing for them.
        @Override
        public boolean onViewNextClicked(View view) {
            if (PlayerDetailManager.getInstance().isAudience()) {
                return true;
            }
            return super.onViewNextClicked(view);
        }

        // Keeps currentVideo's time in step with the player and ends the episode near its tail.
        // Any exception, such as one from a missing adapter, is swallowed so later progress
        // callbacks still run.
        @Override
        public void onProgressUpdate(float pos) {
            super.onProgressUpdate(pos);
            if (playerView == null) return;
            try {
                if (currentVideo != null && playerView.getPlayerAdapter() != null) {
                    currentVideo.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
                }
                // With a skip-tail value, playback stops once position plus that value reaches the
                // duration. Example: duration 1500, skip tail 90, position 1410 gives 1410 + 90 =
                // 1500 ≥ 1500, so the player stops, "1" is sent and the tip toast shows.
                if (PlayerSettingManager.getInstance().getSkipTail() > 0) {
                    if (playerView.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettingManager.getInstance().getSkipTail() >= playerView.getPlayerAdapter().getCurrentPlayDuration()) {
                        playerView.stop();
                        sendProgressSocket("1");
                        showTipToast("正在为您跳过片尾，开始下一集");
                    }
                } else {
                    // Without skip-tail, playback stops at 99.95% of the progress bar. For a 2000
                    // s video that is from 1999 s on.
                    if (pos >= 0.9995f) {
                        playerView.stop();
                        sendProgressSocket("1");
                        showTipToast("开始播放下一集");
                    }
                }

                LogUtil.log("updateProgress", "pro--1111--" + pos);
            } catch (Exception e) {

            }
        }

        @Override
        public void onViewPlayStateChanged(View view, boolean isPlaying) {
        }

        // 延迟发送当前播放进度，拖动期间只发送最后一次
        private void sendProgressDelayed(long newPosition) {
            // The message is obtained before the removal, and it is not queued until
            // sendMessageDelayed. Removing the pending ones therefore debounces drags: only the
            // last call within 500 ms reaches progressHandler.
            Message message = progressHandler.obtainMessage(WHAT_STOP_VIDEO);
            progressHandler.removeMessages(WHAT_STOP_VIDEO);
            progressHandler.sendMessageDelayed(message, KEY_TIME_INTERVAL);
        }

        private void sendProgressSocket(String paused) {
            // The position is the duration times the progress fraction, truncated to a whole
            // number. Example: 1200 × 0.25 = 300. requireActivity throws if the fragment is no
            // longer attached.
            double progress = (long) (playerView.controller.duration * playerView.controller.progress);
            RoomSocketManager.getInstance().sendVideoProgress(requireActivity(), String.valueOf(movieId), paused, progress);
        }
    };

    /**
     * Room position received while the local duration was still unknown. pollForSeek seeks to it
     * once it is above zero.
     */
    private int savedProgress;
    /**
     * Last playing state given to extraView. onPlayerStatusChanged updates it only on a change.
     */
    private boolean playing = false;

    /**
     * Message code and debounce delay in milliseconds for drag reports.
     */
    private static final int WHAT_STOP_VIDEO = 1001;
    private static final long KEY_TIME_INTERVAL = 500;
    /**
     * Id of the room's drama, -1 until loadRoomDetail or bindRoomVideo sets it. It keys history
     * lookups and is sent in every progress report.
     */
    private int movieId = -1;
    /**
     * Runs on the main looper, so the debounced control message reads the player on the UI thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (WHAT_STOP_VIDEO == msg.what) {

                if (playerView != null && playerView.getPlayerAdapter() != null) {

                    long newPosition = playerView.getPlayerAdapter().getCurrentPlayPosition();
                    // A positive position is sent one lower, for example 5000 goes out as 4999.
                    // Zero stays zero.
                    if (newPosition > 0) {
                        newPosition -= 1;
                    }
                    RoomSocketManager.getInstance().sendVideoControl(requireActivity(), String.valueOf(movieId), newPosition);
                }
            }
        }
    };
    /**
     * Gate for video_control messages, applied only while it is true. A non-audience user clears
     * it on the first one it handles, and a creator alone in the room clears it at bind, so
     * neither applies later ones.
     */
    private boolean firstBind = true;
    private String coverUrl;
    private Runnable loadTask;
    /**
     * An audience member applies video_control only while this is true. onBindEvent sets it to
     * true at bind and again 3 s later.
     */
    private boolean newcomerFirstBind = true;
    /**
     * Timer for the 3 s newcomer flag reset. onDestroy cancels it.
     */
    private Timer delayTimer;
    /**
     * The play-URL parse in flight. Each new parse cancels it, and so does a finishing activity.
     */
    Subscription parseSubscription;

    /**
     * True when the creator binds to a room with no users. pollForSeek then resumes from history
     * or skip-head at once instead of waiting for a room position.
     */
    private boolean noUsers = false;

    /**
     * Looks up the fragment's views once. The detail pager is created here, and the info, episode,
     * tag and source views come from its header layout, not from itemView.
     */
    static class ViewHolder {
        MovieDetailCardImpl movieDetailCard;
        DrawerView movieDetailDrawer;
        FrameLayout drawerLayout;
        StatefulLayout contentState;
        DrawerView commentDrawer;
        LiveDetailLayout commentDetailLayout;
        MoreEpisodeCardImpl moreEpisodeCard;
        DrawerView moreEpisodeDrawer;

        MovieRoomDetailPager detailPager;
        MovieRoomInfoCardImpl movieInfoCard;
        EpisodeListLayout episodeListLayout;
        MovieTagsCardImpl movieTagsCard;
        RecyclerView sourceRecyclerView;
        PlayerSourceListAdapter sourceAdapter;

        ViewHolder(BaseFragment baseFragment, View itemView) {
            movieDetailCard = itemView.findViewById(R.id.movie_detail_card);
            movieDetailDrawer = itemView.findViewById(R.id.drawer_view);

            drawerLayout = itemView.findViewById(R.id.layout_drawer);
            contentState = itemView.findViewById(R.id.layout_content_state);
            commentDrawer = itemView.findViewById(R.id.drawer_comment_view);
            commentDetailLayout = itemView.findViewById(R.id.comment_detail_layout);
            moreEpisodeDrawer = itemView.findViewById(R.id.drawer_more_episode);
            moreEpisodeCard = itemView.findViewById(R.id.more_episode_card);

            detailPager = new MovieRoomDetailPager(baseFragment.getContext());
            movieInfoCard = detailPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeListLayout = detailPager.getHeaderLayout().findViewById(R.id.movie_episode_card);
            movieTagsCard = detailPager.getHeaderLayout().findViewById(R.id.movie_tag_card);
            sourceRecyclerView = detailPager.getHeaderLayout().findViewById(R.id.source_recycler_view);

            // Sources are shown in a single horizontal row.
            LinearLayoutManager resLayoutManager = new LinearLayoutManager(baseFragment.getContext());
            resLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecyclerView.setLayoutManager(resLayoutManager);

            sourceAdapter = new PlayerSourceListAdapter(baseFragment.getContext());
            sourceRecyclerView.setAdapter(sourceAdapter);
            LogUtil.log(TAG, "mMovieCommentPager----222");
        }
    }

    private void loadMovieWithDetail(DramaVideosBean videosBean, DramaBean dramaBean, int dramaId, String source, int videoNum) {
        // Chooses between playing cached data now and fetching first. When the cached drama has a
        // usable episode (a non-empty path and a source other than the literal "未知源"), the episode
        // plays right away and the detail fetch only refreshes the data. Otherwise the fetch plays
        // the episode when it arrives.
        pendingVideo = videosBean;
        Log.d(TAG, "loadMovie mDramaBean = " + dramaBean);
        if (dramaBean != null) {
            boolean hasSource = videosBean != null && !TextUtils.isEmpty(videosBean.getPath()) && !"未知源".equals(videosBean.getSource());
            if (hasSource) {
                updateMovieInfoBeforeLoad(dramaBean, videosBean, true);
                //更新数据
                fetchMovieDetail(dramaId, false, source, videoNum);
            } else {
                //源无效 => 接口获取数据
                fetchMovieDetail(dramaId, true, source, videoNum);
            }
        } else {
            //无数据 => 接口获取数据
            fetchMovieDetail(dramaId, true, source, videoNum);
        }
    }

    /**
     * @param dramaId 影片id
     * @param source  播放源
     */
    private UInt onDataLoadedAndPlay(int dramaId, String source, int videoNum, DramaBean mDramaBean, DramaVideosBean mCurrVideo, Boolean isAudio) {
        // Runs on the loader's thread. It reads the history position for the chosen episode there,
        // processes the drama without parsing sources, then hands off to the UI thread. The UInt
        // result is always null.
        if (mCurrVideo != null) {
            historySeek = VideoRecordService.getSeekTo(movieId, mCurrVideo.getPath());
        }

        // processDramaBean may also choose currentVideo from the watch record if none is set yet.
        DramaBean processedDrama = mDramaBean != null ? processDramaBean(mDramaBean, false) : null;

        UIHandlerUtils.getInstance().runOnUiThread(() -> loadMovieWithDetail(mCurrVideo, processedDrama, dramaId, source, videoNum));
        return null;
    }

    private void requestMovieData(int dramaId, String source, int videoNum) {
        // loadDramaData calls back with the cached drama, its chosen episode and a flag.
        DataProcessUtil.loadDramaData(dramaId, (drama, video, aBoolean) -> onDataLoadedAndPlay(dramaId, source, videoNum, drama, video, aBoolean));
    }

    /**
     * 请求影片详情
     */
    private void fetchMovieDetail(int dramaId, boolean isPlay, String source, int videoNum) {
        // Only one detail request runs at a time. The previous one is cancelled, and onSubscribe
        // stores the new subscription. The request carries only the drama id.
        if (requestSubscription != null) {
            requestSubscription.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(dramaId));
        NetSecurityRequestManager.getInstance().requestDramaDetail(params).compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<ApiResultProto.ApiResult>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        e.printStackTrace();
                        // A failure shows the retry view only when there is no drama yet or it has
                        // at most one video. Otherwise the content already shown stays.
                        if (drama == null || drama.getVideos() == null || drama.getVideos().size() <= 1) {
                            showErrorView();
                        }
                        return super.onFailure(e);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        // A null result is thrown as an error instead of being read.
                        if (result == null) {
                            throw new BaseException("获取影片详情出错！");
                        }
                        // On success the drama is processed, shown and marked loaded for movieId.
                        // Code 500 only shows a toast; other non-success codes change nothing.
                        if (NetHelper.isSuccess((int) result.getCode())) {
                            DramaBean bean = DataProcessUtil.parseDramaBean(result.getData());
                            DramaBean processedDrama = processDramaBean(bean, true);
                            onMovieDetailLoaded(processedDrama, isPlay);
                            // The loaded flag is stored under movieId, not under the id in the
                            // response.
                            SPTools.setDramaLoaded(movieId, true);
                        } else if (result.getCode() == 500L) {
                            UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonToast.showToast(R.string.error_get_detail);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        super.onSubscribe(subscription);
                        requestSubscription = subscription;
                    }
                });
    }

    /**
     * 请求房间影片详情
     */
    private void requestMovieDetail(int dramaId, boolean isPlay) {
        // Same request and handling as fetchMovieDetail. It serves the loadRoomDetail path.
        if (requestSubscription != null) {
            requestSubscription.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(dramaId));
        NetSecurityRequestManager.getInstance().requestDramaDetail(params).compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<ApiResultProto.ApiResult>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        e.printStackTrace();
                        if (drama == null || drama.getVideos() == null || drama.getVideos().size() <= 1) {
                            showErrorView();
                        }
                        return super.onFailure(e);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        if (NetHelper.isSuccess((int) result.getCode())) {
                            DramaBean bean = DataProcessUtil.parseDramaBean(result.getData());
                            DramaBean processedDrama = processDramaBean(bean, true);
                            onMovieDetailLoaded(processedDrama, isPlay);
                            SPTools.setDramaLoaded(movieId, true);
                        } else if (result.getCode() == 500L) {
                            UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonToast.showToast(R.string.error_get_detail);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        super.onSubscribe(subscription);
                        requestSubscription = subscription;
                    }
                });
    }

    private void loadMovie(DramaVideosBean videosBean, DramaBean dramaBean, int dramaId) {
        // Like loadMovieWithDetail, but it also marks the source as loaded in PlayerDetailManager
        // when a cached episode can play at once.
        pendingVideo = videosBean;
        Log.d(TAG, "loadMovie mDramaBean = " + dramaBean);
        if (dramaBean != null) {
            boolean hasSource = videosBean != null && !TextUtils.isEmpty(videosBean.getPath()) && !"未知源".equals(videosBean.getSource());
            if (hasSource) {
                PlayerDetailManager.getInstance().sourceLoaded = "1";
                updateMovieInfoBeforeLoad(dramaBean, videosBean, true);
                requestMovieDetail(dramaId, false);
            } else {
                requestMovieDetail(dramaId, true);
            }
        } else {
            requestMovieDetail(dramaId, true);
        }
    }

    private UInt onRoomDataLoaded(int dramaId, DramaBean mDramaBean, DramaVideosBean mCurrVideo, Boolean isAudio) {
        // Loader-thread callback. It reads the history position, then passes the unprocessed drama
        // to loadMovie on the UI thread.
        if (mCurrVideo != null) {
            historySeek = VideoRecordService.getSeekTo(movieId, mCurrVideo.getPath());
            Log.d(TAG, "loadMovie mHistoryVideoSeek = " + historySeek);
        }
        UIHandlerUtils.getInstance().runOnUiThread(() -> loadMovie(mCurrVideo, mDramaBean, dramaId));
        return null;
    }

    private void requestMovieDataAsync(int dramaId) {
        DataProcessUtil.loadDramaData(dramaId, (drama, video, aBoolean) -> onRoomDataLoaded(dramaId, drama, video, aBoolean));
    }

    /**
     * The view argument is not read, which lets the menu call this with null.
     */
    private void showPlayerCoreDialog(View v) {
        PlayerCoreListDialog coreDialog = new PlayerCoreListDialog(requireContext());
        coreDialog.setPlayer(playerView);
        coreDialog.show();
    }

    /**
     * Needs drama to be set, since its name goes into the statistics event.
     */
    private void onRetryClick(View v) {
        playerView.retry();
        StatisticsHelper.INSTANCE.onEvent("播放重试", drama.getName());
    }

    private void showSourceSelector(View v) {
        // A picked row is posted as a PlayerSourceSelectedEvent of type 4.
        // onPlayerSourceSelectedEvent therefore also moves the source row and more-episodes card,
        // and for the creator sends the source to the room.
        DialogSourceSelector selector = new DialogSourceSelector(getContext());
        selector.setData(drama, currentVideo);
        selector.setOnItemClickListener(new DialogSelector.OnItemClickListener() {
            @Override
            public void onItemClick(DialogSelector.ItemData data) {
                EventBus.getDefault().post(new PlayerSourceSelectedEvent(data.position, 4));
            }
        });
        selector.show();
        StatisticsHelper.INSTANCE.onEvent("换播放源", drama.getName());
    }

    final void showLoadError() {
        playerView.showLoadError();
    }

    /**
     * 选集列表显示时弹出提示
     *
     * @param msg
     */
    private void showTipToast(String msg) {
        // Called from progress callbacks. The destroyed-view check keeps it off a dead holder, and
        // tail-skip toasts appear only while the episode list is showing.
        if (isViewDestroyed()) return;
        if (viewHolder.episodeListLayout.isShowing())
            CommonToast.showToast(msg);
    }

    private void pollForSeek() {

        // A creator alone in the room has no room position to wait for, so playback resumes at
        // once. The history position is used when it lies past skip-head, otherwise skip-head is
        // used. Example: history 300 with skip head 90 seeks to 300, and history 60 with skip head
        // 90 seeks to 90.
        if (noUsers) {
            int skipHead = PlayerSettingManager.getInstance().getSkipHead();
            Log.d(TAG, "mCurrVideoSeek:  isFirstime" + lastSeekPosition);
            Log.d(TAG, "skipHead:  isFirstime" + skipHead);
            if (lastSeekPosition > 0 && lastSeekPosition > skipHead) {
                CommonToast.showToast("上次播放到" + StringUtils.formatDuration(lastSeekPosition * 1000));
                if (currentVideo != null) {
                    currentVideo.setCurTime(lastSeekPosition);
                }
                playerView.seekTo(lastSeekPosition);
            } else if (skipHead > 0) {
                CommonToast.showToast("已为你跳过" + StringUtils.formatSeconds(skipHead));
                if (currentVideo != null) {
                    currentVideo.setCurTime(skipHead);
                }
                playerView.seekTo(skipHead);
            }

            System.out.println("Max polling time reached, stopping polling.");
        } else {
            // Otherwise the check repeats every 500 ms until a room position arrives in
            // savedProgress or 10 s pass since startTime. It then seeks to the room position if
            // there is one, or falls back to history or skip-head. Example: a video_control at
            // +1.2 s sets savedProgress, and the check at about +1.5 s seeks there.
            UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    long elapsedTime = currentTime - startTime;
                    // 10秒内未收到房间进度则继续轮询
                    boolean keepPolling = elapsedTime < 10 * 1000 && !hasSavedProgress();
                    if (keepPolling) {
                        pollForSeek();
                    } else {
                        if (hasSavedProgress()) {
                            playerView.seekTo(savedProgress);
                            currentVideo.setCurTime(savedProgress);
                            System.out.println("Condition met, stopping polling.");
                        } else {
                            int skipHead = PlayerSettingManager.getInstance().getSkipHead();
                            Log.d(TAG, "mCurrVideoSeek:  performPolling" + lastSeekPosition);
                            Log.d(TAG, "skipHead:  performPolling" + skipHead);
                            if (lastSeekPosition > 0 && lastSeekPosition > skipHead) {
                                CommonToast.showToast("上次播放到" + StringUtils.formatDuration(lastSeekPosition * 1000));
                                if (currentVideo != null) {
                                    currentVideo.setCurTime(lastSeekPosition);
                                }
                                playerView.seekTo(lastSeekPosition);
                            } else if (skipHead > 0) {
                                CommonToast.showToast("已为你跳过" + StringUtils.formatSeconds(skipHead));
                                if (currentVideo != null) {
                                    currentVideo.setCurTime(skipHead);
                                }

                                playerView.seekTo(skipHead);
                            }

                            System.out.println("Max polling time reached, stopping polling.");
                        }
                        cancelPolling();
                    }

                }
            }, 500);
        }
    }

    private void cancelPolling() {
        UIHandlerUtils.getInstance().removeCallbacksAndMessages(null);
    }

    private PlayerControllerLayoutForLandscape landscapeController;
    private PlayerControllerLayoutForPortrait portraitController;

    /**
     * Only mode 4 installs a full-screen controller, so mode 0 leaves the current one. Each
     * orientation's controller is created once and reused. Audience or creator setup runs only at
     * creation, so a controller built earlier keeps its original mode.
     */
    private void setupControllerForScreen(int mode, ScreenType screenType) {
        if (playerView == null) return;

        if (mode == 4) {
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (landscapeController == null) {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                    if (PlayerDetailManager.getInstance().isAudience()) {
                        landscapeController.enterAudienceMode();
                        landscapeController.layoutHolder.seekBar.setEnableSeek(false);
                    } else {
                        landscapeController.initLandscapeControls();
                    }
                }
                playerView.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                    if (PlayerDetailManager.getInstance().isAudience()) {
                        portraitController.enterAudienceMode();
                        portraitController.layoutHolder.seekBar.setEnableSeek(false);
                    } else {
                        portraitController.initControls();
                    }
                }
                playerView.setCustomController(portraitController);
            }
        }
    }

    private void updateControllerMovieInfo() {
        // Refreshes whichever full-screen controllers exist with the current drama and episode,
        // and zeroes their progress display.
        Log.e(TAG, "updateControllerMovieInfo:" + currentVideo);
        if (landscapeController != null) {
            landscapeController.setMovieInfo(drama, currentVideo);
            landscapeController.updateProgress(0, 0, 0);
        }
        if (portraitController != null) {
            portraitController.setMovieInfo(drama, currentVideo);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * 接口错误或者网络问题 显示重试视图
     */
    private void showErrorView() {
        // Posted to the UI thread so callers on any thread can use it. Retry reruns loadRoomDetail
        // with the stored movieId and cover.
        UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.contentState.showError(null);
                viewHolder.contentState.findViewById(R.id.btn_retry).setOnClickListener(v -> loadRoomDetail(movieId, coverUrl));
            }
        });
    }

    private void onMovieDetailLoaded(DramaBean bean, boolean isPlay) {
        // A null drama is dropped. Otherwise the drama is cached in PlayerDetailManager under its
        // own id before it is shown on the UI thread.
        if (bean == null) return;
        PlayerDetailManager.getInstance().cacheDrama(bean.getId(), bean, true);
        UIHandlerUtils.getInstance().runOnUiThread(() -> showMovieDetail(bean, isPlay));
    }

    private void showMovieDetail(DramaBean bean, boolean isPlay) {
        // Falls back to the drama's first video when no episode was chosen. An exception while
        // picking or showing switches to the retry view.
        try {
            if (currentVideo == null) {
                currentVideo = CommonVideoParser.getFirstVideo(bean.getVideos());
            }
            updateMovieInfoBeforeLoad(bean, currentVideo, isPlay);
            viewHolder.contentState.showContent();
        } catch (Throwable e) {
            showErrorView();
        }
    }

    /**
     * 检查是否有进度
     */
    private boolean hasSavedProgress() {
        // Zero counts as no position, so a room sitting at the very start is treated the same as
        // no room position.
        return savedProgress > 0 && playerView != null;
    }

    private void updateCoverBackground() {
        // Prefers the cover given to loadRoomDetail, then the drama's thumbnail. Nothing is set
        // when both are empty.
        String cover = coverUrl;
        if (TextUtils.isEmpty(cover)) {
            if (drama != null && drama.getCoverImage() != null) {
                cover = drama.getCoverImage().getThumbnailPath();
            }
        }
        Log.d(TAG, "updateCoverBackground:  coverUrl=" + cover);
        if (playerView != null && !TextUtils.isEmpty(cover)) {
            playerView.getNormalController().setCoverUrl(cover);
        }
    }

    private void fixEmptyPaths(final DramaBean bean) {

        CollectionUtil.forEach(bean.getVideos(), RoomDetailFragment::ensureVideoPath);
        CollectionUtil.forEach(bean.getDownloads(), RoomDetailFragment::ensureDownloadPath);
    }


    private static void ensureVideoPath(DramaVideosBean videosBean) {
        if (TextUtils.isEmpty(videosBean.getPath())) {
            videosBean.setPath("http://");
        }
    }

    private static void ensureDownloadPath(DramaVideosBean videosBean) {
        if (TextUtils.isEmpty(videosBean.getPath())) {
            videosBean.setPath("http://");
        }
    }

    private void updateMovieViews(DramaBean mDramaBean, DramaVideosBean mCurrVideo) throws BaseException {
        // The source row is filled first because its selected index drives the episode list.
        viewHolder.sourceAdapter.setDrama(mDramaBean);
        viewHolder.sourceAdapter.setSelected(mCurrVideo);
        int index = viewHolder.sourceAdapter.getSelectedIndex();
        try {
            // Scrolls so the selected source sits two places after the first visible one, for
            // example index 5 scrolls to position 3. Any exception from the scroll is only
            // printed.
            viewHolder.sourceRecyclerView.scrollToPosition(index - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.movieDetailCard.bindData(new CardItemData(mDramaBean));
        viewHolder.movieInfoCard.bindData(new CardItemData(mDramaBean));
        viewHolder.movieInfoCard.setVideoPath(mCurrVideo);

        VideoSourceData source = viewHolder.sourceAdapter.getSelectedSource();
        viewHolder.episodeListLayout.setDrama(mDramaBean, index);
        viewHolder.episodeListLayout.setVideoItemSelect(mCurrVideo);
        if (source != null) {
            viewHolder.episodeListLayout.setEpisodeCount(source.getEpisodeCount(), mDramaBean);
        }
        viewHolder.movieTagsCard.bindData(new CardItemData(mDramaBean));
        // Throws when the drama has no videos. This happens after the cards are bound but before
        // the feedback button and episode scroll are set.
        if (mDramaBean.getVideos() == null || mDramaBean.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        }
        feedbackButton.setVideoInfo(mDramaBean.getId(), mDramaBean.getName());
        viewHolder.episodeListLayout.scrollToSelected();
    }


    private void checkShareResume() {
        // Called from onResume. After a share succeeds it lifts the free-time limit (-1), shows
        // the tip in state 2 and records the share. Otherwise the player stays paused while a
        // share is still required.
        if (playerView == null) return;
        if (shareRequired) {
            if (ActivityShare.isShareSuccess()) {
                playerView.setFreeTime(-1L);
                PlayerExtraView.updateFreeTip(extraView, 2, drama);
                CommonToast.showToast("您可以继续观看啦");
                ShareHelper.markShared(drama);
                shareRequired = false;
            } else {
                playerView.pause();
            }
        }
    }

    /**
     * 播放前更新视图
     *
     * @param mDramaBean 影片信息
     * @param mCurrVideo 当前选择的视频
     */
    private void updateMovieInfoBeforeLoad(DramaBean mDramaBean, DramaVideosBean mCurrVideo, boolean isPlay) {
        // Returns without changes when either argument is null. Views are rebuilt only when there
        // was no drama yet or the number of sources changed. drama and currentVideo are then
        // replaced, and the episode is loaded when isPlay. Any error is only logged.
        try {
            if (mDramaBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }
            if (mCurrVideo == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }

            if (isSourceCountChanged(drama, mDramaBean)) {
                updateMovieViews(mDramaBean, mCurrVideo);
            }
            this.drama = mDramaBean;
            this.currentVideo = mCurrVideo;

            if (isPlay) {
                loadVideo(currentVideo);
            }
            viewHolder.contentState.showContent();
        } catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    /**
     * 是否属于播放源分组
     *
     * @param source 播放源
     */
    private boolean isInPlayGroup(String source) {
        // A source belongs to the group only if the danmu config's play-group list contains it.
        // With no config or no list, every source is outside.
        if (danmuConfig == null) {
            danmuConfig = GlobalConfig.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }
        if (danmuConfig != null) {
            ArrayList<String> list = danmuConfig.getPlayGroup();
            if (list != null) {
                return list.contains(source);
            }
        }
        return false;
    }

    private static void onDanmuSent(int type, Object data) {
    }

    /**
     * 影片来源数量是否改变
     */
    private boolean isSourceCountChanged(DramaBean oldDrama, DramaBean newDrama) {
        // Compares only the number of sources. No old drama gives true, no new drama gives false,
        // equal sizes give false, and any exception (such as a null list) gives true, which
        // rebuilds the views.
        if (oldDrama == null) return true;
        if (newDrama == null) return false;
        try {
            if (oldDrama.getVideoSourceData().size() == newDrama.getVideoSourceData().size()) {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * 切换视频并播放
     *
     * @param position 数值位置
     */
    private void switchPlayerSource(DramaVideosBean videosBean, int position, boolean isPlay) {
        // Unlike selectEpisode, this does not skip the current path. It always stops, resets and
        // reparses through playVideo.
        if (playerView == null) return;

        LogUtil.log(TAG, "bind onBindPlayerSourceSelectedEvent--1111--");
        playerView.stop();
        playerView.resetPlayer();
        viewHolder.movieInfoCard.setVideoPath(videosBean);
        this.currentVideo = videosBean;
        playVideo(currentVideo, position, isPlay);
    }

    public void playVideo(final DramaVideosBean videosBean, int position, boolean isPlay) {
        parseAndPlayVideo(videosBean, 0, position, isPlay);
    }

    protected void parseAndPlayVideo(final DramaVideosBean videosBean, final long delay, final int position, boolean isPlay) {
        if (videosBean == null) {
            return;
        }

        // Only the latest parse may deliver. The previous one is cancelled, and onSubscribe stores
        // the new one.
        if (parseSubscription != null) {
            parseSubscription.cancel();
        }

        currentVideo = videosBean;
        parseCallback = null;
        prepareVideoPlay();
        LogUtil.log(TAG, "bind doBeforeVideoParse--1111--");
        // parseCallback is assigned inline, so the field refers to this parse's callback.
        VideoParser.parseVideoPlayUrl(videosBean.getSource(), videosBean.getPath(), parseCallback = new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean videoBean) {
                UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LogUtil.log(TAG, "bind doBeforeVideoParse--onSuccess--");

                        // With isPlay, the list entry at position is first selected through
                        // onEpisodeSelected, so position must be a valid index. That call reparses
                        // with isPlay false, so it does not recurse further.
                        if (isPlay) {
                            onEpisodeSelected(new PlayerEpisodeSelectedEvent(viewHolder.episodeListLayout.videoList.get(position)));
                        }
                        playParsedVideo(videoBean);
                    }
                });
            }

            @Override
            public void onFailed() {
                LogUtil.log(TAG, "bind doBeforeVideoParse--onFailed--");
                if (playerView == null) return;
                // The error view is posted on the player view after delay ms.
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadError();
                    }
                }, delay);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                parseSubscription = subscription;
            }
        });
    }

    /**
     * 播放下一集
     */
    private void playNextEpisode() {
        // Finds currentVideo by equals in the drama's list and posts the episode after it,
        // wrapping to the first. Example: with 10 videos, index 9 is followed by index 0. Nothing
        // is posted when currentVideo is not in the list.
        if (drama == null || currentVideo == null) return;
        List<DramaVideosBean> list = drama.getVideos();
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if (currentVideo.equals(list.get(i))) {
                DramaVideosBean next;
                if (++i < list.size())
                    next = list.get(i);
                else next = list.get(0);
                EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(next));
                break;
            }
        }
    }

    /**
     * 当前播放的影片信息Bean
     */
    private DramaBean processDramaBean(DramaBean mDramaBean, boolean appendVideos) {
        try {
            // Network results pass true and parse the source-site data. The loader path passes
            // false and skips this step.
            if (appendVideos) {
                // 解析资源站数据
                mDramaBean.parseVideoSource();
            }

            // A starting episode is taken from the watch record only when none is set, so an
            // episode already chosen survives a refresh.
            if (currentVideo == null) {
                com.galvivo.db.VideoRecord record = VideoRecordService.getRecord(mDramaBean.getId());
                currentVideo = DataProcessUtil.findPlayVideo(mDramaBean, record);
            }

            // 遍历所有下载源，更新播放列表下载数据（播放的path为下载的本地文件路径）
            List<DownloadEntity> downloads = AriaDownloadHandler.getInstance().getCompletedTasks();
            if (downloads != null && !downloads.isEmpty()) {
                for (DownloadEntity entity : downloads) {
                    // Each completed download stores a drama JSON, and the path of its first video
                    // is matched against this drama's videos. A match is flagged as downloaded and
                    // its path becomes the local file. Any exception ends the scan and is only
                    // printed.
                    DramaVideosBean download = GsonHelper.getInstance().fromJson(entity.getStr(), DramaBean.class).getVideos().get(0);
                    for (DramaVideosBean video : mDramaBean.getVideos()) {
                        if (download.getPath().equals(video.getPath())) {
                            video.setHasDownload(true);
                            video.setPath(entity.getFilePath());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The video tree is parsed and empty paths are filled even when the steps above threw.
        mDramaBean.parseVideoTree();

        fixEmptyPaths(mDramaBean);

        return mDramaBean;
    }

    /**
     * 播放地址解析后，播放视频
     *
     * @param bean 需要播放的视频数据
     */
    final void playParsedVideo(ParseVideoBean bean) {
        // Applies the saved speed and pushes the danmu config, which also zeroes currentVideo's
        // time. It then pauses and sets headers, a prepared listener that runs onVideoStarted, and
        // the URL, using the episode path when the parse returned none. The prepared listener
        // replaces the fragment set in setupPlayer.
        if (playerView == null || currentVideo == null) return;
        try {
            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getPlayerView().getPlayerAdapter().setSpeed(speed);
        } catch (Exception ignored) {

        }
        updateDanmuConfig(currentVideo);
        PlayerExtraView.setPlaying(extraView, false);
        playerView.pause();

        playerView.setPlayerHeaders(bean.headers);
        playerView.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onPrepared(String msg) {
                onVideoStarted();
            }
        });
        Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
        Log.d(TAG, "Video player setVideo play path = " + currentVideo.getPath() + " , vodFrom = " + currentVideo.getSource() + ", parse url = " + bean.getParsedUrl());
        playerView.setVideo(bean, TextUtils.isEmpty(bean.getParsedUrl()) ? currentVideo.getPath() : bean.getParsedUrl());
    }

    /**
     * 播放地址解析后，播放视频
     *
     * @param bean 需要播放的视频数据
     */
    private void playParsedVideoFromSeek(ParseVideoBean bean) {
        // Same steps as playParsedVideo, except the prepared listener runs onVideoStartedWithSeek.
        // That seeks at once instead of polling for the room's position.
        if (playerView == null || currentVideo == null) return;
        try {
            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getPlayerView().getPlayerAdapter().setSpeed(speed);
        } catch (Exception ignored) {

        }
        updateDanmuConfig(currentVideo);
        PlayerExtraView.setPlaying(extraView, false);
        playerView.pause();

        playerView.setPlayerHeaders(bean.headers);
        playerView.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onPrepared(String msg) {
                onVideoStartedWithSeek();
            }
        });
        Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
        Log.d(TAG, "Video player setVideo play path = " + currentVideo.getPath() + " , vodFrom = " + currentVideo.getSource() + ", parse url = " + bean.getParsedUrl());
        playerView.setVideo(bean, TextUtils.isEmpty(bean.getParsedUrl()) ? currentVideo.getPath() : bean.getParsedUrl());
    }

    /**
     * 更新播放器弹幕配置
     */
    private void updateDanmuConfig(DramaVideosBean mCurrVideo) {
        // Also makes mCurrVideo current and resets its time to 0. Without a danmu provider only
        // that reset happens. playPaths lists the same episode across the play-group sources,
        // current path first.
        currentVideo = mCurrVideo;
        currentVideo.setCurTime(0);

        IDanmuManagerProvider danmuManagerProvider = (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmuManagerProvider != null) {
            DanmuConfig config = danmuManagerProvider.getConfig();
            config.dramaId = mCurrVideo.getDramaId();
            config.title = mCurrVideo.getTitle();
            config.dramaName = drama.getName();
            config.episode = mCurrVideo.getEpisode();
            config.playPaths = getPlayPathList(mCurrVideo);
            config.apply();
            EventBus.getDefault().post(new DanmuConfigUpdateEvent());
        }
    }

    private void bindControlButtons() {
        // Called from setupPlayer and after every screen-type change. The click handlers go on
        // whatever buttons are found under the player view at that moment.
        feedbackButton = playerView.findViewById(R.id.feed_back_btn);
        changeSourceButton = playerView.findViewById(R.id.btn_change_source);
        retryButton = playerView.findViewById(R.id.btn_retry);
        playerView.findViewById(R.id.btn_change_play_core).setOnClickListener(this::showPlayerCoreDialog);
        retryButton.setOnClickListener(this::onRetryClick);
        changeSourceButton.setOnClickListener(this::showSourceSelector);
    }

    /**
     * 下载视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(DramaDownloadEvent event) {
        // Downloads the current episode by its path. currentVideo must be set.
        DownloadPlayerCenter.download(getContext(), drama, currentVideo, currentVideo.getPath());
    }

    protected void loadVideoWithDelay(final DramaVideosBean videosBean, final long delay) {
        if (videosBean == null) {
            return;
        }

        // Same cancellation and preparation as parseAndPlayVideo. delay applies only to showing
        // the error after a failed parse, not to the parse itself.
        if (parseSubscription != null) {
            parseSubscription.cancel();
        }

        currentVideo = videosBean;
        parseCallback = null;
        prepareVideoPlay();
        VideoParser.parseVideoPlayUrl(videosBean.getSource(), videosBean.getPath(), parseCallback = new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean videoBean) {
                UIHandlerUtils.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        playParsedVideoFromSeek(videoBean);
                    }
                });
            }

            @Override
            public void onFailed() {
                if (playerView == null) return;
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadError();
                    }
                }, delay);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                parseSubscription = subscription;
            }
        });
    }

    public void updateVideoInfo(DramaBean bean, DramaVideosBean videosBean) {
        // Sets the title on the normal controller and zeroes its progress display.
        Log.e(TAG, "updatVideoInfo:" + videosBean);
        if (playerView == null) return;
        playerView.getNormalController().setVideoName(VideoInfoUtil.getVideoName(bean, videosBean));
        playerView.getNormalController().updateProgress(0.0F, 0.0F, 0L);
    }

    /**
     * 播放前重置控制器状态
     */
    public void prepareVideoPlay() {
        // Runs before each parse and needs drama and currentVideo set. The loading indicator and
        // cover show and tips hide until the new video is prepared.
        if (playerView == null) return;
        updateVideoInfo(drama, currentVideo);
        updateControllerMovieInfo();
        PlayerSettingManager.getInstance().setVideoId("" + drama.getId());
        PlayerSettingManager.getInstance().setSourceCn(currentVideo.getSourceCn(), currentVideo.getSource());
        playerView.getController().setTipsVisibility(false, 0);
        playerView.getController().setLoadingVisibility(true);
        playerView.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        playerView.getController().refresh();
    }

    public void onVideoStarted() {
        if (playerView == null) return;
        String path = getCurrentPath();

        if (drama != null)
            StatisticsHelper.INSTANCE.onEvent("播放事件", drama.getName());

        //展示进度
        lastSeekPosition = Math.max(historySeek = VideoRecordService.getSeekTo(movieId, path), 0);
        LogUtil.log(TAG, "doWhenVideoPlayed----" + lastSeekPosition);
        // While casting, the cast device receives the URL and the history position. Otherwise
        // playback starts and polling waits for the room's position.
        if (playerView.isCasting()) {
            ICastProvider castProvider = (ICastProvider) ComponentManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider != null) {
                castProvider.play(playerView.getCurrentPlayUrl(), drama.getName(), null);
                castProvider.seek(lastSeekPosition, null);
            }
        } else {
            playerView.onPlayStarted();
            startSeekPolling();
        }
    }


    /**
     * 开始轮询进度
     */
    public void startSeekPolling() {
        // startTime must be set before the first check, since every check measures 10 s from it.
        startTime = System.currentTimeMillis();
        pollForSeek();
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onBackPressed() {
        // Handles back in this order: image preview, then the first open drawer (detail, comment,
        // more episodes), then leaving full screen when the controller's orientation reads 0.
        // Returns false only when none of these applied.
        if (PreviewImageView.isShowing()) {
            PreviewImageView.dismiss();
            return true;
        }
        if (viewHolder.drawerLayout.getVisibility() == View.VISIBLE) {
            DrawerView drawer = null;
            if (viewHolder.movieDetailDrawer.getState() == DrawerView.STATE.UP) {
                drawer = viewHolder.movieDetailDrawer;
            } else if (viewHolder.commentDrawer.getState() == DrawerView.STATE.UP) {
                drawer = viewHolder.commentDrawer;
            } else if (viewHolder.moreEpisodeDrawer.getState() == DrawerView.STATE.UP) {
                drawer = viewHolder.moreEpisodeDrawer;
            }
            if (drawer != null) {
                drawer.close(new DrawerListener() {
                    @Override
                    public void onClosed(View drawerView) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        }
        if (playerView != null && playerView.getController().getOrientation() == 0) {
            playerView.getPlayerAdapter().exitFullScreen(null);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy .... ");
        // Cancels both timers and the reconnect task, stops and destroys the player and drops the
        // parse callback before releasing the float player.
        EventBus.getDefault().unregister(this);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }

        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        stopPlayer();
        if (playerView != null) {
            playerView.destroy();
            playerView = null;
        }
        if (parseCallback != null) {
            parseCallback = null;
        }

        FloatPlayerHandler.getInstance().release();
        super.onDestroy();
    }


    /**
     * 暂停播放器
     */
    public void pausePlayer() {
        if (playerView == null) return;
        playerView.pause();
    }

    /**
     * 停止播放器
     */
    public void stopPlayer() {
        if (playerView == null) return;
        pausePlayer();
        playerView.stop();
    }

    /**
     * Not an EventBus subscriber. parseAndPlayVideo calls it directly. It switches without the
     * isPlay step and, for types 1 to 4, marks and scrolls to the episode.
     */
    public void onEpisodeSelected(PlayerEpisodeSelectedEvent event) {
        DramaVideosBean bean = event.video;
        if (bean == null) return;
        Log.d(TAG, "面板选集选择事件=" + bean.getSourceCn() + "--" + bean.getTitleOld());
        switchPlayerSource(bean, 0, false);

        int type = event.getType();
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            viewHolder.episodeListLayout.setVideoItemSelect(bean);
            viewHolder.episodeListLayout.scrollToSelected();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.pause();
        }

        saveWatchRecord();
        hasStarted = false;
    }

    private void saveWatchRecord() {
        LogUtil.log(TAG, "saveRecord ...1 ");
        // Needs playerView to be set. It returns early when there is no player, no drama or an
        // empty path.
        String path = getCurrentPath();
        CoreVideoPlayer player = playerView.getPlayer();
        if (player == null || drama == null || TextUtils.isEmpty(path)) {
            return;
        }
        LogUtil.log(TAG, "saveRecord ...2 ");
        if (VideoFollowService.getFollow(drama.getId()) != null) {
            //更新收藏
            VideoFollowService.updateFollow(drama, path, 0.0F, 0.0F);
        }

        // While the first-loaded episode is known, nothing is saved until its history has been
        // read.
        long position = player.getCurrentPosition();
        if (pendingVideo != null) {
            LogUtil.log(TAG, "saveRecord ...3 ");
            LogUtil.log(TAG, "path1=" + pendingVideo.getPath());
            LogUtil.log(TAG, "path2=" + path);
            LogUtil.log(TAG, "time1=" + historySeek);
            LogUtil.log(TAG, "time2=" + position);
            if (historySeek < 0) {
                LogUtil.log(TAG, "saveRecord error return ...");
                return;
            }

            LogUtil.log(TAG, "saveRecord ...4 ");
            // Same path and playback never reached status 3: the larger position is kept. Example:
            // history 600 and position 0 saves 600, so a visit that never played keeps the old
            // place.
            if (pendingVideo.getPath().equals(path) && !hasStarted) {
                position = Math.max(historySeek, position);
            }
        }
        LogUtil.log(TAG, "saveRecord ...5 ");
        VideoRecordService.saveRecord(drama, path, position, player.getDuration());
    }

    /**
     * 房间同步消息：进度控制、新成员、解散、退出
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoInfoEvent(MessageRoomEvent event) {
        // The sticky event is removed at once, so each message is handled once and not redelivered
        // to later subscribers.
        EventBus.getDefault().removeStickyEvent(MessageRoomEvent.class);


        // playerView must be set. Its controller supplies the duration and progress used by every
        // branch.
        PlayerControllerImpl playerController = playerView.controller;
        JSONObject msg = JsonUtil.parse(event.message.getExtra());
        boolean isAudience = PlayerDetailManager.getInstance().isAudience();

        String uid = JsonUtil.getString(msg, "uid");
        String videoAdjustTime = JsonUtil.getString(msg, "videoAdjustTime");
        String progress = JsonUtil.getString(msg, "videoProgress");
        String playSource = JsonUtil.getString(msg, "playSource");
        String videoId = JsonUtil.getString(msg, "videoId");
        String videoNum = JsonUtil.getString(msg, "videoNum");
        String room = JsonUtil.getString(msg, "roomId");
        String pause = JsonUtil.getString(msg, "pause");
        String headImgUrl = JsonUtil.getString(msg, "userHeadImg");


        int playSourceNo = 0;
        int videoNumNo = 0;
        long progressNo = 0;
        int isPause = 0;
        // All four values are parsed in one try block in this order; an absent one reads as 0. If
        // one fails, it and every value after it stay at 0, so a non-numeric playSource (a source
        // name) leaves the others as sent.
        try {
            progressNo = (long) Double.parseDouble(progress == null ? "0" : progress);
            isPause = Integer.parseInt(pause == null ? "0" : pause);
            videoNumNo = Integer.parseInt(videoNum == null ? "0" : videoNum);
            playSourceNo = Integer.parseInt(playSource == null ? "0" : playSource);
        } catch (NumberFormatException e) {
            // 处理无法解析成整数时的异常情况
            e.printStackTrace();
        }

        MaxLog.log(TAG, "isAudience: " + isAudience);
        if (event.message.getAction().equals("video_control")) {


            // Once firstBind is false, no further video_control is applied, so a creator applies
            // at most one. An audience member keeps applying them while newcomerFirstBind is true.
            if (!firstBind) {
                MaxLog.log(TAG, "isFirstBind: " + firstBind);
                return;
            }

            if (!isAudience) {
                firstBind = false;
            }

            MaxLog.log(TAG, "newcomerFirstBind:" + newcomerFirstBind);
            if (!newcomerFirstBind && PlayerDetailManager.getInstance().isAudience()) {
                return;
            }


            // Applied only when the sender is the room's creator or the message's videoNum equals
            // the room's. Example: a creator id of 42 and uid "42" pass, and so does a matching
            // episode number sent by anyone.
            if (!(String.valueOf(PlayerDetailManager.getInstance().chatRoom.getCreatorId()).equals(uid)
                    || String.valueOf(PlayerDetailManager.getInstance().chatRoom.getVideoNum()).equals(videoNum))) {
                return;
            }

            // Handle video-related events
            if (playerController.duration > 0) {
                if (playSource != null && !playSource.equals("0")) {
                    onPlayerSourceSelectedEvent(new PlayerSourceSelectedEvent(playSourceNo));
                }

                // Episode numbers are 1-based, so videoNum 3 picks list index 2. Numbers outside 1
                // to the list size are ignored.
                if (videoNum != null && viewHolder.episodeListLayout.videoList != null
                        && videoNumNo >= 1 && videoNumNo <= viewHolder.episodeListLayout.videoList.size()) {
                    onPlayerEpisodeSelectedEvent(new PlayerEpisodeSelectedEvent(viewHolder.episodeListLayout.videoList.get(videoNumNo - 1)));
                }

                // The position is applied as a fraction of the local duration. Example: progress
                // 300 on duration 1200 seeks to 0.25. This runs only once the duration is known.
                playerController.seekToProgress(1, (float) progressNo / playerController.duration);
            }
            // Before the duration is known, the position is kept in savedProgress for pollForSeek
            // to apply.
            if (playerController.duration <= 0) {
                savedProgress = (int) progressNo;
            }
            // Any pause field sets the state from its parsed value, 1 or 0.
            if (pause != null) {
                playerController.setPauseState(null, isPause);
            }


        } else if (event.message.getAction().equals("newcomer")) {
            // Handle newcomer-related events
            if (uid != null) {
                // The newcomer's user is posted as a sticky event. This client then replies with
                // its current position and duration. uid must be numeric.
                UserProto.UserVO userVO = UserProto.UserVO.newBuilder()
                        .setUserId(Long.parseLong(uid))
                        .setUserHeadImg(headImgUrl)
                        .build();

                EventBus.getDefault().postSticky(new UpdateEvent(userVO));
            }
            RoomSocketManager.getInstance().sendVideoState(requireActivity(), String.valueOf((long) (playerController.duration * playerController.progress)), null, String.valueOf(playerController.duration));
        } else if (event.message.getAction().equals("dissolve")) {
            MaxLog.log(TAG, "result--dissolve-" );
            // Dissolving the room closes the screen.
            requireActivity().finish();
        } else if (event.message.getAction().equals("user_exit")) {
            MaxLog.log(TAG, "result--user_exit-" );
            // The leaving user's id must be numeric, since parseLong throws on null or text.
            EventBus.getDefault().post(new RemoveEvent(Long.parseLong(uid)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(PlayerSourceSelectedEvent event) {
        // The source index is looked up through the episode list, and an unknown index does
        // nothing. selectEpisode returns early when that path is already playing.
        DramaVideosBean bean = viewHolder.episodeListLayout.getVideoBySource(event.source);
        if (bean == null) return;
        Log.d(TAG, "面板播放源选择事件=" + bean.getSourceCn() + "--" + bean.getTitleOld());
        selectEpisode(bean);
        // the episode list follows the source, so a videoNum sent with it picks that source's episode
        viewHolder.episodeListLayout.setVideoItemSelect(bean);
        int type = event.getType();
        // Types 1, 3 and 4 also move the selection in the source row and the more-episodes card.
        if (type == 1 || type == 3 || type == 4) {
            viewHolder.sourceAdapter.setSelected(bean);
            viewHolder.moreEpisodeCard.setSelectedVideo(bean);
        }
        // the creator's choice goes to the room as the source's index (type 2 is a received one)
        if (type != 2 && !PlayerDetailManager.getInstance().isAudience()) {
            PlayerDetailManager.getInstance().playSource = String.valueOf(event.source);
            EventBus.getDefault().post(new ClickEpisodeEvent(RoomSocketManager.getInstance().videoNum, PlayerDetailManager.getInstance().playSource));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(PlayerEpisodeSelectedEvent event) {
        DramaVideosBean bean = event.video;
        if (bean == null) return;
        Log.d(TAG, "面板选集选择事件=" + bean.getSourceCn() + "--" + bean.getTitleOld());
        selectEpisode(bean);
        // the creator's choice goes to the room as its 1-based videoNum
        if (!PlayerDetailManager.getInstance().isAudience()) {
            // indexOf gives -1 for an episode not in the list, which goes out as "0".
            RoomSocketManager.getInstance().videoNum = String.valueOf(viewHolder.episodeListLayout.videoList.indexOf(bean) + 1);
            EventBus.getDefault().post(new ClickEpisodeEvent(RoomSocketManager.getInstance().videoNum, PlayerDetailManager.getInstance().playSource));
        }

        int type = event.getType();
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            viewHolder.episodeListLayout.setVideoItemSelect(bean);
            viewHolder.episodeListLayout.scrollToSelected();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlayerSpeedSelectedEvent event) {
        // The speed is set on both the player and its adapter.
        getPlayerView().getPlayer().setSpeed(event.speed);
        getPlayerView().getPlayerAdapter().setSpeed(event.speed);
    }

    private String getCurrentPath() {
        // An empty string when nothing is selected, which saveWatchRecord treats as nothing to
        // save.
        return currentVideo != null ? currentVideo.getPath() : "";
    }

    /**
     * 切换视频并播放
     */
    private void selectEpisode(DramaVideosBean videosBean) {
        // Skips when the path matches the current one, so choosing the playing episode again does
        // not restart it. Playback goes through loadVideo and so starts via
        // onVideoStartedWithSeek.
        if (playerView == null) return;
        if (currentVideo != null && videosBean.getPath().equals(currentVideo.getPath()))
            return;

        playerView.stop();
        playerView.resetPlayer();
        viewHolder.movieInfoCard.setVideoPath(videosBean);
        this.currentVideo = videosBean;

        loadVideo(currentVideo);
    }

    @Override
    public BaseVideoPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * 获取播放源列表
     */
    private ArrayList<String> getPlayPathList(DramaVideosBean currPlayItem) {
        // For each play-group source, takes the entry with the current path, put first, or else
        // its first entry with the same episode number. Example: current path B in source 2 and
        // episode 5 in sources 1 and 3 gives [B, path1, path3].
        ArrayList<String> playPathList = new ArrayList<>();
        ArrayList<VideoSourceData> dataList = drama.getVideoSourceData();
        if (dataList == null || dataList.isEmpty()) return playPathList;
        for (VideoSourceData data : dataList) {
            if (data == null) continue;
            if (isInPlayGroup(data.getSource())) {
                List<DramaVideosBean> list = data.getVideoList();
                if (list == null) continue;
                for (DramaVideosBean item : list) {
                    if (currPlayItem.getPath().equals(item.getPath())) {
                        playPathList.add(0, item.getPath());
                        break;
                    } else if (currPlayItem.getEpisode() == item.getEpisode()) {
                        playPathList.add(item.getPath());
                        break;
                    }
                }
            }
        }
        return playPathList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressRoomEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(MovieDetailEvent event) {
        // The overlay becomes visible before the drawer opens and is hidden only after the drawer
        // reports it has closed.
        if (event.show) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.movieDetailDrawer.open(null);
        } else {
            viewHolder.movieDetailDrawer.close(new DrawerListener() {
                @Override
                public void onClosed(View drawerView) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        if (event.show) {
            // The card is rebound with the current drama and episode every time it opens.
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.moreEpisodeCard.bindData(new CardItemData(drama));
            viewHolder.moreEpisodeCard.setCurrentVideo(getCurrentVideo());
            viewHolder.moreEpisodeDrawer.open(null);
        } else {
            viewHolder.moreEpisodeDrawer.close(new DrawerListener() {
                @Override
                public void onClosed(View drawerView) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(MovieFreeEvent event) {
        // Type 3 lifts the free limit and resumes at once. This is the same state change as a
        // successful share in checkShareResume.
        if (event.type == 3) {
            playerView.setFreeTime(-1L);
            playerView.resume();
            PlayerExtraView.updateFreeTip(extraView, 2, drama);
            shareRequired = false;
            ShareHelper.markShared(drama);
            CommonToast.showToast("您可以继续观看啦");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (playerView != null) {
            playerView.pause();
        }
        // Requests, parses and the load task are cancelled only when the activity is finishing. A
        // plain pause leaves them running.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (requestSubscription != null) {
                requestSubscription.cancel();
            }
            if (parseSubscription != null) {
                parseSubscription.cancel();
            }
            if (loadTask != null) {
                Log.d(TAG, "loadMovie removeTask = ");
                ThreadPools.getInstance().removeTask(loadTask);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DLNAEvent event) {
        // Type 0 starts casting: local playback pauses, the cast view shows and the cast task is
        // completed. Type 2 hides the cast view.
        if (event.type == 0) {
            pausePlayer();
            PlayerExtraView.setPlaying(extraView, false);
            getPlayerView().setDlnaVisibility(true);

            TaskHelper.getInstance().completeTask(TaskHelper.TaskType.MOVIE_CAST);
            if (drama != null)
                StatisticsHelper.INSTANCE.onCastEvent("投屏", drama.getName());
        }
        if (event.type == 2) {
            getPlayerView().setDlnaVisibility(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes and checks the share state only while the ad layout is gone, so an ad on screen
        // keeps playback paused.
        if (extraView.adHolder.adLayout.getVisibility() == View.GONE) {
            if (playerView != null) {
                playerView.resume();
            }

            DialogCastTips.showIfNeeded(getActivity());
            checkShareResume();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(ShowDanmuInputViewEvent event) {
        // Needs both a drama and a current episode, since the input is tied to that episode.
        if (drama == null || currentVideo == null) return;

        CommentInputDialog.show(getContext(), 1, currentVideo, drama.getName(), RoomDetailFragment::onDanmuSent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent event) {
        // Menu types: 0 episodes, 1 sources, 2 speed, 4 player core, 5 next episode, 6 the
        // SkipHeadTail dialog, 7 danmu settings. Other types are ignored. Types 0 and 1 read
        // currentVideo without a null check.
        switch (event.type) {
            case 0:
                Log.d(TAG, "全屏选集弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeMenuListDialog.show(getFragmentManager(), drama, currentVideo);
                break;
            case 1:
                Log.d(TAG, "全屏播放源弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeSourceMenuListDialog.show(getFragmentManager(), drama, currentVideo);
                break;
            case 2:
                PlaySpeedMenuDialog.show(getFragmentManager());
                break;
            case 7:
                DanmuSettingDialog.show(getFragmentManager());
                break;
            case 5:
                playNextEpisode();
                break;
            case 6:
                SkipHeadTailMenuListDialog.show(getFragmentManager());
                break;
            case 4:
                showPlayerCoreDialog(null);
                break;

        }
    }


    @Override
    protected void initViews() {
        // Builds the holder, then starts the reconnect timer and sends the bind. The bind reply
        // arrives as a BindEvent.
        viewHolder = new ViewHolder(this, getLayoutView());
        viewHolder.contentState.setProgressFadeOutEnable(true);
        startRoomSocketTimer();
    }

    private void startRoomSocketTimer() {

        // A restart cancels any old task first and reuses the same Timer. The task runs on the
        // Timer's thread.
        chatRoom = PlayerDetailManager.getInstance().getChatRoom();

        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        pollTask = new TimerTask() {
            @Override
            public void run() {
                RoomSocketManager.getInstance().resumeConnection(getActivity());
            }
        };

        // First run after 100 ms, then every 500 ms.
        pollTimer.schedule(pollTask, 100, 500);

        RoomSocketManager.getInstance().sendClientBind(requireActivity());


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEpisodeEvent(ClickEpisodeEvent event) {
        // The creator's choices from both selection handlers end up here and are sent to the room
        // as source and episode number.
        RoomSocketManager.getInstance().sendPlaySource(requireActivity(), event.playSource, event.videoNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(BindEvent event) {
        // Only reply code "200" proceeds. Any other code closes the screen and shows the server's
        // message.
        if (event.replyBody.getCode().equals("200")) {
            VideoRecordService.queryRoom(getContext(), Long.parseLong(PlayerDetailManager.getInstance().roomId), new VideoRecordService.OnQueryListener() {
                @Override
                public void onResult(boolean isFollow, ChatRoomProto.ChatRoomVO video) {
                    // Only a room the query reports as followed continues. Otherwise nothing
                    // happens.
                    if (isFollow) {
                        PlayerDetailManager.getInstance().chatRoom = video;
                        chatRoom = video;
                        PlayerDetailManager.getInstance().setChatRoom(chatRoom);

                        PlayerControllerImpl playerController = playerView.controller;
                        RoomSocketManager.getInstance().sendNewcomer(getContext());
                        //当前用户与房主对比获取用户身份
                        if (chatRoom.getCreatorId() != UserProvider.getInstance().getUser().getUserId()) {
                            // Anyone other than the creator gets audience mode with seeking
                            // disabled, and NewCoEvent(true) is posted.
                            playerController.layoutHolder.seekBar.setEnableSeek(false);
                            playerController.enterAudienceMode();
                            viewHolder.detailPager.updateSourceVisibility();
                            LogUtil.log(TAG, "mMovieCommentPager----111" + Thread.currentThread().getName());

                            EventBus.getDefault().post(new NewCoEvent(true));
                            newcomerFirstBind = true;
                            LogUtil.log(TAG, "newcomerFirstBind--5555--");

                            // newcomerFirstBind is set to true again after 3 s on the Timer thread.
                            // It is only a flag, so no views are touched there.
                            delayTimer = new Timer();
                            delayTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    newcomerFirstBind = true;

                                }
                            }, 3000);


                        } else {
                            // A creator alone in the room stops waiting for room positions.
                            // firstBind false blocks video_control, and noUsers makes pollForSeek
                            // resume at once.
                            if (video.getUserListList().isEmpty()) {
                                firstBind = false;
                                noUsers = true;
                            }
                            EventBus.getDefault().post(new NewCoEvent(false));
                        }
                        // initControls runs for both roles, after the audience setup.
                        playerController.initControls();
                        playerController.layoutHolder.topBar.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);

                        // Sticky, so subscribers that register later still receive it.
                        EventBus.getDefault().postSticky(new BindOverEvent());

                        LogUtil.log(TAG, "bind start----");


                        LogUtil.log(TAG, "result--mTotalTime-loadMovie----" + chatRoom.getPlaySource() + "----" + chatRoom.getVideoNum() + "----" + Long.parseLong(String.valueOf(chatRoom.getVideoProgress())));
                        RoomSocketManager.getInstance().videoNum = String.valueOf(chatRoom.getVideoNum());


                        // Starts loading the room's drama with its play source and episode number.
                        bindRoomVideo(Integer.parseInt(String.valueOf(chatRoom.getVideoId())), chatRoom.getPlaySource(), chatRoom.getVideoNum(), Long.parseLong(String.valueOf(chatRoom.getVideoProgress())));

                        UserProto.UserVO userVO = UserProto.UserVO.newBuilder()
                                .setUserId(video.getCreatorId())
                                .setUserHeadImg(video.getUserHeadImg())
                                .build();

                        EventBus.getDefault().postSticky(new UpdateEvent(userVO));
                        // The creator, then each user of the first user-list group, are posted as
                        // sticky updates.
                        if (!video.getUserListList().isEmpty()) {
                            for (UserProto.UserVO item : video.getUserListList().get(0).getUserList()) {
                                EventBus.getDefault().postSticky(new UpdateEvent(item));
                            }
                        }
                    }
                }
            });
        } else {
            requireActivity().finish();
            CommonToast.showToast(event.replyBody.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowImagePreviewsEvent(ShowImagePreviewsEvent event) {
        // getContext() is cast to Activity, so the fragment must be attached.
        PreviewImageView.show((Activity) getContext(), event.images, viewHolder.contentState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void loadVideo(final DramaVideosBean videosBean) {
        // Parses with no error delay, and playback then starts through onVideoStartedWithSeek.
        loadVideoWithDelay(videosBean, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onVideoStartedWithSeek() {
        if (playerView == null) return;
        String path = getCurrentPath();

        if (drama != null)
            StatisticsHelper.INSTANCE.onEvent("播放事件", drama.getName());

        //展示进度
        lastSeekPosition = Math.max(historySeek = VideoRecordService.getSeekTo(movieId, path), 0);
        LogUtil.log(TAG, "doWhenVideoPlayed----" + lastSeekPosition);
        if (playerView.isCasting()) {
            ICastProvider castProvider = (ICastProvider) ComponentManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider != null) {
                castProvider.play(playerView.getCurrentPlayUrl(), drama.getName(), null);
                castProvider.seek(lastSeekPosition, null);
            }
        } else {
            playerView.onPlayStarted();
            int skipHead = PlayerSettingManager.getInstance().getSkipHead();
            Log.e(TAG, "mCurrVideoSeek:" + lastSeekPosition);
            Log.e(TAG, "skipHead:" + skipHead);
            // Example: history 0 with skip head 75 seeks to 75 and shows the skip toast. History
            // 400 with skip head 75 seeks to 400.
            if (lastSeekPosition > 0 && lastSeekPosition > skipHead) {
                CommonToast.showToast("上次播放到" + StringUtils.formatDuration(lastSeekPosition * 1000));
                if (currentVideo != null) {
                    currentVideo.setCurTime(lastSeekPosition);
                }
                playerView.seekTo(lastSeekPosition);
            } else if (skipHead > 0) {
                CommonToast.showToast("已为你跳过" + StringUtils.formatSeconds(skipHead));
                if (currentVideo != null) {
                    currentVideo.setCurTime(skipHead);
                }

                playerView.seekTo(skipHead);
            }

        }

    }

    @Override
    public void reloadAfterDelay() {
        // Reparses the current episode. The 2000 ms delays only the error view after a failed
        // parse.
        if (currentVideo != null) {
            loadVideoWithDelay(currentVideo, 2000);
        }
    }

    @Override
    public void hideDrawers() {
        viewHolder.movieDetailDrawer.hide();
        viewHolder.commentDrawer.hide();
        viewHolder.moreEpisodeDrawer.hide();
    }

    /**
     * movieId is also handed to the socket manager, so progress messages carry it. The drama load
     * runs on a new thread.
     */
    @Override
    public void loadRoomDetail(int movieId, String coverImg) {
        this.movieId = movieId;
        RoomSocketManager.getInstance().videoId = String.valueOf(this.movieId);

        this.coverUrl = coverImg;
        loadTask = () -> requestMovieDataAsync(movieId);
        new Thread(loadTask).start();
    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.room_detail_player;
    }

    @Override
    public void setSeekPosition(int seekPosition) {
        // Both start callbacks overwrite this from the history record, so a value set here lasts
        // only until playback starts.
        this.lastSeekPosition = seekPosition;
    }

    @Override
    public void setupPlayer(MaxVideoPlayerView playerView) {

        LogUtil.log(TAG, "setupPlayer-----new");

        this.playerView = playerView;
        // Mode 0 installs no full-screen controller. After the null check, the fragment becomes
        // the status and player listener and controllerListener receives controller clicks.
        setupControllerForScreen(0, ScreenType.MIN_SCREEN_PORTRAIT);
        if (this.playerView != null) {
            bindControlButtons();
            this.playerView.setOnPlayerStatusListener(this);
            this.playerView.setOnControllerListener(controllerListener);
            this.playerView.setOnPlayerListener(this);
            LogUtil.log(TAG, "setupPlayer---ks");

        }
    }

    @Override
    public void setExtraView(PlayerExtraView extraView) {
        // A null view is ignored and the previous one is kept.
        if (extraView == null) {
            return;
        }
        this.extraView = extraView;
    }

    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (playerView == null) {
            return;
        }
        // Both full-screen controllers are reset before the one for the new type is installed.
        // Back is hidden in full screen and shown in small portrait, and buttons are rebound for
        // every type.
        if (landscapeController != null) {
            landscapeController.reset();
        }
        if (portraitController != null) {
            portraitController.reset();
        }
        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            setupControllerForScreen(4, ScreenType.FULL_SCREEN_LANDSCAPE);
            updateControllerMovieInfo();
            if (extraView != null) {
                extraView.setBackButtonVisible(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            setupControllerForScreen(4, ScreenType.FULL_SCREEN_PORTRAIT);
            updateControllerMovieInfo();
            if (extraView != null) {
                extraView.setBackButtonVisible(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            setupControllerForScreen(0, ScreenType.MIN_SCREEN_PORTRAIT);
            if (extraView != null) {
                extraView.setBackButtonVisible(true);
            }
        }

        bindControlButtons();
    }

    @Override
    public void onPlayerStatusChanged(int status, Object extra) {
        if (playerView == null) return;
        // Status 3 marks that playback began, which saveWatchRecord uses, and -1 is counted as a
        // play error.
        switch (status) {
            case 3:
                hasStarted = true;
                break;
            case -1:
                StatisticsHelper.INSTANCE.onPlayError(currentVideo);
                break;
        }
        DLog.d("onPlayerStatusChanged status=" + status);
        // Status 4 means playing, and extraView changes only on a transition and not while
        // casting. Example: 4 then 4 updates once, and 4 then 5 switches it to not playing.
        if (!playerView.isCasting() && (playing != (status == 4))) {
            playing = status == 4;
            PlayerExtraView.setPlaying(extraView, playing);
        }
    }

    /**
     * The socket manager's videoId is updated together with this.movieId, and the load runs off the
     * UI thread.
     */
    public void bindRoomVideo(int movieId, String playSource, int videoNum, long progress) {
        this.movieId = movieId;

        RoomSocketManager.getInstance().videoId = String.valueOf(this.movieId);


        LogUtil.log(TAG, "bind processVideoData--showProgress--");

        // The load task replaces any stored earlier one and uses the cached-data path, which plays
        // as soon as a usable episode is cached.
        loadTask = () -> requestMovieData(movieId, playSource, videoNum);
        new Thread(loadTask).start();
    }


}
