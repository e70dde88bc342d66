/*
 * Checks the teacher list fragment of the select-teacher screen for course 101. The test starts
 * the server, signs in and routes to the fragment with courseId 101 and the nav bar turned off. It
 * attaches the fragment to a plain activity and reads the fragment's private mTeacherFilterList by
 * reflection. It waits up to fifteen seconds for two entries, then compares the display names in
 * list order.
 */
package cn.obvalia.junior.appointment.selectteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.junior.appointment.selectteacher.model.FilterableTeacher;
import cn.obvalia.junior.appointment.selectteacher.model.TeacherFilterList;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * Choosing a teacher: the teacher list page of the select-teacher screen
 * (/junior_appointment/select/single/teacher/fragment) lists the course's teachers that the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SelectTeacherListTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTeacherListShowsTheCourseTeachers() throws Exception {
        server = StartTestSupport.startServer();
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        // courseId picks the course whose teachers the fragment loads. fragmentShowNavBar false
        // asks the fragment to leave out its nav bar.
        Object routed = ARouter.getInstance().build("/junior_appointment/select/single/teacher/fragment")
                .withLong("courseId", 101).withBoolean("fragmentShowNavBar", false).navigation();
        // The message shows what the router returned, so a wrong route is visible in the failure.
        assertTrue(String.valueOf(routed), routed instanceof OfficialCourseSelectTeacherBestFragment);
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) routed).commitNow();
        // The field is read once, after commitNow. The wait below watches this object.
        TeacherFilterList list = ReflectionHelpers.getField(routed, "mTeacherFilterList");
        // Stops waiting at two or more entries. A third entry would still be collected below and
        // fail the equality check.
        host.waitUntil(15000, () -> list.itemCount() >= 2);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.itemCount(); i++) {
            // Each entry is cast to FilterableTeacher, and its user info supplies the display
            // name.
            names.add(((FilterableTeacher) list.itemAt(i)).getUserInfo().getDisplayName());
        }
        // course 101: Anna Lee and Ben Carter (Hannah Moss teaches only course 102)
        assertEquals(List.of("Anna Lee", "Ben Carter"), names);
    }
}
