package com.obvalia.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.main.junior.JuniorSplashActivity;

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
 * PreviewPlayInterceptor on a pad (pad mode is on by default on a tablet): it stops the route to the
 * preview screen and opens the landscape preview (/preview/activtiy/play/land) instead.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PreviewPlayInterceptorTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        host.launch(JuniorSplashActivity.class);
        host.run(2000);
        StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
        host.run(3000);
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onAPadTheInterceptorStopsTheRouteAndOpensTheLandscapePreview() {
        ARouter.getInstance().build("/preview/activtiy/play")
                .withLong("preview_id", 9100).withLong("kid", 101).navigation();
        Activity screen = waitFor(PreviewPlayActivity.class);
        host.run(1000);
        assertEquals(LandPreviewPlayActivity.class, screen.getClass());
        assertFalse(host.started().contains(PreviewPlayActivity.class.getName()));
    }

    /** Lets the app run until ARouter, from its own thread, has started a screen of {@code type}. */
    private Activity waitFor(Class<? extends Activity> type) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!type.isInstance(host.topActivity()) && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        assertTrue(String.valueOf(host.topActivity()), type.isInstance(host.topActivity()));
        return host.topActivity();
    }
}
