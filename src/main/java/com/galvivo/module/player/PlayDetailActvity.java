/*
 * Builds the drama page in code: a 16:9 player with its bullet-comment layer and overlay on top,
 * and the detail and discussion pagers below. It shows at once any drama it already has, from the
 * intent or the detail cache, then always requests the detail from the server and shows that as
 * well. The first time a drama is shown with nothing playing, the episode picked from the watch
 * record starts. Episode, source, speed and menu requests arrive as EventBus events. Playback
 * progress releases the bullet comments and moves on to the next episode.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.base.model.proto.ApiResultProto;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.views.DanmuItemView;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.event.ShowDanmuInputViewEvent;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.feature.security.NetSecurityRequestManager;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.ControllerListenerImpl;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.player.setting.PlayerSettingManager;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.VideoParser;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.PlayerCoreListDialog;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drama page: the player on top, below it the detail tab (info, tags, episodes, actions,
 * recommendations) and the discussion tab (its comment count), bullet comments over the player
 * (the episode's, shown at their time, and one's own). Plays the episode given, else the one of the watch
 * record, else the first; a local file path (a finished download) is played as it is.
 */
public class PlayDetailActvity extends AppCompatActivity {
    private MaxVideoPlayerView playerView;
    private MovieDetailPager detailPager;
    private EpisodeListLayout episodeList;
    private DramaBean drama;
    /**
     * The episode being played. The parse and bullet-comment callbacks compare against it by
     * identity to drop results for an episode no longer current, and while it is non-null
     * showDrama starts no episode.
     */
    private DramaVideosBean currentVideo;
    /**
     * A local file to play instead of parsing; play clears it after first use.
     */
    private String playPath;
    /**
     * -1 when the intent carries no id.
     */
    private int dramaId;
    private MovieLivePager livePager;
    private DanmuView danmuView;
    /** The episode's bullet comments not shown yet, each shown once playback reaches its time. */
    private final List<Map<String, String>> pendingDanmu = new ArrayList<>();
    private int danmuLine;

    /**
     * @param drama    the drama when the caller has it, else null
     * @param dramaId  its id
     * @param playPath a local file to play, else null
     */
    public static void start(Context context, DramaBean drama, int dramaId, String playPath) {
        // The drama bean travels as a serializable extra; the id is read on its own because the
        // bean may be null.
        Intent intent = new Intent(context, PlayDetailActvity.class);
        intent.putExtra("drama", drama);
        intent.putExtra("id", dramaId);
        intent.putExtra("path", playPath);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startByDrama(Context context, DramaBean drama) {
        start(context, drama, drama.getId(), null);
    }

    public MaxVideoPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout playerContainer = new FrameLayout(this);
        // The player's height is 9/16 of the screen width: a 1080-pixel-wide screen gives 1080 * 9
        // / 16 = 607 pixels, the integer division dropping the half.
        root.addView(playerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().widthPixels * 9 / 16));
        playerView = new MaxVideoPlayerView(this);
        // the room's controller, with its menus (episodes, source, speed, skip, danmu, core)
        PlayerControllerLayoutForPortrait controller = new PlayerControllerLayoutForPortrait(this);
        controller.initControls();
        playerView.setCustomController(controller);
        playerContainer.addView(playerView);
        // Added after the player, so the bullet comments and then the overlay draw above it.
        danmuView = new DanmuView(this, null);
        playerContainer.addView(danmuView);
        playerContainer.addView(new PlayerExtraView(this));
        playerView.setOnControllerListener(new ControllerListenerImpl() {
            @Override
            public void onProgressUpdate(float progress) {
                if (currentVideo != null) {
                    // Storing the position on the episode bean lets a later play of it in this
                    // page resume there through the seek in play; the same position releases the
                    // bullet comments due by now.
                    currentVideo.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
                    showDanmuUntil(currentVideo.getCurTime());
                }
                int skipTail = PlayerSettingManager.getInstance().getSkipTail();
                int duration = playerView.getPlayerAdapter().getCurrentPlayDuration();
                // Example: skipTail 90000, duration 1200000, position 1110000 gives 1110000 +
                // 90000 = 1200000 >= duration, so playback stops and the next episode starts; a
                // skipTail of 0 leaves only the 0.9995 progress check.
                if (progress >= 0.9995f || (skipTail > 0 && duration > 0
                        && playerView.getPlayerAdapter().getCurrentPlayPosition() + skipTail >= duration)) {
                    playerView.stop();
                    playNext();
                }
            }
        });

