/*
 * Runs messages on the main looper and forwards them to an owner held only weakly, so queued
 * messages do not keep the owner alive.
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands its messages to an owner it holds weakly.
 */
public class WorkHandler extends Handler {

    public interface IWorkHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IWorkHandler> owner;

    public WorkHandler(IWorkHandler owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IWorkHandler target = owner.get();
        // Once the owner has been collected, its pending messages are dropped silently.
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
