/*
 * Routes to the chart with kid 101 from a signed-in start, waits for LearningChartActivity, then
 * polls its adapter until three official lessons are listed. It then checks that both the enter
 * check and the current-level list were asked about kid 101, and checks the lesson titles in
 * order, the one marked current, and the level text.
 */
package com.obvalia.learning.chart.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.learning.chart.R;
import com.obvalia.learning.chart.model.ChartItem;
import com.obvalia.learning.chart.model.ChartItemOfficial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The learning chart, as the home page's course card opens it (route /learning/chart/activity/chart
 * with the course's kid), through LearningChartInterceptor: the server lets the kid in, and the
 * chart shows the level of the user's progress with its lessons.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class LearningChartActivityTest {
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
    public void theChartShowsTheLevelOfTheProgressWithItsLessons() {
        // No context is passed, so ARouter starts the screen itself once
        // LearningChartInterceptor's enter check lets kid 101 through.
        ARouter.getInstance().build("/learning/chart/activity/chart").withLong("kid", 101).navigation();
        LearningChartActivity screen = host.waitFor(LearningChartActivity.class, 15000);
        // started() names the activities seen so far. It is the failure message if the chart never
        // opens.
        assertNotNull(host.started().toString(), screen);
        RecyclerView chart = screen.findViewById(R.id.learning_rv_chart);
        List<String> lessons = new ArrayList<>();
        String current = null;
        long deadline = System.currentTimeMillis() + 15000;
        // The adapter may be absent or still empty until the server answers, so each 100 ms step
        // reads it again from scratch. lessons is cleared on each pass so counts from earlier
        // passes never add up.
        while (lessons.size() < 3 && System.currentTimeMillis() < deadline) {
            host.run(100);
            lessons.clear();
            LearningChartAdapter adapter = (LearningChartAdapter) chart.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                ChartItem item = adapter.getItem(i);
                // Only ChartItemOfficial entries count as lessons; other chart items are skipped.
                if (item instanceof ChartItemOfficial) {
                    lessons.add(item.getTitle());
                    // current is not reset between passes, so it keeps the last official title
                    // seen flagged as current.
                    if (item.getMIsCurrentItem()) {
                        current = item.getTitle();
                    }
                }
            }
        }
        assertEquals(101, server.lastPosted("/kidapi/kidlearnroadmap/enter/check").get("kid").getAsLong());
        assertEquals(101, server.lastPosted("/kidapi/kidlearnroadmap/curlevel/list").get("kid").getAsLong());
        // Expects three lessons in server order, with the second one flagged current, and the
        // level label reading Level 1.
        assertEquals(Arrays.asList("Unit 1 Lesson 1: Hello", "Unit 1 Lesson 2: Numbers", "Unit 2 Lesson 1: My Family"), lessons);
        assertEquals("Unit 1 Lesson 2: Numbers", current);
        assertEquals("Level 1", String.valueOf(((TextView) screen.findViewById(R.id.learning_tv_level)).getText()));
    }
}
