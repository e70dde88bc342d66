package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;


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
 * The interactive picture book homepage opened for a course the server does not hold (route
 * /intensive/reading/activity/homepage, signed in from the start): the server refuses the course's calls,
 * and the lesson count's failure shows the server's message as a toast.
 * (A class of its own: the app keeps its state in static singletons.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingNotHeldTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = IntensiveHomepage.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCourseTheServerDoesNotHoldShowsItsMessage() {
        IntensiveHomepage.open(host, 889999);
        ScreenUser user = new ScreenUser(host);
        long deadline = System.currentTimeMillis() + 15000;
        while (user.lastToast() == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        assertEquals("This course is not available", user.lastToast());
    }
}
