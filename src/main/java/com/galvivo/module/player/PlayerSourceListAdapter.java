/*
 * Shows a drama's play sources as tappable text rows and marks in red the source whose episode
 * list holds the selected episode. setDrama and setSelected each replace state and redraw every
 * row. getSelectedIndex scans the sources for the selected episode and serves both the row marking
 * and getSelectedSource. A tap posts PlayerSourceSelectedEvent with the row's position and 1, and
 * subscribers make the switch.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The play sources of a drama in a row; the one holding the selected episode is marked, a tap
 * posts PlayerSourceSelectedEvent.
 */
public class PlayerSourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<VideoSourceData> sources = new ArrayList<>();
    private DramaVideosBean selected;

    public PlayerSourceListAdapter(Context context) {
        this.context = context;
    }

    public void setDrama(DramaBean drama) {
        // A null drama or a drama without sources gives an empty list, so getItemCount is 0 and
        // getSelectedSource returns null; otherwise the drama's own list is held, not a copy.
        sources = drama == null || drama.getVideoSourceData() == null ? new ArrayList<>() : drama.getVideoSourceData();
        notifyDataSetChanged();
    }

    public void setSelected(DramaVideosBean video) {
        selected = video;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).getVideoList().contains(selected)) return i;
        }
        // Falls back to 0 when no source holds the selected episode, so the first row is marked
        // and is what getSelectedSource returns.
        return 0;
    }

    public VideoSourceData getSelectedSource() {
        // The empty check is needed because the fallback index 0 would fail on an empty list.
        return sources.isEmpty() ? null : sources.get(getSelectedIndex());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Density is truncated to a whole number, e.g. 2.75 becomes 2, so the horizontal padding
        // is 24 px there.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        view.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(sources.get(position).getSourceCn());
        // The sources are scanned again for each bound row; only the row matching that scan turns
        // red.
        view.setTextColor(position == getSelectedIndex() ? 0xFFFF4A4A : Color.DKGRAY);
        // The position is read when the row is tapped, not when it is bound, so it is still
        // correct after rows move.
        view.setOnClickListener(v -> EventBus.getDefault().post(new PlayerSourceSelectedEvent(holder.getAdapterPosition(), 1)));
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }
}
