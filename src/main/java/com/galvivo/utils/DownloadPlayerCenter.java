package com.galvivo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.DownloadAriaMovieCardImpl;
import com.galvivo.card.FlowAdvCardImpl;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Episode downloads: adds Aria tasks (each keeps its drama, with the one episode, as JSON in the
 * extend field, the episode's path unchanged) and opens the downloads list.
 */
public class DownloadPlayerCenter {

    /** Parses the episode's play path, then downloads the address it gives. */
    public static void download(Context context, DramaBean drama, DramaVideosBean video, String path) {
        VideoParser.parseVideoPlayUrl(video.getSource(), path, new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean result) {
                new Handler(Looper.getMainLooper()).post(() -> addParsed(context, drama, video, result));
            }

            @Override
            public void onFailed() {
                CommonToast.showToast("下载地址无效!");
            }
        });
    }

    /**
     * The chosen episodes: the pre-download reward first, then their addresses parsed together
     * (VideoParser.parseVideoList) and each downloaded.
     */
    public static void download(Context context, DramaBean drama, List<DramaVideosBean> videos) {
        if (context instanceof Activity) {
            MaxAdsManager.getInstance().loadOrShowPreDownloadReward((Activity) context);
        }
        VideoParser.parseVideoList(videos, results -> new Handler(Looper.getMainLooper()).post(() -> {
            for (ParseVideoBean result : results) {
                addParsed(context, drama, result == null ? null : result.dramaVideo, result);
            }
        }));
    }

    /** Queues a parsed address; the toast tells whether it was added, was in the list already or had none. */
    private static void addParsed(Context context, DramaBean drama, DramaVideosBean video, ParseVideoBean result) {
        String url = result == null ? null : (result.getUrl() != null ? result.getUrl() : result.getPlayUrl());
        if (url == null || url.isEmpty()) {
            CommonToast.showToast("下载地址无效!");
        } else if (startDownload(context, drama, video, url, result.extra)) {
            CommonToast.showToast(drama.getName() + " 已加入下载！");
        } else {
            CommonToast.showToast(drama.getName() + " 已在下载列表中！");
        }
    }

    /**
     * Queues the download of url for the episode; extra (the parse's extra text) is not needed by
     * the download. An address already in the list is not added again; returns whether it was added.
     */
    public static boolean startDownload(Context context, DramaBean drama, DramaVideosBean video, String url, String extra) {
        for (DownloadEntity entity : Aria.download(context).getTaskList()) {
            if (entity.getUrl().equals(url)) {
                return false;
            }
        }
        GsonHelper gson = GsonHelper.getInstance();
        DramaBean copy = gson.fromJson(gson.toJson(drama), DramaBean.class);
        ArrayList<DramaVideosBean> videos = new ArrayList<>();
        videos.add(video);
        copy.setVideos(videos);
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        String name = drama.getId() + "_" + video.getId() + "_" + Math.abs(url.hashCode())
                + (WebUrlTools.getMediaType(url) == WebUrlTools.TYPE_M3U8 ? ".m3u8" : ".mp4");
        Aria.download(context).load(url).setFilePath(new File(dir, name).getPath())
                .setExtendField(gson.toJson(copy)).create();
        return true;
    }

    /** Opens the downloads list. */
    public static void openDownloads(Context context) {
        CommonFragmentActivity.start(context, DownloadsFragment.class);
    }

    /**
     * The download tasks with their progress (redrawn every second); a tap pauses, resumes or
     * plays; a card's delete removes its task, the button clears the list with the files.
     */
    public static class DownloadsFragment extends BaseListFragment implements View.OnClickListener {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable ticker = new Runnable() {
            @Override
            public void run() {
                reload();
                handler.postDelayed(this, 1000);
            }
        };

        @Override
        protected int getLayoutResId() {
            return R.layout.fragment_mod_list;
        }

        @Override
        protected void initView() {
            ((TextView) getLayoutView().findViewById(R.id.tv_title)).setText("我的下载");
            getLayoutView().findViewById(R.id.layout_back).setOnClickListener(this);
            TextView clear = getLayoutView().findViewById(R.id.tv_btn_clear);
            clear.setText("清空");
            clear.setOnClickListener(this);
            MaxAdsManager.getInstance().loadOrShowDownloadPageInterstitial(getActivity());
        }

        /** The downloads page's feed ad (slot 1) heads the list. */
        @Override
        public View getHeaderView() {
            return FlowAdvCardImpl.forSlot(getContext(), 1);
        }

        @Override
        public boolean isRefreshEnabled() {
            return false;
        }

        @Override
        public ICardItemFactory<?, ? extends ICardItemView<?>> getCardFactory() {
            return (context, type) -> new DownloadAriaMovieCardImpl(context);
        }

        private void reload() {
            List<DownloadEntity> tasks = Aria.download(this).getTaskList();
            List<CardItemData> items = new ArrayList<>();
            for (DownloadEntity entity : tasks) {
                items.add(new CardItemData(0, entity, GsonHelper.getInstance().fromJson(entity.getStr(), DramaBean.class)));
            }
            listHelper.adapter.setItems(items);
            listHelper.adapter.refreshAll();
            if (items.isEmpty()) {
                viewHolder.stateLayout.showEmpty();
            } else {
                viewHolder.stateLayout.showContent();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            handler.post(ticker);
        }

        @Override
        public void onPause() {
            super.onPause();
            handler.removeCallbacks(ticker);
        }

        /** A card's delete (action 1) removes its task with the file. */
        @Override
        public void onCardItemAction(int actionType, Object data, AbsCardItemView itemView) {
            if (actionType == 1) {
                AriaDownloadHandler.getInstance().deleteTask(((DownloadEntity) data).getId());
                reload();
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_back) {
                requireActivity().finish();
                return;
            }
            SampleDialog dialog = new SampleDialog(getContext());
            dialog.setTitleText("提示");
            dialog.setContentText("确认清空全部下载？");
            dialog.setOnDialogListener(submit -> {
                if (submit) {
                    AriaDownloadHandler.getInstance().clearAll();
                    reload();
                }
                dialog.dismiss();
            });
            dialog.show();
        }
    }
}
