package com.rendavel.classroom.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * Lesson playback of a room the server holds no playback for: the classroom's open service
 * (/classroom/service/open/classroom), asked as the after-class order card asks it, opens the playback room, whose
 * call for the room's videos (/order/videoinfo) the server refuses; the room shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core"})
public class PlaybackUnknownRoomTest {
    private ApiServer server;
    private final StartHost host = new StartHost();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRoomTheServerHoldsNoPlaybackForShowsItsMessage() {
        PlaybackRoomTest.openPlayback(host, 6000001L, 7000001L, 5000001L);
        host.waitUntil(15000, () -> "This lesson has no playback".equals(toastText()));
        assertEquals("This lesson has no playback", toastText());
    }

    /** The text of the latest toast (the app's toasts show their own text view). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null ? null : BookingScreens.find(toast.getView(), TextView.class);
        return text != null ? String.valueOf(text.getText()) : ShadowToast.getTextOfLatestToast();
    }
}
