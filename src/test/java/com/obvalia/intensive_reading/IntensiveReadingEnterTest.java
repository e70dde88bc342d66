package com.obvalia.intensive_reading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;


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
 * Entering a booked lesson on the interactive picture book homepage (route /intensive/reading/activity/homepage),
 * signed in from the start: inside the entry window the lesson's enter button first asks for the camera and the
 * microphone in the part's permission dialog; declined, the dialog closes and the homepage stays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingEnterTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = IntensiveHomepage.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theEnterButtonAsksForCameraAndMicrophoneFirst() {
        // course 880003's lesson starts in five minutes, inside the ten-minute entry window
        InteractivePictureBookHomepageActivity screen = IntensiveHomepage.open(host, 880003L);
        RecyclerView list = screen.findViewById(R.id.intensive_rv_appointment);
        host.waitUntil(15000, () -> list.getChildCount() == 2
                && "Unit 1 The Little Red Hen".equals(String.valueOf(((TextView) list.getChildAt(1).findViewById(R.id.S0)).getText())));
        // the view the row's holder gives as its action (enter) button
        list.getChildAt(1).findViewById(R.id.m0).performClick();
        host.run(500);
        Dialog dialog = StartHost.showingDialog();
        assertNotNull(dialog);
        assertNotNull(dialog.findViewById(R.id.i));
        // declined: the dialog closes, the homepage stays
        dialog.findViewById(R.id.k).performClick();
        host.run(500);
        assertFalse(dialog.isShowing());
        assertTrue(host.topActivity() instanceof InteractivePictureBookHomepageActivity);
    }
}
