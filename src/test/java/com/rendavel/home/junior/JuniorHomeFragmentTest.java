/*
 * Signs in during setUp, then builds the home fragment through ARouter and adds it to a plain
 * FragmentActivity's content view with commitNow. It then polls the activity-scoped
 * HomepageViewModel until its course data arrives. Finally it checks that the fragment is resumed,
 * that its data-binding root holds a populated ComposeView, that the data marks an official
 * student, and that the server received a POST to the learn-info list path.
 */
package com.rendavel.home.junior;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.compose.databinding.ComposeFragmentSampleBinding;
import com.rendavel.home.common.viewmodel.HomepageViewModel;
import com.rendavel.home.junior.model.AppointmentAndCourseData;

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
 * A signed-in user's home tab (route /junior/fragment/home/compose, the page the main screen's
 * pager shows first): the fragment comes from its route, shows its Compose page in its layout,
 * and loads the child's courses from the server; the seed's child has an official course.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class JuniorHomeFragmentTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // Signing in during setUp means that a failed start stops the test before its body runs.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabComesUpFromItsRouteWithTheChildsCourses() {
        // navigation() without a context returns the object the route builds, which for a fragment
        // route is the fragment itself.
        Object routed = ARouter.getInstance().build("/junior/fragment/home/compose").navigation();
        assertTrue(String.valueOf(routed), routed instanceof JuniorHomeFragment);
        Fragment home = (Fragment) routed;

        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its view and its model exist before
        // the lookup below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).commitNow();
        // This returns the activity-scoped instance. The test depends on the fragment sharing that
        // same model; a model scoped to the fragment would never receive data here.
        HomepageViewModel model = new ViewModelProvider(activity).get(HomepageViewModel.class);
        // The loop runs at most 100 rounds of host.run(100) and stops as soon as the data is set.
        // It does not fail by itself.
        for (int i = 0; i < 100 && model.getAppointmentAndCourse().getValue() == null; i++) {
            host.run(100);
        }

        assertTrue(home.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        // getBinding returns null when the view was not inflated through data binding, which the
        // next assertion catches.
        ComposeFragmentSampleBinding page = DataBindingUtil.getBinding(home.requireView());
        assertNotNull(page);
        assertTrue(((ViewGroup) page.composeView).getChildCount() > 0);
        AppointmentAndCourseData data = model.getAppointmentAndCourse().getValue();
        assertNotNull(data);
        assertTrue(data.isOfficialStudent());
        // This confirms that the courses came through the learn-info list endpoint and not from
        // another source.
        assertNotNull(server.lastPosted("/kidapi/curriculum/learninfo/list"));
    }
}
