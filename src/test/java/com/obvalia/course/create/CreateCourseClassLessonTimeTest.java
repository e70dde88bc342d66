/*
 * Runs the lesson-time screen with two lessons, only the first of which starts with a time. A time
 * is set by clicking a row view and confirming the dialog that dialogView finds. The first
 * lesson's wheels are swiped before confirming. The test rebuilds the expected start from the same
 * calendar, truncated to the minute, and checks it against the posted begints and the row text.
 * Done is pressed twice: while the second lesson has no time the screen stays open; after it gets
 * one, the screen finishes with both times and the class id in its result.
 */
package com.obvalia.course.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.course.R;
import com.obvalia.course.base.Lesson;
import com.obvalia.picker.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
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
 * A signed-in teacher sets a lesson's start time on the lesson-time screen of a new class: a tap on
 * the lesson's time opens the time dialog, the user swipes the hour and the half hour and confirms;
 * the time goes to the server, and the lesson's row shows it with its end (start + duration). Done
 * returns the lessons with their times, once every lesson has one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CreateCourseClassLessonTimeTest {
    // Every set-time request is read back by this path, and each read gets the last one posted, so
    // each check must follow the request it means.
    private static final String SET_TIME = "/ugc/curriculum/class/lesson/set/time";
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
    public void aConfirmedTimeIsSentAndShownWithItsEnd() throws Exception {
        Calendar begin = Calendar.getInstance();
        // Three days ahead at 09:00; seconds and milliseconds stay those of now, and the
        // minute-format round trip below drops them.
        begin.add(Calendar.DAY_OF_MONTH, 3);
        begin.set(Calendar.HOUR_OF_DAY, 9);
        begin.set(Calendar.MINUTE, 0);
        ArrayList<Lesson> lessons = new ArrayList<>();
        // begints is sent in seconds; the second lesson gets none, which keeps Done from finishing
        // the screen until it is set.
        lessons.add(Lesson.fromJson(new JSONObject().put("lessonid", 9001).put("title", "Lesson one")
                .put("begints", begin.getTimeInMillis() / 1000)));
        lessons.add(Lesson.fromJson(new JSONObject().put("lessonid", 9002).put("title", "Lesson two")));
        // 1800 is the lesson length in seconds that the row's end time adds, and 7001 is expected
        // back as result_class_id.
        CreateCourseClassLessonTimeActivity.start(host.topActivity(), 101, 7001, "Morning class", 1800, lessons, 1000);
        host.run(1000);
        Activity screen = host.topActivity();
        assertTrue(String.valueOf(screen), screen instanceof CreateCourseClassLessonTimeActivity);
        assertEquals("Morning class", ((TextView) screen.findViewById(R.id.tv_class_name)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_lessons);

        list.getAdapter().getView(0, null, list).findViewById(R.id.X2).performClick();
        host.run(300);
        View dialog = dialogView((FragmentActivity) screen);
        WheelView hours = dialog.findViewById(com.obvalia.picker.R.id.f);
        WheelView minutes = dialog.findViewById(com.obvalia.picker.R.id.g);
        // Each wheel is dragged 2000 upward; the hour wheel must then read 11, two past the 09 of
        // lesson one, while the minute is read from its wheel rather than fixed.
        swipe(hours, -2000);
        swipe(minutes, -2000);
        assertEquals(11, hours.getAdapter().getItem(hours.getCurrentItem()));
        int minute = (Integer) minutes.getAdapter().getItem(minutes.getCurrentItem());
        dialog.findViewById(com.obvalia.picker.R.id.tv_confirm).performClick();
        host.run(2000);

        begin.set(Calendar.HOUR_OF_DAY, 11);
        begin.set(Calendar.MINUTE, minute);
        // Format then parse at minute precision: 11:mm:37.412 becomes 11:mm:00.000, and dividing
        // by 1000 gives seconds to match the posted begints.
        long beginTs = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(begin.getTime())).getTime() / 1000;
        assertEquals(beginTs, server.lastPosted(SET_TIME).get("begints").getAsLong());
        assertEquals(9001, server.lastPosted(SET_TIME).get("lessonid").getAsLong());
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        // With an 11:30 start the expected text is the MM-dd day, four spaces, then "11:30
        // -12:00": the start plus 1800 s, with no space after the dash.
        String shown = day.format(beginTs * 1000) + "    " + time.format(beginTs * 1000) + " -"
                + time.format((beginTs + 1800) * 1000);
        // A new view is built from the adapter, so the check reads the lesson data after
        // confirming rather than a view drawn before.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.X2);
        assertEquals(shown, row.getText().toString());

        // done waits until every lesson has a time
        View done = screen.findViewById(R.id.K0).findViewById(R.id.P1);
        done.performClick();
        host.run(300);
        // The second lesson still has no begints, so Done leaves the screen running.
        assertFalse(screen.isFinishing());
        list.getAdapter().getView(1, null, list).findViewById(R.id.X2).performClick();
        host.run(300);
        // Confirmed without a swipe, so whatever the dialog starts on is posted, and later checks
        // compare against the server's record.
        dialogView((FragmentActivity) screen).findViewById(com.obvalia.picker.R.id.tv_confirm).performClick();
        host.run(2000);
        assertEquals(9002, server.lastPosted(SET_TIME).get("lessonid").getAsLong());
        done.performClick();
        host.run(300);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<?> result = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("result_lesson");
        // Lesson one's returned begints equals the truncated beginTs the test built, and lesson
        // two's equals what the server received.
        assertEquals(beginTs, ((Lesson) result.get(0)).getBeginTs());
        assertEquals(server.lastPosted(SET_TIME).get("begints").getAsLong(), ((Lesson) result.get(1)).getBeginTs());
        assertEquals(7001, shadowOf(screen).getResultIntent().getLongExtra("result_class_id", 0));
    }

    // Returns the view of the first DialogFragment the activity's manager holds; requireView
    // throws if that fragment has no view, and no dialog at all is an AssertionError.
    private static View dialogView(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /** A finger on the wheel, moved by dy (up is negative) slowly, then lifted; the wheel settles. */
    private void swipe(View wheel, float dy) {
        // All events share one down time; the moves are 500 ms apart, and the lift comes 10 s
        // after the press.
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // Ten equal steps: with dy -2000 the finger goes from y 50 to -150, -350 and on to -1950,
        // where it is lifted.
        for (int step = 1; step <= 10; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 500L, MotionEvent.ACTION_MOVE,
                    10, 50 + dy * step / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 10_000L, MotionEvent.ACTION_UP, 10, 50 + dy, 0));
        // The 1000 ms run after the lift gives the wheel time to settle before its current item is
        // read.
        host.run(1000);
    }
}
