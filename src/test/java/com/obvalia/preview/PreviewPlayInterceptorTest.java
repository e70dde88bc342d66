/*
 * Checks, under Robolectric's xlarge-land device qualifiers, that routing to the phone preview
 * path ends on the landscape preview screen. setUp starts the local API server, gives every media
 * source a one-second length in the shadow player, and signs a user in; tearDown stops the server.
 * The test navigates with a preview id and a kid, then inspects the activity it gets and the list
 * of activity classes the host saw start.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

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
    // Started in setUp and stopped in tearDown; the test itself reads nothing from it.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        // the device's player plays each page's audio for a second (Robolectric's plays no file)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onAPadTheInterceptorStopsTheRouteAndOpensTheLandscapePreview() {
        ARouter.getInstance().build("/preview/activtiy/play")
                .withLong("preview_id", 9100).withLong("kid", 101).navigation();
        // The activity returned here must turn out to be the landscape class, not the class named
        // in the call.
        Activity screen = host.waitFor(PreviewPlayActivity.class, 15000);
        // An extra second of looper time lets any further start caused by the route happen before
        // the started list is checked.
        host.run(1000);
        assertEquals(LandPreviewPlayActivity.class, screen.getClass());
        // The phone screen must never have been started at all, not merely replaced afterward.
        assertFalse(host.started().contains(PreviewPlayActivity.class.getName()));
    }
}
