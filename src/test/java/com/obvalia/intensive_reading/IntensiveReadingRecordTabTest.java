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
 * The record tab of intensive reading: signed in from the start, the homepage (route
 * /intensive/reading/activity/homepage) shows on its record tab the course's levels; of the level picked, the
 * lessons learnt in its first unit, each with its title and level; a lesson's detail opens its sheet with the lesson's full title,
 * and its intro button the lesson's intro.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingRecordTabTest {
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
    public void theRecordTabListsTheLessonsLearntWithTheirDetails() {
        InteractivePictureBookHomepageActivity home = IntensiveHomepage.open(host, 306537937891354L);
        host.run(500);
        home.findViewById(R.id.intensive_tab_record).performClick();
        // the course's two levels in the level picker; the first is picked
        RecyclerView levels = home.findViewById(R.id.intensive_rv_level);
        host.waitUntil(15000, () -> levels.getChildCount() > 1);
        assertTrue(StartHost.shownTexts(levels).containsAll(java.util.Arrays.asList("Level 1", "Level 2")));
        levels.getChildAt(0).performClick();
        RecyclerView records = home.findViewById(R.id.intensive_rv_record);
        host.waitUntil(15000, () -> records.getChildCount() > 0);
        assertEquals(1, server.lastPosted("/ugc/interactclass/classroomtime/learningrecord/lesson/list").get("unit").getAsInt());
        assertEquals(1, records.getAdapter().getItemCount());
        assertTrue(StartHost.shownTexts(records.getChildAt(0)).containsAll(java.util.Arrays.asList("The Little Red Hen", "Level 1")));
        records.getChildAt(0).findViewById(R.id.s0).performClick();
        host.run(500);
        assertTrue(StartHost.shownTexts(StartHost.showingDialog().getWindow().getDecorView())
                .contains("Level 1 Unit 1 The Little Red Hen"));
        // the lesson's intro: asked by its section, shown in the intro dialog
        StartHost.showingDialog().dismiss();
        records.getChildAt(0).findViewById(R.id.H).performClick();
        host.waitUntil(10000, () -> server.lastPosted("/ugc/curriculum/classroom/get") != null);
        host.run(500);
        assertEquals(91000, server.lastPosted("/ugc/curriculum/classroom/get").get("secid").getAsLong());
        assertTrue(StartHost.shownTexts(StartHost.showingDialog().getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("Tell the story in order", "hen, wheat, bread")));
    }
}
