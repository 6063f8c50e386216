/*
 * Robolectric tests that drive real activity lifecycles through the manifest's SessionApplication
 * and check what reaches the singleton Dispatcher and AppContext. Because both are process-wide
 * singletons, the @Before step empties the stored lists and restores the default timeout, while
 * the current records carry over between tests. The assertions pin down session boundaries, the
 * background timeout, flow paths built from open activities, manual screen reporting and screen
 * views recorded on pause.
 */
package com.talvonix.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    private final AppContext app = AppContext.getInstance();
    private final Dispatcher dispatcher = Dispatcher.getInstance();
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void clear() {
        dispatcher.sessions.clear();
        dispatcher.flows.clear();
        dispatcher.screens.clear();
        app.sessionTimeout = 30;
    }

    private List<String> flows() {
        List<String> flows = new ArrayList<String>();
        for (FlowRecord record : dispatcher.flows) flows.add(record.flow);
        return flows;
    }

    @Test
    public void manifestApplicationStartsTracker() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SessionApplication);
        Robolectric.buildActivity(Activity.class).setup();
        // Taking one activity through setup is enough to open exactly one session.
        assertEquals(1, dispatcher.sessions.size());
    }

    @Test
    public void sessionRunsFromFirstActivityToLastDestroyed() {
        app.userId = "user-7";
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<ListActivity> second = Robolectric.buildActivity(ListActivity.class).setup();
        assertEquals(1, dispatcher.sessions.size());
        SessionRecord session = dispatcher.sessions.get(0);
        assertEquals("user-7", session.userId);
        assertEquals(today, session.date);
        assertTrue(session.time.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(today + " " + session.time, session.dateTime);
        assertTrue(app.deviceInfo.contains(" Android "));
        assertTrue(app.appInfo.startsWith(RuntimeEnvironment.getApplication().getPackageName()));

        // Destroying the second activity leaves the session open; only destroying the last one
        // sets endTime.
        second.pause().stop().destroy();
        assertEquals(0, session.endTime);
        first.pause().stop().destroy();
        assertTrue(session.endTime >= session.startTime);
    }

    @Test
    public void backgroundTimeoutEndsSessionAndReturnAfterItStartsNewOne() throws Exception {
        // With a one-second timeout, idling two seconds fires the end message; the 1100 ms sleep
        // then makes the return late enough to open a second session, while the immediate return
        // below keeps the count at two.
        app.sessionTimeout = 1;
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        SessionRecord session = app.currentSession;
        activity.pause().stop();
        // Robolectric's paused main looper runs delayed messages only when idled forward like
        // this.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(session.endTime >= session.startTime);

        Thread.sleep(1100);
        activity.restart().resume();
        assertEquals(2, dispatcher.sessions.size());

        activity.pause().stop().restart().resume();
        assertEquals(2, dispatcher.sessions.size());
    }

    @Test
    public void flowFollowsOpenActivities() {
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(ListActivity.class).setup().pause().stop().destroy();
        // Entering ListActivity over Activity appends a $-joined path, and leaving it appends the
        // shorter path again.
        assertEquals(Arrays.asList("Activity", "Activity$ListActivity", "Activity"), flows());
    }

    @Test
    public void screensReportedByName() {
        LifecycleBase tracker = SessionApplication.tracker;
        Robolectric.buildActivity(Activity.class).setup();
        ListActivity second = Robolectric.buildActivity(ListActivity.class).create().get();
        FlowRecord replaced = app.currentFlow;
        // A named start replaces the last element of the flow path with the name, gives the
        // replaced record app.flowState, and makes the new path current.
        tracker.onActivityStarted(second, "Shop");
        assertEquals("Activity$ListActivity", replaced.flow);
        assertEquals(app.flowState, replaced.state);
        assertEquals("Activity$Shop", app.currentFlow.flow);

        int reported = dispatcher.flows.size();
        // Repeating the current name, starting from a non-activity context and stopping a name
        // other than the current one add no flow entry between them.
        tracker.onActivityStarted(second, "Shop");
        tracker.onActivityStarted(RuntimeEnvironment.getApplication(), "Cart");
        tracker.onActivityStopped(second, "Cart");
        assertEquals(reported, dispatcher.flows.size());

        // Stopping matches the name without regard to case: "SHOP" closes "Shop".
        tracker.onActivityStopped(second, "SHOP");
        assertEquals("Activity", app.currentFlow.flow);
        // An empty name falls back to the activity's class name; the repeat is ignored, so a
        // single empty stop closes it.
        tracker.onActivityStarted(second, "");
        assertEquals("Activity$ListActivity", app.currentFlow.flow);
        tracker.onActivityStarted(second, "");
        tracker.onActivityStopped(second, "");
        assertEquals("Activity", app.currentFlow.flow);
    }

    @Test
    public void pauseRecordsViewOfCurrentScreenOnly() {
        // Setup leaves the activity resumed, so this pause records one view of it.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals(1, dispatcher.screens.size());
        ScreenRecord screen = dispatcher.screens.get(0);
        assertEquals("Activity", screen.screenName);
        assertEquals(today, screen.date);
        assertTrue(screen.duration >= 0);

        ActivityController<ListActivity> second = Robolectric.buildActivity(ListActivity.class).setup();
        // Resuming the first activity makes it current again, so the second's pause matches
        // nothing and stores no view.
        first.resume();
        second.pause();
        assertEquals(1, dispatcher.screens.size());
    }
}
