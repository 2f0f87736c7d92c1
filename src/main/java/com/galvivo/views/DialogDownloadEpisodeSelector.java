/*
 * Builds a bottom dialog with a scrolling list of download cards, one per episode of each video
 * source in turn. A card click passes its episode as a one-item list to
 * DownloadPlayerCenter.download together with the drama.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.OnCardItemListener;
import com.galvivo.card.DownloadVideoCardImpl;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.utils.DownloadPlayerCenter;

import java.util.Collections;

/**
 * Picks episodes of the drama to download: the episodes of each line in turn, each a
 * DownloadVideoCardImpl naming its line and episode; its download button downloads that
 * episode.
 */
public class DialogDownloadEpisodeSelector {

    public static void show(final Context context, final DramaBean drama, DramaVideosBean current) {
        // A null drama, or one with no videos, shows nothing.
        if (drama == null || drama.getVideos() == null || drama.getVideos().isEmpty()) {
            return;
        }
        // One listener is shared by all cards; the clicked card's data is its episode.
        OnCardItemListener listener = new OnCardItemListener() {
            @Override
            public void onCardItemClick(int position, Object data, AbsCardItemView view) {
                // The data is cast to DramaVideosBean, matching the CardItemData each card is
                // bound with below.
                DownloadPlayerCenter.download(context, drama, Collections.singletonList((DramaVideosBean) data));
            }

            @Override
            public void onCardItemAction(int actionType, Object data, AbsCardItemView itemView) {
            }
        };
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Sources are walked in order and each source's episodes in order, so an episode listed
        // under two sources gets two cards.
        for (VideoSourceData source : drama.getVideoSourceData()) {
            for (DramaVideosBean video : source.getVideoList()) {
                DownloadVideoCardImpl card = new DownloadVideoCardImpl(context);
                card.bindData(new CardItemData(video));
                card.setCardItemListener(listener);
                list.addView(card);
            }
        }
        // A ScrollView wraps the list so long episode lists can scroll.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(scrollView);
        // Docked to the bottom, full width, with height following the content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
