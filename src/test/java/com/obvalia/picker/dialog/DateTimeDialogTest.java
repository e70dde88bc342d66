/*
 * Exercises DateTimeDialog inside a bare FragmentActivity. show builds the dialog through its
 * Builder with a listener that records each callback into two lists, idles the main looper until
 * the dialog fragment is attached, and returns its root view. Tests then move wheels with
 * synthetic touch streams from swipe, tap confirm, and compare the recorded date and string with
 * what the wheels showed. Because the looper is paused, each step that posts work is followed by
 * idle. Each confirm adds one entry to both lists, so a second confirm in a test is read at index
 * 1.
 */
package com.obvalia.picker.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvalia.picker.R;
import com.obvalia.picker.configure.PickerOptions;
import com.obvalia.picker.view.WheelView;
import com.obvalia.utils.ContextUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The date/time dialog as the lesson-time screen opens it (time type, 12-hour wheels in half-hour
 * steps, now to a year ahead) and as a birthday is picked (date type, up to today): the user swipes
 * a wheel, taps confirm, and the listener gets the time the wheels show; the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DateTimeDialogTest {
    private FragmentActivity activity;
    /**
     * Index i in pickedDates and pickedValues comes from the same confirm; only the listener in
     * show fills them.
     */
    private final List<Date> pickedDates = new ArrayList<>();
    private final List<String> pickedValues = new ArrayList<>();

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so its fragment manager can
        // show dialogs.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the app sets it on its start (BaseApplication.onCreate); the day wheel reads its names there
        ContextUtil.setAppContext(activity.getApplication());
    }

    @Test
    public void swipedHourAndHalfHourReachTheListenerAsTheWheelsShowThem() throws Exception {
        Calendar selected = Calendar.getInstance();
        // Three days ahead at 9:00 lies inside the now-to-a-year range, so the wheels open on hour
        // 9.
        selected.add(Calendar.DAY_OF_MONTH, 3);
        selected.set(Calendar.HOUR_OF_DAY, 9);
        selected.set(Calendar.MINUTE, 0);
        PickerOptions options = new PickerOptions.Builder()
                .setSelectedDate(selected.getTime())
                .setStartDate(new Date())
                .setEndDate(new Date(System.currentTimeMillis() + 365L * 24L * 60L * 60L * 1000L))
                .setCenterLabel(false).setCyclic(true)
                .build();
        View dialog = show(options, 2);
        View timeWheels = dialog.findViewById(R.id.time_picker_view);
        assertEquals(View.VISIBLE, timeWheels.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.date_picker_view).getVisibility());
        WheelView hours = timeWheels.findViewById(R.id.f);
        WheelView minutes = timeWheels.findViewById(R.id.g);
        assertEquals(9, hours.getAdapter().getItem(hours.getCurrentItem()));
        // half-hour steps: two minutes half an hour apart
        assertEquals(2, minutes.getAdapter().getItemCount());
        // The first minute is read, not fixed; the second must be exactly 30 more, for example 0
        // and 30.
        int minute = (Integer) minutes.getAdapter().getItem(0);
        assertEquals(minute + 30, minutes.getAdapter().getItem(1));

        // the hour wheel (0 to 11 in the morning) stops at its last hour
        swipe(hours, -2000);
        assertEquals(11, hours.getAdapter().getItem(hours.getCurrentItem()));
        swipe(minutes, -2000);
        // The long upward swipe on the two-item minute wheel lands on index 1, the later half
        // hour.
        assertEquals(1, minutes.getCurrentItem());

        dialog.findViewById(R.id.tv_confirm).performClick();
        idle(100);
        // The expected text is built from the selected day plus hour 11 and the later minute; for
        // example, a first minute of 0 gives " 11:30".
        String expected = new SimpleDateFormat("yyyy-MM-dd").format(selected.getTime())
                + String.format(" 11:%02d", minute + 30);
        assertEquals(List.of(expected), pickedValues);
        // The Date parsed from the expected text has zero seconds and milliseconds, so the
        // listener's Date must have them zero as well.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(expected), pickedDates.get(0));
        // An empty list means confirm removed the dialog fragment from the activity, which show
        // relies on when it is called again.
        assertTrue(dialogFragments().isEmpty());

        // noon opens as 12 in the afternoon and reaches the listener as 12
        selected.set(Calendar.HOUR_OF_DAY, 12);
        options = new PickerOptions.Builder().setSelectedDate(selected.getTime()).setStartDate(new Date())
                .setEndDate(new Date(System.currentTimeMillis() + 365L * 24L * 60L * 60L * 1000L))
                .setCenterLabel(false).setCyclic(true).build();
        show(options, 2).findViewById(R.id.tv_confirm).performClick();
        idle(100);
        String noon = new SimpleDateFormat("yyyy-MM-dd").format(selected.getTime()) + " 12:";
        // Only the date and hour are checked, since the minute the noon dialog opens on is not
        // asserted; the message is the actual string, so a failure shows what the listener got.
        assertTrue(pickedValues.get(1), pickedValues.get(1).startsWith(noon));
    }

    @Test
    public void swipedDayOfABirthdayReachesTheListener() throws Exception {
        Calendar birthday = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day, yet the checks below expect 00:00
        // and midnight, so the dialog in date mode must drop the time.
        birthday.set(2015, Calendar.MARCH, 15);
        // Only an end date of today is given; the start date is left to the builder's default.
        PickerOptions options = new PickerOptions.Builder()
                .setSelectedDate(birthday.getTime())
                .setEndDate(new Date())
                .build();
        View dialog = show(options, 1);
        View dateWheels = dialog.findViewById(R.id.date_picker_view);
        assertEquals(View.GONE, dialog.findViewById(R.id.time_picker_view).getVisibility());

        // the day wheel shows three rows: a swipe up by two rows moves the 15th on to the 17th
        WheelView days = dateWheels.findViewById(R.id.e);
        assertEquals(15, days.getAdapter().getItem(days.getCurrentItem()));
        // A third of the height is one row when three rows show, so for example a 300-pixel wheel
        // gets dy = -200.
        swipe(days, -2 * days.getHeight() / 3f);
        dialog.findViewById(R.id.tv_confirm).performClick();
        idle(100);
        assertEquals(List.of("2015-03-17 00:00"), pickedValues);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2015-03-17"), pickedDates.get(0));
    }

    /**
     * Shows a dialog of the given type and returns its root view. It fails unless exactly one
     * dialog fragment is attached, so any earlier dialog must already be closed, as confirm does.
     */
    private View show(PickerOptions options, int type) {
        new DateTimeDialog.Builder(activity)
                .setListener((time, value) -> {
                    pickedDates.add(time);
                    pickedValues.add(value);
                })
                .setOptions(options)
                .setType(type).show16();
        // Showing commits a fragment transaction on the paused main looper, so the looper must be
        // idled before the fragment can be found.
        idle(100);
        List<DialogFragment> shown = dialogFragments();
        assertEquals(1, shown.size());
        View view = shown.get(0).getView();
        assertNotNull(view);
        return view;
    }

    /**
     * Keeps only the activity's dialog fragments, so other fragments do not change the counts.
     */
    private List<DialogFragment> dialogFragments() {
        List<DialogFragment> dialogs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialogs.add((DialogFragment) fragment);
            }
        }
        return dialogs;
    }

    /** A finger on the wheel, moved by dy (up is negative) slowly, then lifted; the wheel settles. */
    private void swipe(View wheel, float dy) {
        // All events share the down time. The ten moves are 500 ms apart, so the drag spans 5
        // seconds and is slow.
        long down = SystemClock.uptimeMillis();
        float x = 10;
        float y = 50;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Each move goes one tenth of dy further, so the tenth move reaches y + dy.
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 500L, MotionEvent.ACTION_MOVE,
                    x, y + dy * step / 10, 0));
        }
        // The lift comes 5 seconds after the last move, at the final position.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 10_000L, MotionEvent.ACTION_UP, x, y + dy, 0));
        // A second of looper time lets the wheel settle on a row before the caller reads it.
        idle(1000);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs whatever falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
