package com.rendavel.classroom.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.obvalia.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.classroom.playback.model.VideoInfo;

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
import org.robolectric.shadows.util.DataSource;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * Lesson playback from the start (signed in): the classroom's open service (/classroom/service/open/classroom),
 * asked as the after-class order card asks it for a lesson's playback, opens the playback room, which fetches the
 * room's videos and sound track from the server (/order/videoinfo) and sets up the two videos: this account's own
 * and the other side's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core"})
public class PlaybackRoomTest {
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
    public void aLessonsPlaybackSetsUpOwnAndOtherSidesVideos() {
        // the device has the room's media (Robolectric's player knows only media it is given); the own video
        // (student.mp4, from 500 ms into the sound track) lasts two seconds
        for (String url : new String[] {"/files/playback-7000003-audio.mp3", "/files/playback-7000003-teacher.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1500000, 0));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/files/playback-7000003-student.mp4"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlayBackClassroomActivity room = openPlayback(host, 6000003L, 7000003L, 5000003L);
        host.waitUntil(15000, () -> field(room, "selfVideoView") != null && field(room, "otherVideoView") != null);
        VideoInfo own = (VideoInfo) field(room, "selfVideoInfo");
        VideoInfo other = (VideoInfo) field(room, "otherVideoInfo");
        assertNotNull(host.screen(), own);
        assertEquals(1000000L, own.getOwnerId());
        assertEquals(2000001L, other.getOwnerId());

        // once the own video has ended, the user pauses, drags the bar back to one second and plays: it plays again
        SeekBar bar = (SeekBar) field(room, "seekBar");
        host.waitUntil(30000, () -> bar.getProgress() > 4000);
        MediaPlayer ownPlayer = (MediaPlayer) field(field(room, "selfVideoView"), "player");
        assertFalse(ownPlayer.isPlaying());
        View play = (View) field(room, "playButton");
        play.performClick();
        room.onStartTrackingTouch(bar);
        bar.setProgress(1000);
        room.onStopTrackingTouch(bar);
        host.run(1000);
        play.performClick();
        host.run(600);
        assertTrue(ownPlayer.isPlaying());

        // a loaded draw state without inner content (the board allows it) does not stop the room
        try {
            java.lang.reflect.Field items = XCQueryList.class.getDeclaredField("mItems");
            items.setAccessible(true);
            ((java.util.List<Object>) items.get(field(room, "drawStateList"))).add(new WhiteBoardDrawState());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        room.onQueryFinish(true, false, null);
    }

    /** The open service asked as the order card asks it for a lesson's playback (rtc version 0). */
    static PlayBackClassroomActivity openPlayback(StartHost host, long lessonId, long roomId, long orderId) {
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

    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
