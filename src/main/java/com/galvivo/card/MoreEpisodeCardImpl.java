/*
 * Lists the episodes of one video source in a 4-column grid of EpisodeSelectorCardImpl cards.
 * bindData only stores the drama; setCurrentVideo (or setSelectedVideo) then finds the source
 * holding the given video and rebuilds the list with that episode selected. Taps come back through
 * onCardItemClick, which moves the selection and posts the play and close events on EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.OnCardItemListener;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the more-episodes drawer: every episode of the current video's source in a grid. A
 * tap plays that episode (PlayerEpisodeSelectedEvent type 2) and closes the drawer.
 */
public class MoreEpisodeCardImpl extends AbsCardItemView implements View.OnClickListener, OnCardItemListener {

    private RecyclerListAdapter adapter;
    private DramaBean drama;
    /**
     * The item currently highlighted, kept so the next tap can clear it; null when no episode
     * matched.
     */
    private CardItemData selectedItem;

    public MoreEpisodeCardImpl(Context context) {
        super(context);
    }

    public MoreEpisodeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        setBackgroundColor(Color.WHITE);
        LinearLayout root = newColumn();
        LinearLayout titleBar = new LinearLayout(getContext());
        titleBar.setPadding(dp * 12, dp * 10, dp * 12, dp * 10);
        TextView titleView = new TextView(getContext());
        titleView.setText("选集");
        titleView.setTextSize(16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView closeView = new TextView(getContext());
        closeView.setText("关闭");
        closeView.setTextColor(Color.parseColor("#999999"));
        closeView.setOnClickListener(this);
        titleBar.addView(closeView);
        root.addView(titleBar);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new RecyclerListAdapter(getContext());
        // Every card type gets an episode card. Setting this object as the list interface routes
        // taps to onCardItemClick.
        adapter.setCardFactory((context, cardType) -> new EpisodeSelectorCardImpl(context));
        adapter.setListInterface(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(dp * 8, 0, dp * 8, 0);
        // Zero height with weight 1 lets the grid fill the space the title bar leaves.
        root.addView(recyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindData(CardItemData data) {
        // Nothing is listed here; the list stays as it was until setCurrentVideo runs.
        drama = (DramaBean) data.getData();
    }

    /** Lists the episodes of video's source with video selected. */
    public void setCurrentVideo(DramaVideosBean video) {
        List<CardItemData> items = new ArrayList<>();
        selectedItem = null;
        if (drama != null && video != null && drama.getVideoSourceData() != null) {
            for (VideoSourceData source : drama.getVideoSourceData()) {
                // Only the first source whose list contains the video is shown, because of the
                // break after its loop.
                if (!source.getVideoList().contains(video)) {
                    continue;
                }
                for (DramaVideosBean episode : source.getVideoList()) {
                    CardItemData item = new CardItemData(0, episode);
                    // Selection matches by identity, so a video equal to an episode but not the
                    // same object lists the source with nothing selected.
                    if (episode == video) {
                        item.setSelected(true);
                        selectedItem = item;
                    }
                    items.add(item);
                }
                break;
            }
        }
        adapter.setItems(items);
        adapter.refreshAll();
    }

    /** Moves the selection to video, changing the listed source when video is of another one. */
    public void setSelectedVideo(DramaVideosBean video) {
        // Rebuilds the whole list, even when the video is in the source already shown.
        setCurrentVideo(video);
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView view) {
        CardItemData item = view.getItemData();
        // By now the tapped card has already marked its own item selected and redrawn it, so a tap
        // on the current episode posts nothing.
        if (item == selectedItem) {
            return;
        }
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            // The old item is redrawn at its position so its highlight goes away.
            adapter.refreshItem(selectedItem.position);
        }
        selectedItem = item;
        EventBus.getDefault().post(new PlayerEpisodeSelectedEvent((DramaVideosBean) data, 2));
        EventBus.getDefault().post(new MoreEpisodeEvent(false));
    }

    @Override
    public void onCardItemAction(int actionType, Object data, AbsCardItemView itemView) {
    }

    @Override
    public void onClick(View v) {
        // Only the close label has this click listener, so this runs only from that label.
        EventBus.getDefault().post(new MoreEpisodeEvent(false));
    }
}
