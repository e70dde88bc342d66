package com.obvalia.intensive_reading;

import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The interactive picture book homepage as the intensive reading tests reach it: signed in from the start, by its route. */
final class IntensiveHomepage {
    private IntensiveHomepage() {
    }

    static StartHost startSignedIn() {
        // The device plays any audio (the homepage's background music, a button's click): one second of it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        return host;
    }

    static InteractivePictureBookHomepageActivity open(StartHost host, long kid) {
        ARouter.getInstance().build("/intensive/reading/activity/homepage")
                .withLong("kid", kid).navigation(host.topActivity());
        return host.waitFor(InteractivePictureBookHomepageActivity.class, 15000);
    }
}
