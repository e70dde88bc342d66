/*
 * Runs the whole app from the splash screen with StartHost and confirms that the main portrait
 * activity ends up on top. It then switches to tab index 1 and searches the fragment tree for the
 * all-courses fragment, so it can read the texts that fragment's view shows. The waits of 6000 and
 * 4000 passed to host.run are the time the test allows for the start and for the tab's load.
 */
package com.rendavel.home.junior;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorSplashActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import java.util.List;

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
 * A signed-in start reaches the main screen through the main route table; its course tab makes the
 * all-courses page (/junior/fragment/allcourse), which binds through the home module's mapper and
 * lists the courses the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AllCoursePageTest {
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
    public void theCourseTabsAllCoursesPageListsTheServersCourses() {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        host.run(6000);
        Activity main = host.topActivity();
        // String.valueOf(main) makes a null or unexpected activity show up in the failure message.
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);

        ((JuniorMainPortraitActivity) main).selectTab(1);
        host.run(4000);
        // The page can sit in a child fragment manager under the tab's host fragment, so the
        // search is recursive.
        JuniorAllCourseFragment page = find(((FragmentActivity) main).getSupportFragmentManager());
        assertTrue(page != null && page.getView() != null);
        List<String> texts = StartHost.shownTexts(page.getView());
        // The failure message lists every text that was shown, so a missing course title can be
        // diagnosed.
        assertTrue(texts.toString(), texts.contains("Junior English Level 3"));
    }

    // The search is depth-first: each fragment is checked, then its child fragments, before its
    // next sibling. The first match wins, and null is returned when the tree holds none.
    private static JuniorAllCourseFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof JuniorAllCourseFragment) {
                return (JuniorAllCourseFragment) f;
            }
            JuniorAllCourseFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
