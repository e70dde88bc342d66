package com.obvalia.course.collection;

import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * A signed-in user's collected courses (/course/fragment/my/collected, the page that the bought and
 * collected courses screen shows under its collection tab): the page asks the server for the
 * member's collection and lists it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyCollectedLessonsFragmentTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        host.run(2000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCollectedCoursesAreListed() {
        // the page that the route /course/fragment/my/collected gives
        Fragment page = new MyCollectedLessonsFragment();
        FragmentActivity screen = (FragmentActivity) host.topActivity();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        do {
            host.run(200);
        } while (server.lastPosted("/ugc/curriculum/collectlist") == null && System.currentTimeMillis() < deadline);
        host.run(1000);
        List<String> texts = StartHost.shownTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("Animal Stories") && !texts.contains("Junior English Level 2"));
    }
}
