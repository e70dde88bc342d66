package com.obvalia.course;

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
 * A signed-in user searches the lessons (SearchLessonActivity, the route /course/activity/search/lesson):
 * the list holds the courses whose title holds the typed word, and no others.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SearchLessonActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLessonSearchListsTheCoursesWhoseTitleHoldsTheWord() {
        // what the route /course/activity/search/lesson hands the screen with a starting word
        Activity top = host.topActivity();
        ARouter.getInstance().build("/course/activity/search/lesson").withString("filter", "animal").navigation(top);
        Activity screen = waitFor(SearchLessonActivity.class, "/ugc/curriculum/search");
        assertEquals("animal", server.lastPosted("/ugc/curriculum/search").get("key").getAsString());
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Animal Stories") && !texts.contains("Junior English Level 2"));
    }

    /** Runs the app until {@code path} was asked and an activity of {@code type} is on top. */
    private Activity waitFor(Class<? extends Activity> type, String path) {
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        do {
            host.run(200);
        } while ((server.lastPosted(path) == null || !type.isInstance(host.topActivity()))
                && System.currentTimeMillis() < deadline);
        host.run(1000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), type.isInstance(top));
        return top;
    }

    /** Taps the lesson row that shows {@code title}. */
    private void tapRow(Activity screen, String title) {
        View row = find(screen.getWindow().getDecorView(), title);
        assertNotNull(title, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
