/*
 * Opens the created-courses screen by route, waits on wall time for its course request, and checks
 * that the request names the signed-in account as owner. For a member with no courses, the screen
 * must hold a RendaVelWebViewFragment and hide its list view. setUp runs the host a further 2000
 * after the signed-in start.
 */
package com.obvalia.course.create.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.web.ui.RendaVelWebViewFragment;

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
 * My created courses (/course/activity/my/created), opened by its route from a signed-in start: the
 * screen asks the server for the courses the member made; a member who made none gets the
 * course-creation prompt page in place of the list.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyCreatedCourseActivityTest {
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
    public void aMemberWithNoCoursesOfTheirOwnGetsTheCreationPrompt() {
        ARouter.getInstance().build("/course/activity/my/created").navigation(host.topActivity());
        // host.waitFor returns the screen itself, bounded by 10000; the request may come later, so
        // the loop below waits for it separately.
        MyCreatedCourseActivity screen = host.waitFor(MyCreatedCourseActivity.class, 10000);
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        // Each pass runs the host 200 until /ugc/curriculum/get is recorded or 15 s of wall time
        // pass; after a timeout, lastPosted is null and the owner read throws.
        do {
            host.run(200);
        } while (server.lastPosted("/ugc/curriculum/get") == null && System.currentTimeMillis() < deadline);
        host.run(1000);
        // The owner field must equal the signed-in account's id number, so the list asked for is
        // the member's own.
        assertEquals(AccountImpl.getImpl().getAccountIdNumber(),
                server.lastPosted("/ugc/curriculum/get").get("owner").getAsLong());
        Fragment prompt = null;
        // The loop keeps the last matching fragment; finding any one is enough for the check.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RendaVelWebViewFragment) {
                prompt = f;
            }
        }
        assertNotNull(prompt);
        // With the prompt shown, the list view must be GONE, not merely empty.
        assertEquals(View.GONE, screen.findViewById(com.obvalia.course.R.id.list_view).getVisibility());
    }
}
