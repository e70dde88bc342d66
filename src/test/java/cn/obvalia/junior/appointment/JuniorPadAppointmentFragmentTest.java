/*
 * Checks the pad variant of the appointment page under an xlarge-land configuration. The test
 * starts the server, signs in through BookingScreens and routes to the pad fragment. It attaches
 * the fragment to a plain activity and collects rows until exactly two of them name the course.
 * Then it checks that each seeded lesson title is among those rows. The server is started inside
 * the test, and tearDown stops it.
 */
package cn.obvalia.junior.appointment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The pad's lesson page (/junior_appointment/junior/pad/fragment): a card for each lesson the
 * signed-in user has booked, with its course and lesson title.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "xlarge-land",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class JuniorPadAppointmentFragmentTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePadLessonPageShowsACardForEachBookedLesson() throws Exception {
        server = StartTestSupport.startServer();
        StartHost host = BookingScreens.signedIn();

        Object routed = ARouter.getInstance().build("/junior_appointment/junior/pad/fragment").navigation();
        // The message is the routed object as a string, so a failed check shows what the router
        // returned, including "null".
        assertTrue(String.valueOf(routed), routed instanceof JuniorPadAppointmentFragment);
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) routed).commitNow();
        // The condition passed asks for exactly two rows holding the course name, one for each
        // seeded lesson.
        List<List<String>> rows = BookingScreens.rowsOnceThey(host, ((Fragment) routed).requireView(),
                r -> r.stream().filter(row -> row.contains("Junior English Level 2")).count() == 2);

        // Prints the collected rows to the test output to help when an assert fails.
        System.out.println("booking: pad lesson cards " + rows);
        // anyMatch is used for each title, so the order of the cards is not checked.
        assertTrue(String.valueOf(rows), rows.stream().anyMatch(row -> row.contains("Unit 3 Lesson 2: My Family")));
        assertTrue(String.valueOf(rows), rows.stream().anyMatch(row -> row.contains("Unit 3 Lesson 3: At the Zoo")));
    }
}
