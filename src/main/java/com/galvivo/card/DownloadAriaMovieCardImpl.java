/*
 * Shows one Aria download task in a list. bindData takes the DownloadEntity from data.data, the
 * DramaBean from data.extra and the selection and edit-mode flags, and fills title, season info,
 * cover, status text and progress ring only when the drama has at least one video. A tap is
 * handled in priority order: in edit mode it toggles selection, on the delete button it dispatches
 * event 1 with the entity, and otherwise toggleDownloadTask stops, retries, resumes or plays
 * depending on the task state. A long press posts an EditEvent on EventBus. cacheMode, set only by
 * the two-argument constructor, enables background highlighting and makes finished items post a
 * CacheVideoItemClickEvent instead of opening the player.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.event.CacheVideoItemClickEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressCircleView;
import com.galvivo.views.widgets.SwitchImageView;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;

public class DownloadAriaMovieCardImpl extends AbsCardItemView
        implements SwitchImageView.OnSwitcherListener,
        View.OnClickListener, View.OnLongClickListener {

    private ViewHolder viewHolder;
    private DownloadEntity downloadEntity;

    private DramaBean dramaBean;
    /**
     * Kept so clicks and the switcher can read and write the selection flag after binding.
     */
    private CardItemData itemData;

    /**
     * False for every constructor except the two-argument one.
     */
    private boolean cacheMode;

    public DownloadAriaMovieCardImpl(Context context) {
        super(context);
    }

    public DownloadAriaMovieCardImpl(Context context, boolean cacheMode) {
        super(context);
        this.cacheMode = cacheMode;
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl_for_aria;
    }

    static class ViewHolder {
        View rootView;
        SwitchImageView switchView;
        MovieImageView thumbView;

        TextView nameView;
        TextView infoView;
        TextView infoView2;
        TextView deleteView;

        ImageView pauseView;
        ProgressCircleView progressView;
        View playExtView;

        ViewHolder(View v) {
            rootView = v;
            switchView = v.findViewById(R.id.switch_check);
            thumbView = v.findViewById(R.id.iv_thumb);
            nameView = v.findViewById(R.id.tv_name);
            infoView = v.findViewById(R.id.tv_info);
            infoView2 = v.findViewById(R.id.tv_info_2);

            deleteView = v.findViewById(R.id.tv_delete);
            pauseView = v.findViewById(R.id.iv_pause);
            progressView = v.findViewById(R.id.progress_view);
            playExtView = v.findViewById(R.id.iv_play_ext);
        }
    }

    /**
     * Writes the switch state back into the item so it survives a rebind; before the first bind
     * there is nothing to update.
     */
    @Override
    public void onSwitcherChanged(boolean on) {
        if (itemData != null) {
            itemData.setSelected(on);
        }
    }

    @Override
    protected void initView(View v) {
        viewHolder = new ViewHolder(v);
        viewHolder.switchView.setOnSwitcherListener(this);
        // The delete button and the card share one onClick, which tells them apart by view id.
        viewHolder.deleteView.setOnClickListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        itemData = data;
        dramaBean = (DramaBean) data.extra;
        downloadEntity = (DownloadEntity) data.data;
        // Switch state and visibility are applied before the video check, so they update even when
        // the rest of the bind is skipped.
        viewHolder.switchView.setSwitchStatus(data.isSelected());
        viewHolder.switchView.setVisibility(data.isEditMode() ? VISIBLE : GONE);

        // When the drama or its video list is missing or empty, the remaining views keep whatever
        // an earlier bind set.
        if (dramaBean != null && dramaBean.getVideos() != null && !dramaBean.getVideos().isEmpty()) {

            // The highlight is drawn only outside edit mode and only in cacheMode.
            if (!data.isEditMode() && cacheMode) {
                viewHolder.rootView.setBackgroundColor(getContext().getResources().getColor(data.isSelected() ? R.color.bg_selected_item : R.color.colorPrimary));
            }
            // Only the first video describes the item.
            DramaVideosBean dramaVideos = dramaBean.getVideos().get(0);


            // A null first video or type 1 shows the plain drama name; the source line is set only
            // when the video exists.
            if (dramaVideos == null || dramaBean.getType() == 1) {
                if (dramaVideos != null) {
                    viewHolder.infoView2.setText(dramaVideos.getSourceCn());
                }
                viewHolder.nameView.setText(dramaBean.getName());
            } else {

                if (DeviceCompatHelper.getInstance().isCompatMode()) {
                    // Compat mode fills the season slot with titleOld and adds the episode; the
                    // other branch uses the season and source, and appends titleOld to the name.
                    // Example: season "2", source "S", name "N", titleOld "E1" gives "第2季  S" and
                    // "N  E1".
                    viewHolder.infoView2.setText(String.format("第%s季  %s", dramaVideos.getTitleOld(), dramaVideos.getEpisode()));
                    viewHolder.nameView.setText(dramaBean.getName());
                } else {
                    viewHolder.infoView2.setText(String.format("第%s季  %s", dramaVideos.getSeason(), dramaVideos.getSourceCn()));
                    viewHolder.nameView.setText(String.format("%s  %s", dramaBean.getName(), dramaVideos.getTitleOld()));
                }
            }

            // The pause icon is selected while the task counts as active, meaning any state other
            // than fail, stop, complete or 7.
            viewHolder.pauseView.setSelected(!(downloadEntity.getState() == DownloadEntity.STATE_FAIL
                    || downloadEntity.getState() == DownloadEntity.STATE_STOP
                    || downloadEntity.getState() == DownloadEntity.STATE_COMPLETE
                    || downloadEntity.getState() == 7));
            viewHolder.infoView.setText(BirdFormatUtils.formatDownloadInfo(downloadEntity));
            viewHolder.thumbView.setDramaBean(null);
            // Without a cover image no load happens, so the thumbnail keeps its previous content.
            if (dramaBean.getCoverImage() != null) {
                BirdImageLoader.loadRoundImage(viewHolder.thumbView,
                        dramaBean.getCoverImage().getThumbnailPath(),
                        (int) getResources().getDimension(R.dimen.movie_image_radius),
                        R.drawable.default_cover_bg);
            }
            // The ring is hidden once the task is complete.
            viewHolder.progressView.setVisibility(downloadEntity.getState() == DownloadEntity.STATE_COMPLETE ? GONE : VISIBLE);
            // A failed task gets progress type -1; stopped and every other state share type 0.
            if (downloadEntity.getState() == DownloadEntity.STATE_FAIL) {
                viewHolder.progressView.setProgressType(-1);
            } else if (downloadEntity.getState() == DownloadEntity.STATE_STOP) {
                viewHolder.progressView.setProgressType(0);
            } else {
                viewHolder.progressView.setProgressType(0);
            }


            // Running tasks get bold text in color_blue; all other states use the default face in
            // color_ff666666.
            viewHolder.infoView.setTypeface((downloadEntity.getState() == DownloadEntity.STATE_RUNNING) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            viewHolder.infoView.setTextColor(getResources().getColor((downloadEntity.getState() == DownloadEntity.STATE_RUNNING) ? R.color.color_blue : R.color.color_ff666666));

            // Aria reports percent as 0 to 100; dividing by 100f gives the 0 to 1 fraction the
            // ring takes, so 45 becomes 0.45 instead of the 0 integer division would give.
            viewHolder.progressView.setPercent(downloadEntity.getPercent() / 100f);

            // The play marker appears only for finished downloads.
            viewHolder.playExtView.setVisibility(downloadEntity.getState() == DownloadEntity.STATE_COMPLETE ? VISIBLE : GONE);

        }
    }


    @Override
    public void onClick(View v) {

        // Taps before the first bind are ignored.
        if (itemData == null) {
            return;
        }

        // Edit mode wins even when the delete button itself was tapped.
        if (itemData.isEditMode()) {
            itemData.setSelected(!itemData.isSelected());
            viewHolder.switchView.setSwitchStatus(itemData.isSelected());
        } else if (v.getId() == R.id.tv_delete) {
            dispatchEvent(1, downloadEntity);
        } else {
            toggleDownloadTask();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press so no click follows the edit event.
        EventBus.getDefault().post(new EditEvent(0));

        return true;
    }

    private void toggleDownloadTask() {
        if (downloadEntity == null) {
            return;
        }
        // Completion is checked first, so a finished task always plays rather than toggling.
        if (downloadEntity.isComplete()) {
            if (cacheMode) {
                // In cacheMode the event carries the local file path and the drama, which may be
                // null here.
                EventBus.getDefault().post(new CacheVideoItemClickEvent(dramaBean, downloadEntity.getFilePath()));
            } else if (dramaBean == null) {
                // The player opens a drama by its id, so a task stored without one cannot play.
                CommonToast.showToast("视频数据异常！");
            } else {
                CommonToast.showToast("播放已下载文件");

                openPlayer(dramaBean, downloadEntity.getFilePath(), downloadEntity.getUrl());
            }
        } else if (downloadEntity.getState() == DownloadEntity.STATE_RUNNING) {
            // Text and icon change at once, before the task reacts; the next bind replaces them
            // with the real state.
            viewHolder.infoView.setText("正在停止中…");
            viewHolder.pauseView.setSelected(false);

            AriaDownloadHandler.getInstance().stopTask(downloadEntity.getId());

        } else if (downloadEntity.getState() == DownloadEntity.STATE_FAIL) {
            viewHolder.infoView.setText("重新开启任务…");
            viewHolder.pauseView.setSelected(true);

            // Failed tasks are retried; any state that is neither complete, running nor failed is
            // resumed.
            AriaDownloadHandler.getInstance().retryTask(downloadEntity.getId());
        } else {
            viewHolder.infoView.setText("正在开启任务…");
            viewHolder.pauseView.setSelected(true);

            AriaDownloadHandler.getInstance().resumeTask(downloadEntity.getId());
        }
    }

    private void openPlayer(DramaBean dramaBean, String filePath, String url) {
        // The drama is stored in PlayerDetailManager under its id before the activity starts, and
        // the player is given the local file path.
        PlayerDetailManager.getInstance().cacheDrama(dramaBean.getId(), dramaBean, false);

        PlayDetailActvity.start(getContext(), dramaBean, dramaBean.getId(), filePath);
    }
}
