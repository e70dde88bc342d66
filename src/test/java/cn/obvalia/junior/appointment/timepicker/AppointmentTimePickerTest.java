package cn.obvalia.junior.appointment.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.obvalia.junior.appointment.selectteacher.OfficialCourseSelectTeacherNewActivity;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * A signed-in user asks for the booking time screen of a course (route
 * /junior_appointment/activity/time_select, what DefaultAppointmentStrategy opens): the app's own
 * interceptor (CourseAppointmentTimeSelectInterceptor, table ARouter$$Interceptors$$talk_junior)
 * stops it and opens the single-teacher booking screen instead, with the course's values carried.
 * No caller reaches the time screen another way, so it no longer opens in this app.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AppointmentTimePickerTest {
    private static final String CHOOSE_TEACHER = "/junior_appointment/select/single/teacher";
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTimeScreenRouteOpensTheSingleTeacherBookingWithTheCourse() throws Exception {
        ARouter.getInstance().build("/junior_appointment/activity/time_select")
                .withLong("courseId", 101).withInt("afterAction", 2).navigation();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(OfficialCourseSelectTeacherNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, next.getLongExtra("courseId", 0));
        assertEquals(2, next.getIntExtra("afterAction", 0));
        assertTrue(ShadowLogisticsCenter.asked.contains(CHOOSE_TEACHER));
        host.run(500);
        assertFalse(String.valueOf(host.topActivity()), host.topActivity() instanceof AppointmentTimePickerActivity);
    }

    /**
     * The screen the app asks to start next, taken as the activity manager gets the request, without
     * creating it: the choose-teacher screen does not bind in this build (its hidden layout name d is
     * another module's layout in the one resource namespace). Null when none is asked within 10 s.
     */
    private static Intent nextStarted() throws InterruptedException {
        for (int t = 0; t < 10000; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // the interceptors hand the navigation on from a thread of their own
            Thread.sleep(5);
        }
        return null;
    }
}
