package com.galvivo.module.player.player;

import android.view.View;

import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.player.views.PlayerControllerImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * Default answers to the player controls: play and pause are left to the controller, next
 * episode asks the page for it (menu event 5).
 */
public class ControllerListenerImpl implements PlayerControllerImpl.OnControllerListener {

    @Override
    public void onFreeTimeOver(int flag) {
    }

    @Override
    public boolean onViewPauseClicked(View view) {
        return false;
    }

    @Override
    public boolean onViewPlayClicked(View view) {
        return false;
    }

    @Override
    public boolean onViewCastClicked(View view) {
        return false;
    }

    @Override
    public boolean onViewProgressChanged(View view, int action, float progress) {
        return false;
    }

    @Override
    public boolean onViewNextClicked(View view) {
        EventBus.getDefault().post(new ShowPlayerMenuEvent(5));
        return true;
    }

    @Override
    public void onProgressUpdate(float progress) {
    }

    @Override
    public void onViewPlayStateChanged(View view, boolean isPlaying) {
    }
}
