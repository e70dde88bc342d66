package com.obvalia.padmain;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rendavel.main.junior.JuniorMainActivity;
import com.rendavel.main.junior.JuniorSplashActivity;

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
 * The start on a tablet (pad mode: PadManager's tablet check, which a large screen passes, and the
 * pad-mode setting, on by default): the launcher splash hands over to the pad splash (route
 * /padmain/junior/splash/pad), whose privacy consent sends a guest to sign-in; once the user has
 * signed in, the next start goes from the pad splash to the pad main route (/main/junior/activity,
 * JuniorMainActivity).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PadStartTest {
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
    public void padStartGoesThroughThePadSplashToSignInAndOnceSignedInToThePadMainRoute() throws Exception {
        StartHost host = new StartHost();
        Activity splash = host.launch(JuniorSplashActivity.class);
        host.run(2000);
        assertTrue(splash.isFinishing());
        assertTrue(host.topActivity() instanceof JuniorSplashPadActivity);
        // the pad splash asks for the consent itself
        StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
        host.run(3000);
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/login/junior/enter"));

        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
        ShadowLogisticsCenter.asked.clear();
        host.launch(JuniorSplashActivity.class);
        host.run(6000);
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/main/junior/activity"));
        assertTrue(String.valueOf(host.topActivity()), host.topActivity() instanceof JuniorMainActivity);
    }
}
