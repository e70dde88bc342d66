/*
 * Runs the preview link end to end under Robolectric. setUp starts the test API server before each
 * test and tearDown stops it afterwards. The single test signs in, opens the link for course 301,
 * waits for the viewer activity and then for its pager, and counts the pager's pages. The pager
 * helper walks the viewer's view tree depth first to find that pager.
 */
package com.rendavel.classroom.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvalia.router.Route;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * A course's courseware pages (the classroom's use of com.obvalia.baselogic.whiteboard): signed in, the
 * classroom's link /classroom/preview/old (registered at start-up by ClassroomModule) asks the server for the course's
 * courseware (CourseWareOperation), reads its pages as whiteboard contents (InnerContent) and shows them in the
 * big-picture viewer, one page a page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CoursewarePreviewTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started before each test and stopped in tearDown, so no server outlives
        // its test.
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePreviewLinkShowsTheCoursesCoursewarePages() {
        StartHost host = new StartHost();
        // The link is opened from the signed-in top activity, so the test goes on only if signing
        // in succeeded.
        assertTrue(host.startSignedIn());
        assertTrue(Route.instance().open(host.topActivity(), "/classroom/preview/old?cid=301"));
        ShowBigPictureActivity viewer = host.waitFor(ShowBigPictureActivity.class, 15000);
        // The pager can appear after the viewer activity starts, so this polls up to 5 s before
        // reading it.
        host.waitUntil(5000, () -> pager(viewer.getWindow().getDecorView()) != null);
        ViewPager pager = pager(viewer.getWindow().getDecorView());
        assertNotNull(pager);
        // The courseware for course 301 gives two pages, one pager page each, so the adapter count
        // is 2.
        assertEquals(2, pager.getAdapter().getCount());
    }

    // Depth-first search: checks the view itself, then each child in order, and returns the first
    // ViewPager found, or null when none is under the view.
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
