package com.galvivo.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elneren.lib.skin.base.BaseSkinActivity;

/**
 * Base of the start screen: shows getLayoutId() full screen, then runs initData().
 */
public abstract class BaseSplashActivity extends BaseSkinActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /** Sets up the status bar; the start screen calls it when it is ready. */
    public void initImmersionBar(Context context) {
    }
}
