package com.obvalia.baselogic.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.apiserver.ApiServer;

/**
 * Playing a video of the app's own folder as the app's screens open it (the route
 * /media/video/play with the path): the page shows the player fragment of /media/video/play/fragment, which prepares the file, plays it, shows its length and
 * the running time, and its media notification; leaving the page takes the notification away.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class VideoPlayTest {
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
    public void aLocalVideoPlaysFromItsRoute() throws Exception {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        // a 65-second video in the app's video folder (the player of the test device knows its length)
        File video = new File(AppStoragePaths.getVideoDir(), "lesson.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(65000, 300);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), info);

        ARouter.getInstance().build("/media/video/play").withString("video_path", video.getPath()).navigation();
        host.run(1500);
        Activity page = host.topActivity();
        assertTrue(String.valueOf(page), page instanceof VideoPlayActivity);
        host.run(3000);
        // the page's player is the fragment of the route /media/video/play/fragment
        androidx.fragment.app.Fragment player = ((androidx.fragment.app.FragmentActivity) page)
                .getSupportFragmentManager().findFragmentById(R.id.video_container);
        assertTrue(String.valueOf(player), player instanceof VideoPlayFragment && player.isResumed());

        SeekBar seekBar = page.findViewById(R.id.seekBar);
        assertEquals(65, seekBar.getMax());
        assertEquals(FormatUtils.formatClock(65), ((TextView) page.findViewById(R.id.tvTotalTime)).getText().toString());
        // it plays: the time runs on
        assertTrue(String.valueOf(seekBar.getProgress()), seekBar.getProgress() >= 2);
        String title = page.getString(R.string.video_default_title);
        assertTrue(StartHost.notifications().toString(),
                StartHost.notifications().stream().anyMatch(n -> n.startsWith(title)));

        // paused from the notification: the page's button shows play; the notification plays it on
        tapNotificationAction();
        host.run(300);
        android.widget.ImageView playPause = page.findViewById(R.id.imgPlayPause);
        assertEquals(R.drawable.ic_video_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        tapNotificationAction();
        host.run(300);

        // played to its end, then dragged back to 0:10: the running time shows 0:10
        TextView currentTime = page.findViewById(R.id.tvCurrentTime);
        drag((SeekBar.OnSeekBarChangeListener) player, seekBar, 64);
        host.run(2000);
        assertEquals(FormatUtils.formatClock(65), currentTime.getText().toString());
        drag((SeekBar.OnSeekBarChangeListener) player, seekBar, 10);
        host.run(500);
        assertEquals(FormatUtils.formatClock(10), currentTime.getText().toString());

        page.finish();
        host.run(500);
        assertFalse(StartHost.notifications().toString(),
                StartHost.notifications().stream().anyMatch(n -> n.startsWith(title)));
    }

    /** Taps the first button (play or pause) of the player's media notification. */
    private static void tapNotificationAction() throws Exception {
        shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .filter(n -> n.actions != null && n.actions.length > 0).findFirst().get().actions[0].actionIntent.send();
    }

    /** What the seek bar tells its listener while a finger drags it to second {@code to}. */
    private static void drag(SeekBar.OnSeekBarChangeListener listener, SeekBar seekBar, int to) {
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(to);
        listener.onProgressChanged(seekBar, to, true);
        listener.onStopTrackingTouch(seekBar);
    }
}
