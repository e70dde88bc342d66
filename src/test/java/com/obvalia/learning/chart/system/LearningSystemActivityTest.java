/*
 * Routes to the learning system screen with kid 101, shown level 2 and progress level 1. It then
 * collects the banner's page views by their level title until two are seen. It checks the level
 * list request, the page count, the start page, one page's description, and which page carries the
 * current-level mark. Finally it taps a page and follows it into the chart screen and that
 * screen's level list request.
 */
package com.obvalia.learning.chart.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.learning.chart.R;
import com.obvalia.learning.chart.main.LearningChartActivity;
import com.stx.xhb.androidx.XBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.Map;

import standin.apiserver.ApiServer;

/**
 * The learning system, as the learning chart's level title opens it (route /learning/activity/system
 * with the kid, the level shown and the level of the user's progress): a banner page for each of the
 * server's levels, starting on the level shown, the progress level marked; a page's tap opens the
 * chart of its level.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class LearningSystemActivityTest {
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
    public void theLevelsArePagesStartingOnTheLevelShown() {
        ARouter.getInstance().build("/learning/activity/system")
                .withLong("kid", 101).withInt("level", 2).withInt("currentLevel", 1).navigation();
        LearningSystemActivity screen = host.waitFor(LearningSystemActivity.class, 15000);
        assertNotNull(host.started().toString(), screen);
        XBanner banner = screen.findViewById(R.id.learning_banner);
        Map<String, View> pages = new HashMap<>();
        long deadline = System.currentTimeMillis() + 15000;
        // The pager's child views come with its layout, so the loop keeps polling and keys each
        // view by its title text until both levels have been met. A later pass replaces a title's
        // earlier view.
        while (pages.size() < 2 && System.currentTimeMillis() < deadline) {
            host.run(100);
            ViewGroup pager = banner.getViewPager();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                pages.put(String.valueOf(((TextView) page.findViewById(R.id.tv_level_title)).getText()), page);
            }
        }
        assertEquals(101, server.lastPosted("/ugc/curriculum/base/level/list").get("kid").getAsLong());
        assertEquals(2, banner.getViewPager().getAdapter().getCount());
        // Level 2 is the second of two levels, so starting on the level shown puts the pager on
        // index 1.
        assertEquals(1, banner.getViewPager().getCurrentItem());
        assertEquals("Short sentences", String.valueOf(((TextView) pages.get("Level 2").findViewById(R.id.tv_level_desc)).getText()));
        // The mark follows currentLevel 1, so it is visible on Level 1 and GONE on Level 2.
        assertEquals(View.VISIBLE, pages.get("Level 1").findViewById(R.id.iv_current_level).getVisibility());
        assertEquals(View.GONE, pages.get("Level 2").findViewById(R.id.iv_current_level).getVisibility());

        // a page's tap opens the chart of its level (through the chart's interceptor, the kid let in)
        pages.get("Level 2").performClick();
        assertNotNull(host.waitFor(LearningChartActivity.class, 15000));
        // The request can come after the screen opens, so the test waits for it before reading its
        // fields.
        host.waitUntil(15000, () -> server.lastPosted("/kidapi/kidlearnroadmap/level/list") != null);
        assertEquals(2, server.lastPosted("/kidapi/kidlearnroadmap/level/list").get("level").getAsInt());
        assertEquals(101, server.lastPosted("/kidapi/kidlearnroadmap/level/list").get("kid").getAsLong());
    }
}
