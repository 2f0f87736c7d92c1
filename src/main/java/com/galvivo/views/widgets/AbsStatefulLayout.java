/*
 * Switches a frame between its own content and three overlay views for loading, empty and error,
 * all through one private setState. The public show and hide methods only pick a State. setState
 * builds the overlays on first use, hides or restores the content children, sets each overlay's
 * visibility, and then calls the subclass hook. The hiddenContent map lets the content come back
 * with the exact visibility each child had before it was covered.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivo.views.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A container whose XML children are the content, with loading, empty and error views laid over
 * it. The error view (id z) is the retry target.
 */
public abstract class AbsStatefulLayout extends FrameLayout {

    public enum State {
        CONTENT, PROGRESS, EMPTY, ERROR
    }

    private State state = State.CONTENT;
    private View progressView;
    private TextView emptyView;
    private TextView errorView;
    /**
     * When true, leaving PROGRESS fades the loading overlay out over 300 ms instead of hiding it
     * at once.
     */
    private boolean progressFadeOutEnable;
    /** Content children hidden by the empty or error state, with the visibility to restore. */
    private final Map<View, Integer> hiddenContent = new HashMap<>();

    public AbsStatefulLayout(Context context) {
        super(context);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from setState only when the new state differs from the old one, after every view has
     * been updated.
     */
    protected abstract void onStateChanged(State state);

    /** Adds the state views once; the XML children stay as the content. */
    protected void initStateViews() {
        // The progress view doubles as the built flag, so the repeated calls from setState add no
        // duplicate children.
        if (progressView != null) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(getContext());
        FrameLayout progressLayout = new FrameLayout(getContext());
        // Clickable so that taps during loading are taken by the overlay instead of reaching the
        // content underneath.
        progressLayout.setClickable(true);
        progressLayout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView = progressLayout;
        emptyView = createTextView("暂无数据");
        errorView = createTextView("加载失败，点击重试");
        errorView.setId(R.id.z);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    public State getState() {
        return state;
    }

    public void setProgressFadeOutEnable(boolean enable) {
        this.progressFadeOutEnable = enable;
    }

    public void showLoading() {
        setState(State.PROGRESS);
    }

    /** Leaves the loading state for the content; other states stay. */
    public void hideLoading() {
        if (state == State.PROGRESS) {
            setState(State.CONTENT);
        }
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void showError() {
        setState(State.ERROR);
    }

    private void setState(State newState) {
        initStateViews();
        State oldState = state;
        state = newState;
        // PROGRESS counts as showing content, because the loading overlay lies over visible
        // content rather than replacing it.
        boolean contentShown = newState == State.CONTENT || newState == State.PROGRESS;
        // Restores once and then clears, so moving between CONTENT and PROGRESS does nothing more
        // to the children.
        if (contentShown && !hiddenContent.isEmpty()) {
            for (Map.Entry<View, Integer> entry : hiddenContent.entrySet()) {
                entry.getKey().setVisibility(entry.getValue());
            }
            hiddenContent.clear();
        } else if (!contentShown && hiddenContent.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != progressView && child != emptyView && child != errorView) {
                    hiddenContent.put(child, child.getVisibility());
                    // INVISIBLE rather than GONE keeps the children's layout space, so the frame's
                    // size does not change under the overlays.
                    child.setVisibility(INVISIBLE);
                }
            }
        }
        if (newState == State.PROGRESS) {
            // Cancels a fade-out still running from an earlier exit and resets alpha, so the
            // overlay cannot reappear half transparent.
            progressView.animate().cancel();
            progressView.setAlpha(1f);
            progressView.setVisibility(VISIBLE);
            progressView.bringToFront();
        } else if (oldState == State.PROGRESS && progressFadeOutEnable) {
            // The state check in the end action keeps the overlay if loading was shown again
            // before the action ran.
            progressView.animate().alpha(0f).setDuration(300).withEndAction(() -> {
                if (state != State.PROGRESS) {
                    progressView.setVisibility(GONE);
                }
            }).start();
        } else {
            progressView.setVisibility(GONE);
        }
        emptyView.setVisibility(newState == State.EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(newState == State.ERROR ? VISIBLE : GONE);
        // Example: calling showError twice calls onStateChanged once, and hideLoading while EMPTY
        // never reaches setState.
        if (oldState != newState) {
            onStateChanged(newState);
        }
    }
}
