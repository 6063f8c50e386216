/*
 * Runs on the main looper, so the session end happens on the same thread as the lifecycle
 * callbacks; other message codes are ignored, and endSession needs AppContext.currentSession to be
 * set.
 */
package com.talvonix.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1: the app stayed in background for the session timeout, so the session ends.
 */
class TimeoutHandler extends Handler {

    private final SessionTracker tracker;

    TimeoutHandler(SessionTracker tracker) {
        super(Looper.getMainLooper());
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Logger.debug(tracker.tag, "Session timed out in background, end session");
            Dispatcher.getInstance().endSession(System.currentTimeMillis());
        }
    }
}
