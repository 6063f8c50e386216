/*
 * Follows an app's activity lifecycle to keep analytics sessions and a navigation flow. Creation
 * and start events push entries onto three index-aligned lists (activity, name, created-or-started
 * flag), while stop and destroy events remove them, and each change rebuilds the flow string and
 * hands it to Dispatcher. The first creation on an empty stack starts a session. Enter/exit events
 * count visible activities, and a count of zero records the background time and arms a timeout
 * message; onActivityResumed opens a new session if that timeout has passed. An empty stack after
 * a destroy ends the session.
 */
package com.talvonix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

class SessionTracker extends LifecycleBase {

    /*track background time*/
    private long backgroundTime;
    /*track if in background*/
    boolean inBackground = false;

    /**
     * Set when the last visible activity exits and cleared on resume or app quit, so a timeout is
     * only checked after a real trip to the background.
     */
    boolean sessionPending;

    /*track activity in/out*/
    private int activityCount;

    /* track activity life cycle */
    private ArrayList<Activity> activityStack = new ArrayList<Activity>();

    /**
     * Kept the same length as activityStack and activityCreatedFlags; index i of all three
     * describes one entry.
     */
    private ArrayList<String> flowNames = new ArrayList<String>();

    /**
     * True for entries pushed by onActivityCreated, false for those pushed by onActivityStarted;
     * destroy only removes true entries and stop only removes false ones.
     */
    private ArrayList<Boolean> activityCreatedFlags = new ArrayList<Boolean>();


    /*Timer to track session inactivity*/
    private Handler timeoutHandler = new TimeoutHandler(this);

    /*Log    tag*/
    String tag = SessionTracker.class.getName();

    /**
     * Instantiates a new session tracker.
     */
    public SessionTracker(Context context) {
        super(context);
    }

    /**
     * Save current screen.
     */
    private void saveCurrentScreen(String screen) {
        // Replaces the shared current screen with a record stamped with the current date, time and
        // epoch milliseconds.
        ScreenRecord screenRecord = new ScreenRecord();
        screenRecord.screenName = screen;
        screenRecord.date = AppUtils.getCurrentDate();
        screenRecord.time = AppUtils.getCurrentTime();
        screenRecord.timestamp = System.currentTimeMillis();
        AppContext.getInstance().currentScreen = screenRecord;
    }

    /**
     * Checks for session timeout.
     *
     * @param timestamp the timestamp
     * @return true, if successful
     */
    private boolean isSessionTimedOut(long timestamp) {
        // The timeout is held in seconds, so it is scaled to milliseconds: with a 30 s timeout and
        // backgroundTime 1000, a resume at 32000 gives 31000 > 30000 and counts as timed out.
        long elapsedTime = (timestamp - backgroundTime);
        return elapsedTime > AppContext.getInstance().sessionTimeout * 1000;
    }


    private void reportFlow() {
        try {
            if (!flowNames.isEmpty()) {
                // Joins names oldest first with "$", e.g. ["Main", "Game"] gives "Main$Game".
                String flow = "";
                for (int i = 0; i < flowNames.size(); i++) {
                    flow += flowNames.get(i);
                    if (i != flowNames.size() - 1) {
                        flow += "$";
                    }
                }
                FlowRecord record = new FlowRecord();
                record.flow = flow;
                record.timestamp = System.currentTimeMillis();
                AppContext.getInstance().currentFlow = record;
                // Any exception here is only logged, so a failed save never breaks the lifecycle
                // callback that called it.
                Dispatcher.getInstance().saveFlow(record);
            }
        } catch (Exception e) {
            Logger.debug(tag, "CreateFlowNull");
        }
    }


    /*Create, Prepare and Save Session Record*/
    private void startSession() {
        // Each call replaces the shared currentSession, so later Dispatcher calls apply to the
        // newest session.
        SessionRecord session = new SessionRecord();
        session.userId = AppContext.getInstance().userId;
        session.startTime = System.currentTimeMillis();
        session.date = AppUtils.getCurrentDate();
        session.time = AppUtils.getCurrentTime();
        session.dateTime = AppUtils.combineDateTime(AppUtils.getCurrentDate(), AppUtils.getCurrentTime());

        AppContext.getInstance().currentSession = session;
        Dispatcher.getInstance().saveSession(session);
    }


    /**
     * @desc Get className using custom way
     * @param activity the activity to name
     */
    private String getActivityName(Activity activity) {
        String name = activity.getClass().getSimpleName();
        // Keeps only the text after the last dot, e.g. "a.Main" becomes "Main"; a name without a
        // dot is returned unchanged.
        int i = name.lastIndexOf(".");
        if (i != -1)
            name = name.substring(i + 1);
        return name;
    }

    @Override
    void registerLifecycleCallbacks() {
        try {
            // A failed cast or registration is logged instead of thrown, leaving the tracker
            // without lifecycle events.
            Application application = (Application) context.getApplicationContext();
            if (application != null) application.registerActivityLifecycleCallbacks(new LifecycleListener(this));
        } catch (Exception e) {
            Logger.error(tag, "Fail to Monitor Activity Lifecycle", e);
        }
    }

