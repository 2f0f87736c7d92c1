package com.galvivo.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import skin.support.widget.SkinCompatSupportable;

/**
 * Base of the app's fragments: shows getLayoutResId(), pads the top view under the status bar in
 * immersive pages, then runs initView().
 */
public abstract class BaseFragment extends Fragment implements SkinCompatSupportable {

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 gives a plain empty page.
        rootView = getLayoutResId() == 0 ? new FrameLayout(inflater.getContext())
                : inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersive() && getTopViewId() != 0) {
            View topView = view.findViewById(getTopViewId());
            if (topView != null) {
                topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + getStatusBarHeight(),
                        topView.getPaddingRight(), topView.getPaddingBottom());
            }
        }
        initView();
    }

    protected abstract int getLayoutResId();

    protected void initView() {
    }

    /** Whether the page is drawn under the status bar. */
    protected boolean isImmersive() {
        return false;
    }

    /** The view that gets the status bar height as extra top padding in immersive pages. */
    protected int getTopViewId() {
        return 0;
    }

    public View getLayoutView() {
        return rootView;
    }

    /** The page became visible. */
    public void onVisible() {
    }

    /** Redraws the views that depend on the skin. */
    public void refreshViews() {
    }

    @Override
    public void applySkin() {
        refreshViews();
    }

    /** Headers every request of this page sends. */
    public Map<String, String> getDefaultHeaderParams() {
        return new HashMap<>();
    }

    /** Dark status bar text on a light bar, or light text on a dark one. */
    public void updateStatusBarTextMode(boolean dark) {
        setLightStatusBar(dark);
    }

    private void setLightStatusBar(boolean dark) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(dark);
    }

    /** As updateStatusBarTextMode(dark), and paints the status bar with the given colour. */
    public void updateStatusBarTextMode(boolean dark, int color) {
        setLightStatusBar(dark);
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
