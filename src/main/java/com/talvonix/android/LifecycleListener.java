/*
 * Adapts Application.ActivityLifecycleCallbacks onto the tracker: each callback forwards the
 * activity to one tracker method, with started and stopped mapped to enter and exit, and
 * save-instance-state is the only callback left empty. Android calls these on the main thread in
 * lifecycle order, so for each activity the tracker sees create, enter, resume, pause, exit and
 * destroy.
 */
package com.talvonix.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands the application's activity lifecycle callbacks on to the session tracker.
 */
class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final SessionTracker tracker;

    LifecycleListener(SessionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        tracker.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        tracker.onActivityEnter(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.onActivityExit(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        tracker.onActivityDestroyed(activity);
    }
}
