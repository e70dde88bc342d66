/*
 * Starts the stub API server on a seed that has every course with uid 2000001 removed, so the
 * teacher opened here has no courses. The test opens the teacher profile route with a
 * ServicerProfile for that member and waits until the course tab exists and has a view. It then
 * detaches and attaches that same fragment instance, so its view is destroyed and rebuilt while
 * the fragment object lives on. Finally it waits until the view with id s2 in the rebuilt view is
 * visible.
 */
package com.obvalia.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.profile.ServicerProfileActivity;
import com.rendavel.profile.domain.ServicerProfile;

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
 * The servicer profile's course tab (a tablet's second tab) for a teacher with no courses: when its view is
 * made again with the fragment kept (detached and attached, as a pager or the back stack does), the tab still
 * follows its course list and shows its empty text.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ServicerProfileCourseFragmentTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // Gson's asList is a mutable view backed by the array, so removeIf drops these courses
        // from the seed itself.
        server = StartTestSupport.startServer(seed -> seed.getAsJsonObject("courses").getAsJsonArray("list")
                .asList().removeIf(c -> c.getAsJsonObject().get("uid").getAsLong() == 2000001L));
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRemadeTabStillShowsItsEmptyText() {
        Param param = new Param();
        // The member id is the uid whose courses were removed from the seed.
        param.put("profile", new ServicerProfile(new MemberInfo(2000001L, "", "", "", 2)));
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/talk/profile/teacher", param);
        FragmentManager fm = host.waitFor(ServicerProfileActivity.class, 10000).getSupportFragmentManager();
        // courseTab is looked up again on every poll, so the wait covers both the fragment not yet
        // being added and its view not yet being made.
        host.waitUntil(15000, () -> courseTab(fm) != null && courseTab(fm).getView() != null);
        Fragment tab = courseTab(fm);
        // detach destroys the tab's view but keeps the fragment; commitNow runs each step at once,
        // so attach sees the detach already done and makes a new view.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        // tab.getView() is now the remade view, so this passes only if the new view gets the
        // empty-list state too.
        host.waitUntil(15000, () -> tab.getView().findViewById(R.id.s2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.s2).getVisibility());
    }

    // Only the manager's own fragments are searched, not child managers; the first
    // ServicerProfileCourseFragment wins, and null means none is added yet.
    private static Fragment courseTab(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ServicerProfileCourseFragment) {
                return f;
            }
        }
        return null;
    }
}
