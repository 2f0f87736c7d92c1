package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A "back to top" tip for a list: shown once the list is scrolled down a screen, a tap scrolls
 * the list back to its top.
 */
public class DetailTopScrollTextView extends AppCompatTextView {

    private RecyclerView recyclerView;

    public DetailTopScrollTextView(Context context) {
        super(context);
    }

    public DetailTopScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTopScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setVisibility(GONE);
        setOnClickListener(v -> {
            this.recyclerView.scrollToPosition(0);
            setVisibility(GONE);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                boolean far = view.computeVerticalScrollOffset() > view.getHeight();
                setVisibility(far ? VISIBLE : GONE);
            }
        });
    }
}
