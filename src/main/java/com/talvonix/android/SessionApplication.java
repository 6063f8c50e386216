/*
 * Application subclass the manifest must name; onCreate builds the tracker and registers its
 * callbacks before any activity starts, and the tests expect the first activity to open a session.
 */
package com.talvonix.android;

import android.app.Application;

/**
 * The application that the manifest names: creates the session tracker and registers its callbacks.
 */
public class SessionApplication extends Application {

    /* App code reports screens by name through this tracker */
    public static LifecycleBase tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = new SessionTracker(this);
        tracker.registerLifecycleCallbacks();
    }
}
