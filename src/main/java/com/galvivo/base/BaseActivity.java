package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.elneren.lib.skin.base.BaseSkinActivity;
import com.galvivo.utils.bar.ImmersionBar;

/**
 * Base of the app's screens: sets up the window, shows getLayoutResId(), then runs initView and
 * initData.
 */
public abstract class BaseActivity extends BaseSkinActivity {

    /** Receives the result of an activity started with startForResult. */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<>();
    private int nextRequestCode = 0x100;

    /** The status bar set-up of screens that use one; released in onDestroy. */
    protected ImmersionBar immersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this);
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /** Starts intent for a result that goes to callback. */
    public void startForResult(Intent intent, ActivityResultCallback callback) {
        int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Window and status bar set-up, before the content is shown. */
    public void initStatusBar(Context context) {
    }

    protected abstract int getLayoutResId();

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }
}
