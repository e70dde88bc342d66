package com.rendavel.main.junior;

import static org.junit.Assert.assertEquals;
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
 * The other screens that the main route table names start from their routes, asked from the main
 * screen of a signed-in start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MainTableScreensTest {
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
        host.launch(JuniorSplashActivity.class);
        host.run(2000);
        StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
        host.run(3000);
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
        host.launch(JuniorSplashActivity.class);
        host.run(6000);
        assertTrue(String.valueOf(host.topActivity()), host.topActivity() instanceof JuniorMainPortraitActivity);

        String[] routes = {"/main/junior/fastmainlandactivity", "/main/junior/fastmainportraitactivity",
                "/main/junior/newactivity"};
        Class<?>[] screens = {FastMainLandActivity.class, FastMainPortraitActivity.class, MainActivity.class};
        for (int i = 0; i < routes.length; i++) {
            Activity from = host.topActivity();
            ARouter.getInstance().build(routes[i]).navigation(from);
            host.run(4000);
            assertEquals(routes[i], screens[i], host.topActivity().getClass());
        }
    }
}
