package com.galvivo.card;

import android.content.Context;
import android.view.View;

import com.galvivo.event.SearchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A search result drama (card 9): the ranking row, whose tap goes to the search host, which opens
 * the drama or, in pick mode, returns it.
 */
public class SearchMovieItemCardImpl extends FindMovieItemCardImpl {

    public SearchMovieItemCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        SearchEvent event = new SearchEvent(3);
        event.drama = drama;
        EventBus.getDefault().post(event);
    }
}
