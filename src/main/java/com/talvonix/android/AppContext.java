/*
 * Single process-wide holder of tracker state: settings the app sets, such as userId and
 * sessionTimeout, and the session, flow and screen records now current.
 */
package com.talvonix.android;

/**
 * The tracker's state: settings that the app gives and the records now current.
 */
public class AppContext {

    private static final AppContext instance = new AppContext();

    public String userId;
    /* seconds in background before the session ends */
    public int sessionTimeout = 30;

    /**
     * Dispatcher.endSession writes endTime through this field, so it must be non-null whenever
     * that runs.
     */
    SessionRecord currentSession;
    FlowRecord currentFlow;
    ScreenRecord currentScreen;
    long appStartTime;
    /* state given to a flow record whose last screen a named start replaces */
    int flowState = 1;
    String deviceInfo;
    String appInfo;

    public static AppContext getInstance() {
        return instance;
    }
}
