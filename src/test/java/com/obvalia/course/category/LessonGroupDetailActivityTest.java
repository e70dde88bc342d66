/*
 * Drives the lesson-group screen end to end: the test opens it by route with a group type, waits
 * until the server has seen the group request and the screen is on top, and reads every shown
 * text. It then taps a course row and waits the same way for the course detail screen and its
 * request. waitFor is the shared poll, bounded by wall-clock time. tapRow uses find, a depth-first
 * search for a TextView with exactly the given text, and climbs from the match to the nearest
 * clickable ancestor. setUp gives each test its own server and signed-in host, and tearDown stops
 * the server.
 */
package com.obvalia.course.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import com.obvalia.course.detail.multi.official.OfficialClassDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * A signed-in user opens a lesson group (LessonGroupDetailActivity, the route
 * /course/activity/lesson_group_detail): it shows the group's name and lists its courses, and a tap on a
 * course opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class LessonGroupDetailActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // The test stops here if the signed-in start fails, before any screen is opened.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLessonGroupListsItsCoursesAndATapOpensTheCourse() {
        // what the group cells (LessonGroupGridAdapter) hand the route /course/activity/lesson_group_detail
        Activity top = host.topActivity();
        // The "type" extra "summer" is what the next assertions expect back as the request's gtype
        // field.
        ARouter.getInstance().build("/course/activity/lesson_group_detail").withString("type", "summer").navigation(top);
        Activity screen = waitFor(LessonGroupDetailActivity.class, "/ugc/curriculum/group/have");
        // waitFor asserts only the screen type; if the group request never came, lastPosted
        // returns null here and the call on it throws.
        assertEquals("summer", server.lastPosted("/ugc/curriculum/group/have").get("gtype").getAsString());
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        // The whole text list is the failure message, so a failure shows what the screen did show;
        // the group name and one course title must both be in it.
        assertTrue(texts.toString(), texts.contains("Summer Reading") && texts.contains("Animal Stories"));

        tapRow(screen, "Junior English Level 2");
        waitFor(OfficialClassDetailActivity.class, "/ugc/curriculum/detail");
        // The detail request must name 501 as kid, the course behind the tapped row.
        assertEquals(501, server.lastPosted("/ugc/curriculum/detail").get("kid").getAsLong());
    }

    /** Runs the app until {@code path} was asked and an activity of {@code type} is on top. */
    private Activity waitFor(Class<? extends Activity> type, String path) {
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        // Each pass calls host.run(200) and stops once the request is recorded and the top
        // activity has the wanted type, or at 15 s of wall time; if both hold after the third
        // pass, the loop ends after three runs.
        do {
            host.run(200);
        } while ((server.lastPosted(path) == null || !type.isInstance(host.topActivity()))
                && System.currentTimeMillis() < deadline);
        // One more 1000 ms run follows even when the loop ended early, so the caller reads the
        // screen after that run; a timeout surfaces as the type assertion, with the top activity's
        // string as the message.
        host.run(1000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), type.isInstance(top));
        return top;
    }

    /** Taps the lesson row that shows {@code title}. */
    private void tapRow(Activity screen, String title) {
        View row = find(screen.getWindow().getDecorView(), title);
        assertNotNull(title, row);
        // The matched TextView may have no listener itself, so the walk climbs to the nearest
        // ancestor that has one; nothing stops it at the root, so a title with no clickable
        // ancestor ends in an exception rather than an assertion.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters only, so styled text matches by its plain characters;
        // a Button is a TextView and can match too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched in index order, depth first, and the first match wins; a later
        // view with the same text is never reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no TextView at or below view shows the text; tapRow turns that into an
        // assertion failure.
        return null;
    }
}
