/*
 * Lists the episodes of one play source of a drama in a horizontal row below a title, marks the
 * selected episode and posts PlayerEpisodeSelectedEvent with 0 on a tap. setDrama picks the listed
 * source by index. setVideoItemSelect records the selection and lists whichever source holds it.
 * getVideoBySource maps the selection onto another source by episode number. Each change redraws
 * the whole row through the inner adapter, which reads videoList and selected directly.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of one play source in a row under a count title; the selected one is marked and a
 * tap posts PlayerEpisodeSelectedEvent.
 */
public class EpisodeListLayout extends LinearLayout {
    /** The episodes listed, those of the selected source. */
    public List<DramaVideosBean> videoList = new ArrayList<>();
    /**
     * Kept by setDrama so that setVideoItemSelect and getVideoBySource can search every source,
     * not only the listed one.
     */
    private DramaBean drama;
    private DramaVideosBean selected;
    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(getContext());
            int dp = (int) getResources().getDisplayMetrics().density;
            view.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DramaVideosBean video = videoList.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(video.getTitle());
            // Marking compares references, so only the exact object passed to setVideoItemSelect
            // is marked, not an equal copy.
            view.setTextColor(video == selected ? 0xFFFF4A4A : Color.DKGRAY);
            view.setOnClickListener(v -> {
                // The row is marked before the event is posted, so it already shows the new choice
                // when subscribers run.
                setVideoItemSelect(video);
                EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(video, 0));
            });
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }
    };

    public EpisodeListLayout(Context context) {
        this(context, null);
    }

    public EpisodeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lists the episodes of the drama's source at sourceIndex.
     */
    public void setDrama(DramaBean drama, int sourceIndex) {
        this.drama = drama;
        // drama must not be null here, because getVideoSourceData is called on it at once.
        List<VideoSourceData> sources = drama.getVideoSourceData();
        // An index outside 0..size-1 (e.g. 3 with three sources) or a drama without sources lists
        // nothing; otherwise the source's own list is shown, not a copy.
        videoList = sources == null || sourceIndex < 0 || sourceIndex >= sources.size()
                ? new ArrayList<>() : sources.get(sourceIndex).getVideoList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the episode, listing its source when it is of another one.
     */
    public void setVideoItemSelect(DramaVideosBean video) {
        selected = video;
        // When the episode is already listed, or there is no drama to search, only the mark
        // changes.
        if (drama != null && video != null && !videoList.contains(video)) {
            // The loop has no break, so if several sources hold the episode, the last of them is
            // listed.
            for (VideoSourceData source : drama.getVideoSourceData()) {
                if (source.getVideoList().contains(video)) {
                    videoList = source.getVideoList();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setEpisodeCount(int count, DramaBean drama) {
        // A season drama shows e.g. 共12集 for count 12; any other drama gets a fixed title, and
        // count is not shown.
        titleView.setText(drama.isSeason() ? "共" + count + "集" : "选集");
    }

    public void scrollToSelected() {
        int index = videoList.indexOf(selected);
        // indexOf gives -1 when nothing is selected or the selection is not listed, and then the
        // row keeps its scroll position.
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    public boolean isShowing() {
        // isShown is false when this view or any ancestor is not visible, or when the view is not
        // attached to a window.
        return isShown();
    }

    /**
     * The episode of the source at sourceIndex with the number of the selected one, else that
     * source's first episode; null when there is no such source.
     */
    public DramaVideosBean getVideoBySource(int sourceIndex) {
        if (drama == null || drama.getVideoSourceData() == null
                || sourceIndex < 0 || sourceIndex >= drama.getVideoSourceData().size()) {
            return null;
        }
        List<DramaVideosBean> videos = drama.getVideoSourceData().get(sourceIndex).getVideoList();
        for (DramaVideosBean video : videos) {
            // Matches by episode number across sources: if the selected episode is number 5 in
            // source 0, sourceIndex 1 yields source 1's entry numbered 5. With no selection this
            // never matches.
            if (selected != null && video.getEpisode() == selected.getEpisode()) {
                return video;
            }
        }
        // With no episode of that number, the source's first episode is returned, or null for an
        // empty source.
        return videos.isEmpty() ? null : videos.get(0);
    }
}
