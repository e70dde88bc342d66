/*
 * Checks that once a signed-in start has reached the portrait main screen, three more routes each
 * open their own activity. The test signs in, launches the splash and gives the host time to reach
 * the main screen, then uses that screen as the origin for each ARouter navigation. The helper
 * open navigates, waits, checks the new top activity and finishes it. It then runs briefly so the
 * main screen is back on top before the next route.
 */
package com.rendavel.main.junior;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.main.junior.fastapp.FastMainLandActivity;
import com.rendavel.main.junior.fastapp.FastMainPortraitActivity;
import com.rendavel.main.junior.navigation.MainActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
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
 * The other main-shell screens that the main route table names (the fast app's landscape and
 * portrait main screens and the training navigation screen) start from their routes once a
 * signed-in start has reached the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MainShellScreensTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMainTablesOtherScreensStartFromTheirRoutes() {
        StartHost host = new StartHost();
        // If the signed-in start fails, the test stops here, before any screen is launched.
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        host.run(6000);
        Activity main = host.topActivity();
        // The message is the top activity's string form, so a failure shows which screen the start
        // ended on.
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);

        open(host, main, "/main/junior/fastmainlandactivity", FastMainLandActivity.class);
        open(host, main, "/main/junior/fastmainportraitactivity", FastMainPortraitActivity.class);
        open(host, main, "/main/junior/newactivity", MainActivity.class);
    }

    // Each call leaves the back stack as it found it, so the three calls are independent of their
    // order.
    private static void open(StartHost host, Activity from, String route, Class<? extends Activity> screen) {
        ARouter.getInstance().build(route).navigation(from);
        host.run(3000);
        Activity top = host.topActivity();
        assertTrue(route + " -> " + top, screen.isInstance(top));
        // The screen must still be alive after the wait, not merely have started and closed
        // itself.
        assertFalse(route, top.isFinishing());
        // Finishing the opened screen and running 500 ms returns the main screen to the top for
        // the next open.
        top.finish();
        host.run(500);
    }
}
