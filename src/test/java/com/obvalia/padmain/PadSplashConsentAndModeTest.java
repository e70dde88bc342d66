package com.obvalia.padmain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvalia.baselogic.utils.manage.PadManager;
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
 * The branches of the pad start: declining the pad splash's consent ends it without going on; with
 * the pad-mode setting off (what the settings page's switch stores), a pad starts as a phone.
 * (A class of its own: the app keeps its state in static singletons.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PadSplashConsentAndModeTest {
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
    public void decliningEndsThePadSplashAndWithPadModeOffAPadStartsAsAPhone() {
        StartHost host = new StartHost();
        host.launch(JuniorSplashActivity.class);
        host.run(2000);
        Activity padSplash = host.topActivity();
        assertTrue(String.valueOf(padSplash), padSplash instanceof JuniorSplashPadActivity);
        StartHost.showingDialog().findViewById(StartHost.privacyButton("later")).performClick();
        host.run(1000);
        assertTrue(padSplash.isFinishing());
        assertFalse(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/login/junior/enter"));

        PadManager.Companion.getInstance().disablePadMode();
        ShadowLogisticsCenter.asked.clear();
        Activity splash = host.launch(JuniorSplashActivity.class);
        host.run(2000);
        assertFalse(ShadowLogisticsCenter.asked.contains("/padmain/junior/splash/pad"));
        // the phone splash asks for the consent itself
        assertSame(splash, host.topActivity());
        assertNotNull(StartHost.showingDialog());
    }
}
