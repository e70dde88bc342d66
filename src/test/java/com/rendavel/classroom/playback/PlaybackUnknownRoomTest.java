package com.rendavel.classroom.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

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
        openPlayback(6000001L, 7000001L, 5000001L);
        host.waitUntil(15000, () -> "This lesson has no playback".equals(toastText()));
        assertEquals("This lesson has no playback", toastText());
    }

    /** The open service asked as the order card asks it for a lesson's playback (rtc version 0). */
    private PlayBackClassroomActivity openPlayback(long lessonId, long roomId, long orderId) {
        Param param = new Param();
        param.put("lessonId", lessonId);
        param.put("roomId", roomId);
        param.put("orderId", orderId);
        param.put("rtcVersion", 0);
        param.put("playback", true);
        param.put("courseName", "Kids English");
        param.put("classroomType", 0);
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/classroom/service/open/classroom", param);
        PlayBackClassroomActivity room = host.waitFor(PlayBackClassroomActivity.class, 30000);
        assertNotNull(host.screen(), room);
        return room;
    }

    /** The text of the latest toast (the app's toasts show their own text view). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null ? null : find(toast.getView());
        return text != null ? String.valueOf(text.getText()) : ShadowToast.getTextOfLatestToast();
    }

    private static TextView find(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
