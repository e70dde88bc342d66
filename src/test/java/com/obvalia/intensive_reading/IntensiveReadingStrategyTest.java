/*
 * Drives the read strategy screen end to end under Robolectric with a local API server, which is
 * started and signed in to before each test and stopped after it. The test opens the homepage for
 * one course, taps its read strategy button, waits for the strategy activity and polls until its
 * list shows two rows. It then checks the two titles in order, taps the first row's cover and
 * checks that the video player was started with that video's path.
 */
package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.baselogic.media.VideoPlayActivity;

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
 * The read strategy list of intensive reading: signed in from the start, the homepage (route
 * /intensive/reading/activity/homepage) opens it from its read strategy button, and it lists the
 * strategy videos the server holds, each with its title; a ready one's cover plays its video.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingStrategyTest {
    // A fresh server per test, so one test's posted requests never reach another's assertions.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        // Also makes every MediaPlayer report one second of audio, so the homepage's sounds can
        // play.
        host = IntensiveHomepage.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomepagesButtonOpensTheStrategyVideos() {
        // The number is the course id, passed to the route as its "kid" extra.
        InteractivePictureBookHomepageActivity home = IntensiveHomepage.open(host, 306537937891354L);
        // Half a second of app time for the homepage to settle before its button is tapped.
        host.run(500);
        home.findViewById(R.id.intensive_btn_read_strategy).performClick();
        InteractivePictureBookReadStrategyActivity screen =
                host.waitFor(InteractivePictureBookReadStrategyActivity.class, 15000);
        RecyclerView list = screen.findViewById(R.id.intensive_strategy_list);
        // Real time bounds the wait because the rows depend on network answers; if the deadline
        // passes first, the assertions below fail instead of the loop hanging.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && list.getChildCount() < 2) {
            host.run(100);
        }
        // Counts the adapter's items rather than the rows laid out, so a third video would fail
        // the test.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Look at the Cover", title(list.getChildAt(0)));
        assertEquals("Guess What Happens Next", title(list.getChildAt(1)));
        // a ready one's cover plays its video (the media part's player, route /media/video/play)
        list.getChildAt(0).findViewById(R.id.z).performClick();
        VideoPlayActivity video = host.waitFor(VideoPlayActivity.class, 10000);
        // Only the path's ending is fixed; what comes before it is not checked.
        assertTrue(video.getIntent().getStringExtra("video_path").endsWith("/files/reading-strategy-1.mp4"));
    }

    // A missing row gives null, so the title assertion fails as a mismatch rather than a
    // NullPointerException.
    private static String title(View row) {
        return row == null ? null : String.valueOf(((TextView) row.findViewById(R.id.R0)).getText());
    }
}