        MovieHostLayout hostLayout = new MovieHostLayout(this);
        detailPager = new MovieDetailPager(this);
        // the recommendations are the drama's id's, so they load once, bound before the pager's own first load
        CardItemData movie = new CardItemData(null);
        movie.setId(getIntent().getIntExtra("id", -1));
        detailPager.bindMovie(movie);
        detailPager.setPagerTag(new PagerTag("简介", null));
        livePager = new MovieLivePager(this);
        livePager.setPagerTag(new PagerTag("讨论", 0));
        livePager.setHostLayout(hostLayout);
        List<IPagerLayout> pagers = new ArrayList<>();
        pagers.add(detailPager);
        pagers.add(livePager);
        hostLayout.setPagers(pagers);
        root.addView(hostLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The episode list sits in the detail pager's header; showDrama, play and playNext all
        // work through it.
        episodeList = detailPager.getHeaderLayout().findViewById(R.id.movie_episode_card);

        // Registered here and unregistered in onDestroy; every handler below runs on the main
        // thread.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        dramaId = intent.getIntExtra("id", -1);
        playPath = intent.getStringExtra("path");
        DramaBean given = (DramaBean) intent.getSerializableExtra("drama");
        if (given == null) {
            // A cached drama lets the page show before the request returns; the detail is
            // requested below either way.
            given = PlayerDetailManager.getInstance().getDrama(dramaId);
        }
        if (given != null) {
            showDrama(given);
        }
        requestDetail();
    }

