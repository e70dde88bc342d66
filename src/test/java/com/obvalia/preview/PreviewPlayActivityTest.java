package com.obvalia.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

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
 * The pre-class preview (route /preview/activtiy/play, through PreviewPlayInterceptor): on a phone the
 * route goes on to the preview screen, which asks the server for the preview's pages and shows the
 * first; its end page shows the user's star coins, and its star button tells the server the preview is
 * finished.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PreviewPlayActivityTest {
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
    public void thePreviewShowsItsPagesAndReportsItsEnd() {
        ARouter.getInstance().build("/preview/activtiy/play")
                .withLong("preview_id", 9100).withLong("kid", 101).navigation();
        PreviewPlayActivity screen = host.waitFor(PreviewPlayActivity.class, 15000);
        assertEquals(PreviewPlayActivity.class, screen.getClass());
        TextView position = screen.findViewById(R.id.positionText);
        long deadline = System.currentTimeMillis() + 15000;
        while (!"1 / 3".contentEquals(position.getText()) && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        assertEquals("1 / 3", position.getText().toString());
        assertEquals(9100, server.lastPosted("/courseware/review/teacher/show").get("reviewid").getAsLong());

        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // the first page's audio plays to its end, and the preview turns to the next page
        deadline = System.currentTimeMillis() + 15000;
        while (pager.getCurrentItem() == 0 && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3, false);
        // the end page shows the star coins the user holds, and its star button reports the preview finished
        TextView star = null;
        deadline = System.currentTimeMillis() + 15000;
        while ((star == null || !star.getText().toString().endsWith("+12")) && System.currentTimeMillis() < deadline) {
            host.run(100);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(R.id.k) instanceof TextView) {
                    star = pager.getChildAt(i).findViewById(R.id.k);
                }
            }
        }
        assertTrue(String.valueOf(star == null ? null : star.getText()), star.getText().toString().endsWith("+12"));
        star.performClick();
        deadline = System.currentTimeMillis() + 15000;
        while (server.lastPosted("/courseware/review/student/starcoin") == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        JsonObject finished = server.lastPosted("/courseware/review/student/starcoin");
        assertNotNull(finished);
        assertEquals(9100, finished.get("reviewid").getAsLong());

        // a preview asked for without its id closes at once, back to the one shown
        int starts = host.started().size();
        ARouter.getInstance().build("/preview/activtiy/play").withLong("kid", 101).navigation();
        host.waitUntil(15000, () -> host.started().size() > starts);
        host.run(1000);
        assertEquals(PreviewPlayActivity.class.getName(), host.started().get(starts));
        assertSame(screen, host.topActivity());
    }
}
