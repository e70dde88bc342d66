/*
 * Starts signed in, runs the app a further two seconds, then opens the bought-and-collected screen
 * by its route and waits for it to be on top. It polls until the stub server has seen the buy-list
 * request or fifteen real seconds have passed, then runs one more second so the answer can be
 * drawn. The purchased lessons fragment is then found among the activity's fragments, and its view
 * must show both seeded course titles.
 */
package com.obvalia.course.buy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
 * My bought and collected courses (/course/activity/buy/collection), opened by its route from a
 * signed-in start: its first tab, the purchased lessons page (/course/fragment/purchased/lessons),
 * asks the server for the member's purchases and lists their courses.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyConcernedCourseActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        host.run(2000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBoughtCoursesAreListed() {
        ARouter.getInstance().build("/course/activity/buy/collection").navigation(host.topActivity());
        // Fails after 10000 ms of waiting if the screen never comes on top.
        Activity screen = host.waitFor(MyConcernedCourseActivity.class, 10000);
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        do {
            host.run(200);
        } while (server.lastPosted("/ugc/curriculum/buylist") == null && System.currentTimeMillis() < deadline);
        host.run(1000);
        View page = null;
        // The loop keeps the last matching fragment's view; page stays null if no such fragment
        // exists or its view is not made, and the next assert catches both.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPurchasedLessonsFragment) {
                page = f.getView();
            }
        }
        assertNotNull(page);
        List<String> texts = StartHost.shownTexts(page);
        // Both titles must show; the message lists every shown text so a failure shows what the
        // page held.
        assertTrue(texts.toString(), texts.contains("Junior English Level 2") && texts.contains("Animal Stories"));
    }
}
