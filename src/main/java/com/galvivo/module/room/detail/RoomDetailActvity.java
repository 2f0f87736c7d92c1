/*
 * Runs the room player screen and finishes the previous instance whenever a new one starts,
 * tracking the newest in a static field. The launch helpers pass the movie id, cover, play URL and
 * create flag as intent extras, and launchRoom first stores the pending room id and password in
 * PlayerDetailManager. initView validates the extras, connects the room socket, registers for
 * EventBus events, sets up RoomDetailLayout with RoomDetailUIManager, loads the room and starts
 * the ad and battery hooks. onPause and onDestroy undo these steps.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.event.AutoCloseAppEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.RoomDetailLayout;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.mgr.RoomDetailUIManager;
import com.galvivo.module.room.mgr.RoomSocketManager;
import com.galvivo.third.screen_lock.BatteryChangeReceiver;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.DialogManagerSelector;
import com.galvivo.views.widgets.CommonToast;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放界面
 */
public class RoomDetailActvity extends BaseActivity {
    /**
     * -1 marks a missing id: launchDetail refuses it and parseIntent treats it as failure.
     */
    private int movieId = -1;
    private String cover;
    private String playUrl;
    private BatteryChangeReceiver batteryReceiver;
    private boolean create;
    /**
     * Null when parseIntent fails before it is looked up, which onDestroy checks for.
     */
    RoomDetailLayout playerLayout;

    /**
     * The most recently started screen, used to finish the previous one and to decide which screen
     * owns the socket and password cleanup.
     */
    private static RoomDetailActvity instance;

    public static void launchDetail(Context context, int movieId, String cover,
                                    String playUrl,boolean create) {
        // A missing id starts nothing and gives no feedback.
        if (movieId == -1) {
            return;
        }

        // Launching from inside this screen finishes the current one before the new one starts.
        if (context instanceof RoomDetailActvity) {
            ((RoomDetailActvity) context).finish();
        }

        Intent intent = new Intent(context, RoomDetailActvity.class);
        // These extra keys must match the ones read in parseIntent.
        intent.putExtra("movieId", movieId);
        intent.putExtra("playUrl", playUrl);
        intent.putExtra("cover", cover);
        intent.putExtra("create", create);
        context.startActivity(intent);
    }

    public static void launchByMovieId(Context context, int movieId, boolean create) {
        // Empty cover and play URL make initView call setup with false.
        launchDetail(context, movieId, "", "",create);
    }

    /**
     * movieId must parse as an int, or NumberFormatException is thrown after PlayerDetailManager
     * has already been updated. A null roomId is stored as the text "null".
     */
    public static void launchRoom(Context context, String movieId, String roomId,
                                  boolean create, String roomPwd) {
        PlayerDetailManager.getInstance().pendingRoomId = String.valueOf(roomId);
        PlayerDetailManager.getInstance().movieId = String.valueOf(movieId);
        // The password is kept as given, null included, until the live screen's onDestroy clears
        // it.
        PlayerDetailManager.getInstance().pendingRoomPwd = roomPwd;
        launchByMovieId(context, Integer.parseInt(movieId), create);
    }