    public void onActivityCreated(Activity activity) {
        try {
            // An empty stack means no tracked activity exists, so this is treated as an app
            // launch.
            if (activityStack.isEmpty()) {
                AppUtils.refreshDeviceInfo(context);
                AppUtils.refreshAppInfo(context);
                Logger.debug(tag, "Create session when app started");
                inBackground = false;
                startSession();
                AppContext.getInstance().appStartTime = System.currentTimeMillis();
                // Schedules message code 2 on the timeout handler ten seconds after launch.
                timeoutHandler.sendEmptyMessageDelayed(2, 10000);
            }

            // All three lists grow together here to stay index-aligned.
            activityStack.add(activity);
            flowNames.add(getActivityName(activity));
            activityCreatedFlags.add(true);
            reportFlow();
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityStarted(Context context, String name) {
        try {
            // An empty name falls back to the class name, which requires context to be an
            // Activity; a failed cast is swallowed by the catch.
            if (name.isEmpty()) name = getActivityName((Activity) context);
            if (!activityStack.isEmpty()) {
                // The top entry was pushed by onActivityCreated for this same activity: its name
                // and flag are dropped so the started entry below replaces them, while the
                // activity itself stays on the stack.
                if (activityCreatedFlags.get(activityCreatedFlags.size() - 1)
                        && activityStack.get(activityStack.size() - 1) == context) {
                    flowNames.remove(flowNames.size() - 1);
                    activityCreatedFlags.remove(activityCreatedFlags.size() - 1);
                    Dispatcher.getInstance().updateFlow(AppContext.getInstance().currentFlow, AppContext.getInstance().flowState);
                } else if (!activityCreatedFlags.get(activityCreatedFlags.size() - 1)
                        && activityStack.get(activityStack.size() - 1) == context
                        && flowNames.get(activityStack.size() - 1).equalsIgnoreCase(name)) {
                    // Same activity already on top as a started entry with the same name, so
                    // nothing is added and the flow is not reported again.
                    return;
                } else {
                    activityStack.add((Activity) context);
                }
            } else {
                activityStack.add((Activity) context);
            }
            // Every path reaching here has either kept or pushed an activity, so adding a name and
            // flag keeps the lists aligned.
            flowNames.add(name);
            activityCreatedFlags.add(false);

            reportFlow();
        } catch (Exception e) {
        }
    }

    public void onActivityDestroyed(Activity activity) {
        try {
            // app is going to quit
            // must check for the activity that fire it to prevent duplicate
            int currentIndex = activityStack.lastIndexOf(activity);
            // lastIndexOf gives -1 for an untracked activity; entries pushed by onActivityStarted
            // are left for onActivityStopped to remove.
            if (currentIndex >= 0 && activityCreatedFlags.get(currentIndex)) {
                activityStack.remove(currentIndex);
                flowNames.remove(currentIndex);
                activityCreatedFlags.remove(currentIndex);
                reportFlow();
            }
            // Runs whether or not an entry was removed above, so any destroy seen with an empty
            // stack ends the session.
            if (activityStack.isEmpty()) {
                Logger.debug(tag, "App quit, update session and end");
                sessionPending = false;
                // Cancels a pending background timeout so it cannot act on the ended session.
                timeoutHandler.removeMessages(1);
                //update session record
                Dispatcher.getInstance().endSession(System.currentTimeMillis());
            }

        } catch (Exception e) {
            Logger.debug(tag, "Destroy null");
        }
    }

    @Override
    public void onActivityStopped(Context context, String name) {
        try {
            // An empty name was stored as the class name by onActivityStarted.
            if (name.isEmpty()) name = getActivityName((Activity) context);
            // find the last entry with this name in the stack, ignoring case as the checks do
            int currentIndex = flowNames.size() - 1;
            while (currentIndex >= 0 && !flowNames.get(currentIndex).equalsIgnoreCase(name)) currentIndex--;
            // remove it only if it was added by name (not created) and still matches the context and name
            if (!activityCreatedFlags.get(currentIndex)
                    && activityStack.get(currentIndex) == context
                    && flowNames.get(currentIndex)
                    .equalsIgnoreCase(name)) {
                activityStack.remove(currentIndex);
                flowNames.remove(currentIndex);
                activityCreatedFlags.remove(currentIndex);
                reportFlow();
            }

        } catch (Exception e) {
        }
    }

    public void onActivityPaused(Activity activity) {
        String pauseClassName = getActivityName(activity);
        // Only the class name and time are passed on; the paused activity itself is not tracked.
        Dispatcher.getInstance().recordPause(pauseClassName, System.currentTimeMillis());
        Logger.debug(tag, "Activity = " + pauseClassName + " onPause...");
    }

    public void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        /* Check if session has timed out */
        if (sessionPending && isSessionTimedOut(now)) {
            Logger.debug(tag, "Bring Activity to Front, New Session created due to timeout");
            startSession();
        }
        sessionPending = false;
        // The app is in the foreground again, so the pending background timeout is cancelled.
        timeoutHandler.removeMessages(1);
        String resumeClassName = getActivityName(activity);
        saveCurrentScreen(resumeClassName);
        Logger.debug(tag, "Activity = " + resumeClassName + " onResume...");
    }

    public void onActivityEnter(Activity activity) {
        activityCount++;
    }

    public void onActivityExit(Activity activity) {
        // Balanced by onActivityEnter; reaching zero means no activity of the app is visible.
        activityCount--;
        // Check if app moved in background
        if (activityCount == 0) {
            sessionPending = true;
            backgroundTime = System.currentTimeMillis();
            inBackground = true;
            Logger.debug(tag, "Moved to Background");
            // Removing before sending leaves at most one timeout message 1 queued, restarted at
            // each move to the background.
            timeoutHandler.removeMessages(1);

            timeoutHandler.sendEmptyMessageDelayed(1, AppContext.getInstance().sessionTimeout * 1000);
        }
    }

}
