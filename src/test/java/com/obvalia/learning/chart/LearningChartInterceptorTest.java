/*
 * Starts the app signed in, routes to the chart with kid 102, and waits for the router's interrupt
 * callback. It then checks that the enter check was asked about that kid and that no chart
 * activity was started.
 */
package com.obvalia.learning.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.learning.chart.main.LearningChartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * LearningChartInterceptor on the route to the learning chart (/learning/chart/activity/chart with a
 * course's kid): for a kid the server does not let in, it stops the route and the chart never opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class LearningChartInterceptorTest {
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
    public void theInterceptorStopsTheRouteForAKidTheServerDoesNotLetIn() {
        // A one-element array lets the anonymous callback set a flag that the test method reads.
        final boolean[] interrupted = {false};
        ARouter.getInstance().build("/learning/chart/activity/chart").withLong("kid", 102)
                .navigation(host.topActivity(), new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        interrupted[0] = true;
                    }
                });
        long deadline = System.currentTimeMillis() + 15000;
        // Steps the host 100 ms at a time until the interceptor's server check ends in an
        // interrupt, or until 15 s of wall time pass.
        while (!interrupted[0] && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        assertTrue(interrupted[0]);
        // Shows the interceptor's enter check was sent for the routed kid, 102.
        assertEquals(102, server.lastPosted("/kidapi/kidlearnroadmap/enter/check").get("kid").getAsLong());
        // An extra second of running gives a late activity start the chance to appear before
        // started() is checked.
        host.run(1000);
        assertFalse(host.started().contains(LearningChartActivity.class.getName()));
    }
}
