package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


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
 * The learning progress of intensive reading: signed in from the start, the homepage (route
 * /intensive/reading/activity/homepage) asks the course's progress from its learn progress button; a learner
 * of the official course gets the progress screen, its weeks from the first day the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingProgressTest {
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
    public void theLearnProgressButtonOpensTheWeeks() {
        InteractivePictureBookHomepageActivity home = IntensiveHomepage.open(host, 306537937891354L);
        host.run(500);
        home.findViewById(R.id.intensive_btn_learn_progress).performClick();
        InteractivePictureBookProgressActivity screen =
                host.waitFor(InteractivePictureBookProgressActivity.class, 15000);
        RecyclerView list = screen.findViewById(R.id.intensive_recycler_view);
        host.waitUntil(10000, () -> list.getChildCount() > 0);
        assertEquals(306537937891354L, server.lastPosted("/ugc/interactclass/classroomtime/learn/progress").get("kid").getAsLong());
        // a row a week (its label "第N周"), from the week of the first day held
        assertTrue(StartHost.shownTexts(list).stream().anyMatch(t -> t.matches("第\\d+周")));
    }
}