    public void registerBatteryReceiver()  {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // A new receiver is created on each call, and only the latest one is kept for
        // unregistering.
        batteryReceiver = new BatteryChangeReceiver();
        RoomDetailActvity.this.registerReceiver(batteryReceiver, intentFilter);
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            // Clearing the field makes a second call do nothing. onPause and onDestroy can then
            // both run it without unregistering the same receiver twice, which Android rejects
            // with an exception.
            batteryReceiver = null;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.room_player;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The older screen is finished but keeps its socket and password, since its onDestroy sees
        // it is no longer the instance.
        if (RoomDetailActvity.instance != null) {
            RoomDetailActvity.instance.finish();
        }

        // Set before the intent check, so a screen that fails the check still clears the static
        // state in its onDestroy.
        RoomDetailActvity.instance = this;

        if (!parseIntent()) {
            CommonToast.showToast("参数获取异常！");
            finish();
            return;
        }

        RoomSocketManager.getInstance().connect(this);
        EventBus.getDefault().register(this);

        playerLayout = findViewById(R.id.room_detail_player);
        // The second argument is true only when a non-empty play URL was passed.
        playerLayout.setup(this, !TextUtils.isEmpty(playUrl));
        RoomDetailUIManager.getInstance().init(this, playerLayout);
        // Top padding equals the status bar height, because initStatusBar lets the content draw
        // behind the status bar.
        playerLayout.setPadding(playerLayout.getPaddingLeft(),
                SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()),
                playerLayout.getPaddingRight(),
                playerLayout.getPaddingBottom());
        playerLayout.loadRoom(movieId, cover, playUrl,create);

        AdvInterstitialDialog.show(RoomDetailActvity.this, GlobalApp.getInteger(R.integer.ad_interstitial_play));

        registerBatteryReceiver();

        MaxAdsManager.getInstance().loadOrShowPlayPauseAd(this, false);
        MaxAdsManager.getInstance().loadOrShowPlayDetailAds(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        playerLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread, so the toast and the handler post run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoCloseAppEvent(AutoCloseAppEvent event) {
        Log.d("AutoClosePlayManager", "onAutoCloseAppEvent ... ");
        Toast.makeText(this, "播放定时关闭...",
                Toast.LENGTH_LONG).show();
        // After 100 ms, every activity in the task is finished and the process is killed, so
        // nothing after this event runs.
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        // The player layout gets the back press first. Next, PlayerDetailManager may block leaving
        // and show a selector dialog instead. The screen closes only when both let it through.
        if (playerLayout.handleBackPressed()) {
            return;
        }
        if (!PlayerDetailManager.getInstance().isExitAllowed()) {
            DialogManagerSelector.showSelector(this);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RoomDetailUIManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Only the live screen clears the instance and password and closes the socket; a screen that
        // a newer one finished leaves them to that one.
        boolean current = RoomDetailActvity.instance == this;
        if (current) {
            RoomDetailActvity.instance = null;
            PlayerDetailManager.getInstance().pendingRoomPwd = null;
            RoomSocketManager.getInstance().disconnect(this);
        }
        // Null when parseIntent failed before the layout was looked up.
        if (null != playerLayout) {
            playerLayout.onDestroy();
        }

        // Pairs with the registration made in initView.
        EventBus.getDefault().unregister(this);

        AdvManager.getInstance().release(this);

        unregisterBatteryReceiver();

        if (current) {
            RoomSocketManager.getInstance().disconnect(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when leaving for good. The UI manager is released and the battery receiver
        // removed here, ahead of onDestroy, whose unregister then finds the field null.
        if (isFinishing()) {
            RoomDetailUIManager.getInstance().release();
            unregisterBatteryReceiver();
        }
    }

    @Override
    public void initStatusBar(Context context) {
        super.initStatusBar(context);
        // Lays the content out behind both system bars, with a transparent status bar and a white
        // navigation bar. initView pads the player by the status bar height to make up for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        }
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Portrait turns on system window fitting for the player, and any other orientation turns
        // it off. playerLayout must already be set by initView when this runs.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            playerLayout.setFitsSystemWindows(true);
        }
        else {
            playerLayout.setFitsSystemWindows(false);
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public boolean parseIntent() {
        Intent intent = getIntent();
        movieId = intent.getIntExtra("movieId", -1);
        cover = intent.getStringExtra("cover");
        playUrl = intent.getStringExtra("playUrl");
        create = intent.getBooleanExtra("create", false);
        // Only a present id other than -1 counts as success; cover and play URL may be null when
        // absent.
        if (movieId != -1) {
            return true;
        }
        return false;
    }

}
