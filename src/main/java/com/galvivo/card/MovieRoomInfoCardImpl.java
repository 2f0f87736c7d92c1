package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llkjixsjie.android.R;

/**
 * The info header of the watch-together detail page: the plain detail page's, with the play
 * sources (a title and the list the room page fills) below it, which the room hides from members.
 */
public class MovieRoomInfoCardImpl extends MovieInfoCardImpl {

    public MovieRoomInfoCardImpl(Context context) {
        super(context);
    }

    public MovieRoomInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        LinearLayout root = (LinearLayout) getChildAt(getChildCount() - 1);
        TextView title = newText(14, "#333333");
        title.setId(R.id.tv_source_title);
        title.setText("播放源");
        root.addView(title);
        RecyclerView sources = new RecyclerView(getContext());
        sources.setId(R.id.source_recycler_view);
        root.addView(sources);
    }
}