    private void requestDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(dramaId));
        NetSecurityRequestManager.getInstance().requestDramaDetail(params).compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        if (NetHelper.isSuccess((int) result.getCode())) {
                            DramaBean bean = DataProcessUtil.parseDramaBean(result.getData());
                            // Caching the bean by its id lets a later opening of this drama show
                            // it at once through the cache read in onCreate.
                            PlayerDetailManager.getInstance().cacheDrama(bean.getId(), bean, true);
                            UIHandlerUtils.getInstance().runOnUiThread(() -> showDrama(bean));
                        } else {
                            UIHandlerUtils.getInstance().runOnUiThread(() -> CommonToast.showToast(R.string.error_get_detail));
                        }
                    }
                });
    }

    /**
     * Shows the drama and, when nothing plays yet, starts its episode.
     */
    private void showDrama(DramaBean bean) {
        // A detail arriving after the page has begun to close is dropped.
        if (isFinishing()) return;
        drama = bean;
        // The video sources are parsed before the episode list and findPlayVideo read them.
        drama.parseVideoSource();
        livePager.setDrama(drama);
        View header = detailPager.getHeaderLayout();
        ((MovieInfoCardImpl) header.findViewById(R.id.movie_info_card)).bindData(new CardItemData(drama));
        ((MovieTagsCardImpl) header.findViewById(R.id.movie_tag_card)).bindData(new CardItemData(drama));
        ((MovieExtraCardImpl) header.findViewById(R.id.movie_extra_card)).bindData(new CardItemData(drama));
        episodeList.setDrama(drama, 0);
        if (drama.getVideoSourceData() != null && !drama.getVideoSourceData().isEmpty()) {
            // The episode count comes from the first source only.
            episodeList.setEpisodeCount(drama.getVideoSourceData().get(0).getEpisodeCount(), drama);
        }
        // When the fetched detail follows a cached one, the display is refreshed but the playing
        // episode is left as it is.
        if (currentVideo != null) {
            return;
        }
        // The watch record picks the episode; when findPlayVideo finds none, nothing plays.
        DramaVideosBean video = DataProcessUtil.findPlayVideo(drama, VideoRecordService.getRecord(drama.getId()));
        if (video != null) {
            play(video);
        }
    }

    private void play(DramaVideosBean video) {
        // Set first, so loadDanmu and the callbacks below compare against this episode.
        currentVideo = video;
        PlayerSettingManager.getInstance().setVideoId("" + drama.getId());
        PlayerSettingManager.getInstance().setSourceCn(video.getSourceCn(), video.getSource());
        episodeList.setVideoItemSelect(video);
        episodeList.scrollToSelected();
        ((MovieInfoCardImpl) detailPager.getHeaderLayout().findViewById(R.id.movie_info_card)).setVideoPath(video);
        ((MovieExtraCardImpl) detailPager.getHeaderLayout().findViewById(R.id.movie_extra_card)).setVideoInfo(video);
        // The old episode is stopped before its bullet comments are replaced and the new source is
        // set.
        playerView.stop();
        loadDanmu(video);
        playerView.getController().setVideoName(drama.getName() + " " + video.getTitle());
        // The saved position wins over the skipped head when larger: curTime 0 and skipHead 30000
        // seek to 30000, curTime 120000 seeks to 120000.
        final int seek = Math.max(video.getCurTime(), PlayerSettingManager.getInstance().getSkipHead());
        // Runs when the player is ready: it applies the saved speed, seeks when the target is
        // above 0, then marks playback started.
        playerView.setOnPlayerListener(msg -> {
            playerView.getPlayerAdapter().setSpeed(PlayerSettingManager.getInstance().getPlaySpeed());
            if (seek > 0) {
                playerView.seekTo(seek);
            }
            playerView.onPlayStarted();
        });
        if (!TextUtils.isEmpty(playPath)) {
            // A finished download: its local file is played without parsing.
            String path = playPath;
            // Cleared, so only the first episode played uses the local file and later episodes go
            // through parsing.
            playPath = null;
            playerView.setVideo(null, path);
            return;
        }
        VideoParser.parseVideoPlayUrl(video.getSource(), video.getPath(), new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean result) {
                UIHandlerUtils.getInstance().runOnUiThread(() -> {
                    // A parse result that arrives after another episode was chosen, or after the
                    // page began closing, is dropped.
                    if (currentVideo != video || isFinishing()) return;
                    playerView.setPlayerHeaders(result.headers);
                    // An empty parsed URL falls back to the episode's own path.
                    playerView.setVideo(result, TextUtils.isEmpty(result.getParsedUrl()) ? video.getPath() : result.getParsedUrl());
                });
            }

            @Override
            public void onFailed() {
                UIHandlerUtils.getInstance().runOnUiThread(() -> playerView.showLoadError());
            }
        });
    }

    /** Points the danmu provider at the episode and loads its bullet comments. */
    private void loadDanmu(DramaVideosBean video) {
        // The provider's config object is rewritten for each episode, so it always describes the
        // one playing.
        DanmuConfig config = ((IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class)).getConfig();
        config.dramaId = drama.getId();
        config.dramaName = drama.getName();
        config.title = video.getTitle();
        config.episode = video.getEpisode();
        // Cleared before the request so no comment of the previous episode shows; the response is
        // kept only if its episode is still current.
        pendingDanmu.clear();
        BirdApiService.getInstance().getDanmuList(config.dramaId, config.episode)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<List<Map<String, String>>>>() {
                    @Override
                    public void onSuccess(BaseResult<List<Map<String, String>>> result) {
                        if (currentVideo == video && result.getData() != null) {
                            pendingDanmu.addAll(result.getData());
                        }
                    }
                });
    }

    private void showDanmuUntil(int position) {
        // Each due item is shown once and removed while iterating: with items at 5000 and 12000
        // and position 10000, the first shows and goes, the second waits. Every item's time must
        // parse as an integer.
        for (java.util.Iterator<Map<String, String>> it = pendingDanmu.iterator(); it.hasNext(); ) {
            Map<String, String> item = it.next();
            if (Integer.parseInt(item.get("time")) <= position) {
                showDanmu(item.get("text"), item.get("color"));
                it.remove();
            }
        }
    }

    private void showDanmu(String text, String color) {
        DanmuItemModel model = new DanmuItemModel();
        model.text = text;
        // The colour string must be in a form Color.parseColor accepts, such as "#ffffff".
        model.textColor = Color.parseColor(color);
        model.strokeColor = Color.BLACK;
        model.line = 1 + danmuLine++ % 4;
        model.duration = 8000;
        danmuView.add(new DanmuItemView(model));
    }

    /** The player's bullet comment button: the input sends it and shows it at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(ShowDanmuInputViewEvent event) {
        // The button does nothing until a drama and an episode are known.
        if (drama == null || currentVideo == null) return;
        // One's own comment is shown at once in white, without waiting for the episode's list.
        CommentInputDialog.show(this, 1, currentVideo, drama.getName(), (type, text) -> showDanmu(String.valueOf(text), "#ffffff"));
    }

    private void playNext() {
        if (drama == null || currentVideo == null) return;
        // On the last episode, or one not found in the list, nothing happens.
        int index = episodeList.videoList.indexOf(currentVideo);
        if (index >= 0 && index + 1 < episodeList.videoList.size()) {
            // The record is saved before play replaces currentVideo, so it belongs to the episode
            // just finished.
            saveRecord();
            play(episodeList.videoList.get(index + 1));
        }
    }

    private void saveRecord() {
        if (drama == null || currentVideo == null) return;
        // a followed drama's follow keeps the episode (updateFollow passes over one not followed)
        VideoFollowService.updateFollow(drama, currentVideo.getPath(), 0.0F, 0.0F);
        // The position and duration are read from the player at the moment of saving.
        VideoRecordService.saveRecord(drama, currentVideo.getPath(),
                playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(PlayerEpisodeSelectedEvent event) {
        // Choosing the episode already playing is ignored.
        if (event.video != null && event.video != currentVideo) {
            saveRecord();
            play(event.video);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(PlayerSourceSelectedEvent event) {
        // The chosen source is mapped to the episode of the same place in the list; no match, or
        // the current one, is ignored.
        DramaVideosBean video = episodeList.getVideoBySource(event.source);
        if (video != null && video != currentVideo) {
            saveRecord();
            play(video);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlayerSpeedSelectedEvent event) {
        playerView.getPlayerAdapter().setSpeed(event.speed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent event) {
        // Each menu type opens its dialog and type 5 plays the next episode; types not listed here
        // do nothing.
        switch (event.type) {
            case 0:
                EpisodeMenuListDialog.show(getSupportFragmentManager(), drama, currentVideo);
                break;
            case 1:
                EpisodeSourceMenuListDialog.show(getSupportFragmentManager(), drama, currentVideo);
                break;
            case 2:
                PlaySpeedMenuDialog.show(getSupportFragmentManager());
                break;
            case 5:
                playNext();
                break;
            case 6:
                SkipHeadTailMenuListDialog.show(getSupportFragmentManager());
                break;
            case 7:
                DanmuSettingDialog.show(getSupportFragmentManager());
                break;
            case 4:
                PlayerCoreListDialog coreDialog = new PlayerCoreListDialog(this);
                coreDialog.setPlayer(playerView);
                coreDialog.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The record is saved on every pause, so leaving the page keeps the position reached.
        saveRecord();
        playerView.pause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching the player once it is destroyed.
        EventBus.getDefault().unregister(this);
        playerView.destroy();
        super.onDestroy();
    }
}
