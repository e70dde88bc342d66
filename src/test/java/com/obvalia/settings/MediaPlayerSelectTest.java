/*
 * Before each test it signs in, launches JuniorSplashActivity and runs three seconds of looper
 * time. It then opens settings through SettingsScreen, taps the media-player row and, on the
 * select screen, taps each player in turn while polling AppKeyValueStore for the stored flag. Each
 * poll reads the flag with a default opposite to the expected value, so a wait ends only once the
 * store really holds the new choice. The local API server is started before the test and stopped
 * after it.
 */
package com.obvalia.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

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
import com.obvalia.utils.storage.AppKeyValueStore;

/**
 * The media player choice: settings' media-player row opens /rendavel_settings/activity/media/player/select;
 * choosing the system player, then ExoPlayer, keeps each choice ("play_media_use_exoplayer").
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MediaPlayerSelectTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        // The splash launch plus three seconds of looper time lets the app's start-up work run
        // before settings is opened.
        host.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingAPlayerKeepsIt() {
        Activity settings = SettingsScreen.open(host);
        settings.findViewById(R.id.vg_media_player_select).performClick();
        MediaPlayerSelectActivity select = host.waitFor(MediaPlayerSelectActivity.class, 10000);
        host.run(500);

        // the store writes in the background: the test waits until the write lands
        select.findViewById(R.id.text_system_player).performClick();
        // With default true, the wait ends only once false is stored; a missing key still reads
        // true and keeps it waiting.
        host.waitUntil(10000, () -> !AppKeyValueStore.INSTANCE.getBooleanWithDefault("play_media_use_exoplayer", true));
        // Asserted again, so a wait that ran out fails here.
        assertFalse(AppKeyValueStore.INSTANCE.getBooleanWithDefault("play_media_use_exoplayer", true));
        // The system player is chosen first so that this tap must change the stored value from
        // false to true, which the next check can tell apart.
        select.findViewById(R.id.text_exo_player).performClick();
        // Default false is the opposite of the expected true, for the same reason as the first
        // wait.
        host.waitUntil(10000, () -> AppKeyValueStore.INSTANCE.getBooleanWithDefault("play_media_use_exoplayer", false));
        assertTrue(AppKeyValueStore.INSTANCE.getBooleanWithDefault("play_media_use_exoplayer", false));
    }
}
