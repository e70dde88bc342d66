package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.Arrays;

import standin.apiserver.ApiServer;


/**
 * The experience of intensive reading: signed in from the start, the homepage (route
 * /intensive/reading/activity/homepage) asks the course's progress from its learn progress button; a learner
 * not yet on the official course (first shown the day's message) gets the experience screen, with the experience's days and texts the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingExperienceTest {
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
    public void theLearnProgressButtonOpensTheExperience() {
        InteractivePictureBookHomepageActivity home = IntensiveHomepage.open(host, 880002);
        // the day's message the server holds for the course, in its dialog; confirmed, it closes
        host.waitUntil(10000, () -> StartHost.showingDialog() != null);
        android.app.Dialog message = StartHost.showingDialog();
        assertTrue(StartHost.shownTexts(message.getWindow().getDecorView()).contains("Today is picture book day"));
        message.findViewById(R.id.c).performClick();
        host.run(500);
        assertTrue(!message.isShowing());
        home.findViewById(R.id.intensive_btn_learn_progress).performClick();
        InteractivePictureBookExperienceActivity screen =
                host.waitFor(InteractivePictureBookExperienceActivity.class, 15000);
        host.run(500);
        assertEquals(880002, server.lastPosted("/ugc/interactclass/classroomtime/audition/progress").get("kid").getAsLong());
        assertTrue(StartHost.shownTexts(screen.findViewById(R.id.intensive_view_experience_few))
                .containsAll(Arrays.asList("第1天", "第2天", "How it works", "Read with us every day")));
    }
}
