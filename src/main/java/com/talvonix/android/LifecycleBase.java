/*
 * Tracker surface the application holds: a subclass registers its lifecycle callbacks once, and
 * apps report named screens by hand through the start and stop methods.
 */
package com.talvonix.android;

import android.content.Context;

/**
 * The tracker as the app sees it: registers for lifecycle callbacks and takes screens by name.
 */
public abstract class LifecycleBase {

    Context context;

    LifecycleBase(Context context) {
        this.context = context;
    }

    abstract void registerLifecycleCallbacks();

    public abstract void onActivityStarted(Context context, String name);

    public abstract void onActivityStopped(Context context, String name);
}
