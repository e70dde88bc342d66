/*
 * Walks class creation from the name form through the lesson-time screen and checks the class the
 * form returns. The name is typed and submitted, the server's class request must carry it, and the
 * lesson-time screen that follows must list two lessons. Each lesson gets the dialog's starting
 * time confirmed, and the posted begints is kept. Done finishes both screens, and the returned
 * class spans the smallest to the largest begints. A second class with one timed lesson is left by
 * back, and its start and end are both that lesson's time.
 */
package com.obvalia.course.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.course.R;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.Lesson;

import java.util.ArrayList;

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
 * A signed-in teacher adds a class to a course: names it, the server opens it with a lesson for each
 * of the course's lessons, the lesson-time screen sets their times, and the class comes back to the
 * caller with its span from the first lesson's start to the last one's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CreateCourseClassTest {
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
    public void aNamedClassGetsTheCourseLessonsTheirTimesAndItsSpan() {
        CreateCourseClassActivity.start(host.topActivity(), 101, 55, 1800, 1);
        host.run(1000);
        Activity form = host.topActivity();
        assertTrue(String.valueOf(form), form instanceof CreateCourseClassActivity);
        ((EditText) form.findViewById(com.obvalia.talk.baselogic.R.id.inputEdit)).setText("Evening class");
        // Submitting the typed name must send it as name to /ugc/curriculum/class/set and lead to
        // the lesson-time screen.
        form.findViewById(com.obvalia.talk.baselogic.R.id.e).performClick();
        host.run(2000);
        assertEquals("Evening class", server.lastPosted("/ugc/curriculum/class/set").get("name").getAsString());

        Activity times = host.topActivity();
        assertTrue(String.valueOf(times), times instanceof CreateCourseClassLessonTimeActivity);
        ListView list = times.findViewById(R.id.lv_lessons);
        // The server's new class brings two lessons, so the loop below handles exactly two rows.
        assertEquals(2, list.getAdapter().getCount());
        long[] begins = new long[2];
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.X2).performClick();
            host.run(300);
            // Confirming without a swipe posts the dialog's starting time; the loop reads each
            // value back from the server rather than predicting it.
            dialogView((FragmentActivity) times).findViewById(com.obvalia.picker.R.id.tv_confirm).performClick();
            host.run(2000);
            begins[i] = server.lastPosted("/ugc/curriculum/class/lesson/set/time").get("begints").getAsLong();
        }
        // Done on the lesson-time screen returns to the form, which must then finish with the
        // class as its result.
        times.findViewById(R.id.K0).findViewById(R.id.P1).performClick();
        host.run(1000);

        // The form, not only the lesson-time screen, must be finishing with RESULT_OK.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        CourseClass created = (CourseClass) shadowOf(form).getResultIntent().getSerializableExtra("result_course_class");
        assertEquals("Evening class", created.getClassName());
        // The span comes from the extremes whatever the order: begins of 500 and 200 would give a
        // start of 200 and an end of 500.
        assertEquals(Math.min(begins[0], begins[1]), created.getStartTime());
        assertEquals(Math.max(begins[0], begins[1]), created.getEndTime());
        ArrayList<?> lessons = created.getTeacherDetails();
        // The returned lessons keep their order, so lesson 1 holds the second posted time.
        assertEquals(begins[1], ((Lesson) lessons.get(1)).getBeginTs());

        // a second class: only its first lesson gets a time, and back returns the lessons as they are
        CreateCourseClassActivity.start(host.topActivity(), 101, 55, 1800, 1);
        host.run(1000);
        Activity second = host.topActivity();
        ((EditText) second.findViewById(com.obvalia.talk.baselogic.R.id.inputEdit)).setText("Morning class");
        second.findViewById(com.obvalia.talk.baselogic.R.id.e).performClick();
        host.run(2000);
        times = host.topActivity();
        list = times.findViewById(R.id.lv_lessons);
        list.getAdapter().getView(0, null, list).findViewById(R.id.X2).performClick();
        host.run(300);
        dialogView((FragmentActivity) times).findViewById(com.obvalia.picker.R.id.tv_confirm).performClick();
        host.run(2000);
        long begin = server.lastPosted("/ugc/curriculum/class/lesson/set/time").get("begints").getAsLong();
        // Back with one lesson untimed still sends a result; start and end both equal the one
        // time, so the untimed lesson does not widen the span.
        times.onBackPressed();
        host.run(1000);
        created = (CourseClass) shadowOf(second).getResultIntent().getSerializableExtra("result_course_class");
        assertEquals(begin, created.getStartTime());
        assertEquals(begin, created.getEndTime());
    }

    // Same lookup as in the lesson-time test: the first DialogFragment's view, or an
    // AssertionError when none is held.
    private static android.view.View dialogView(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no dialog shows");
    }
}
