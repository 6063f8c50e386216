/*
 * Keeps tracker output in memory: sessions and flows are appended as they are handed over, and
 * screen views only when their pause matches the current screen, while endSession and updateFlow
 * edit records in place.
 */
package com.talvonix.android;

import java.util.ArrayList;

/**
 * Keeps the sessions, flows and screen views that the tracker hands it.
 */
class Dispatcher {

    private static final Dispatcher instance = new Dispatcher();

    ArrayList<SessionRecord> sessions = new ArrayList<SessionRecord>();
    ArrayList<FlowRecord> flows = new ArrayList<FlowRecord>();
    ArrayList<ScreenRecord> screens = new ArrayList<ScreenRecord>();

    static Dispatcher getInstance() {
        return instance;
    }

    void saveSession(SessionRecord session) {
        sessions.add(session);
    }

    void endSession(long time) {
        AppContext.getInstance().currentSession.endTime = time;
    }

    void saveFlow(FlowRecord flow) {
        flows.add(flow);
    }

    void updateFlow(FlowRecord flow, int state) {
        flow.state = state;
    }

    void recordPause(String screenName, long time) {
        ScreenRecord screen = AppContext.getInstance().currentScreen;
        // A pause for any name other than the current screen's is ignored; duration is the pause
        // time minus the screen's start timestamp.
        if (screen != null && screen.screenName.equals(screenName)) {
            screen.duration = time - screen.timestamp;
            screens.add(screen);
        }
    }
}
