/*
 * Adds a retry hook to AbsStatefulLayout. A listener given through setOnLoadingListener or
 * showError is stored, and clicks on the view with id z are passed to its onRetryClick.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.views.widgets.AbsStatefulLayout;

public class StatefulLayout extends AbsStatefulLayout implements View.OnClickListener {

    public StatefulLayout(Context context) {
        super(context);
    }

    @Override
    protected void onStateChanged(State state) {
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnLoadingListener loadingListener;

    public interface OnLoadingListener {
        void onRetryClick(View view);
    }

    /**
     * initStateViews runs before the lookup of z. The listener is stored even when z is absent,
     * but then no click is wired and onRetryClick is never called from this layout.
     */
    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        super.initStateViews();
        this.loadingListener = loadingListener;
        View retryView = this.findViewById(R.id.z);
        if(retryView ==null){
            return;
        }
        retryView.setOnClickListener(this);

    }

    /** Shows the error view and sends its retry clicks to loadingListener (a null keeps the one set before). */
    public void showError(OnLoadingListener loadingListener) {
        if (loadingListener != null) {
            setOnLoadingListener(loadingListener);
        }
        showError();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive with no listener set are dropped.
        if (v.getId() == R.id.z) {
            if (loadingListener != null) {
                loadingListener.onRetryClick(v);
            }

        }
    }
}
