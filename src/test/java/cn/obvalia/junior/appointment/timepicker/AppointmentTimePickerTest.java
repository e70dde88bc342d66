package cn.obvalia.junior.appointment.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.junior.appointment.R;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentTimePickerFragmentBinding;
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
 * A signed-in user opens the booking time screen of a course (route
 * /junior_appointment/activity/time_select): the half-hour slots of the first bookable day show,
 * "next" goes on to choosing a teacher only once both a booking type and a slot are chosen, and a
 * fixed booking (afterAction 2) asks for no type.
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
    public void nextChoosesATeacherOnlyOnceTypeAndSlotAreChosenAndAFixedBookingAsksNoType() throws Exception {
        JuniorAppointmentTimePickerFragmentBinding page = open(0);
        assertEquals(View.VISIBLE, page.clAppointmentType.getVisibility());
        assertTrue(page.recyclerView.getAdapter().getItemCount() > 0);

        chooseFirstSlot(page);
        page.textNext.performClick();
        assertNull(nextStarted());
        assertFalse(ShadowLogisticsCenter.asked.contains(CHOOSE_TEACHER));

        page.textSingleAppointment.performClick();
        assertEquals(page.getRoot().getContext().getString(R.string.appointment_single_hint),
                page.textAppointmentHint.getText().toString());
        page.textNext.performClick();
        assertEquals(OfficialCourseSelectTeacherNewActivity.class.getName(), nextStarted());
        assertTrue(ShadowLogisticsCenter.asked.contains(CHOOSE_TEACHER));

        // a fixed booking (afterAction 2) asks for no type: a slot is enough
        ShadowLogisticsCenter.asked.clear();
        JuniorAppointmentTimePickerFragmentBinding fixed = open(2);
        assertEquals(View.GONE, fixed.clAppointmentType.getVisibility());
        chooseFirstSlot(fixed);
        fixed.textNext.performClick();
        assertEquals(OfficialCourseSelectTeacherNewActivity.class.getName(), nextStarted());
        assertTrue(ShadowLogisticsCenter.asked.contains(CHOOSE_TEACHER));
    }

    /**
     * The screen the app asks to start next, taken as the activity manager gets the request, without
     * creating it: the choose-teacher screen does not bind in this build (its hidden layout name d is
     * another module's layout in the one resource namespace). Null when none is asked within 10 s.
     */
    private static String nextStarted() throws InterruptedException {
        for (int t = 0; t < 10000; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            // the booking group's interceptor hands the navigation on from a thread of its own
            Thread.sleep(5);
        }
        return null;
    }

    /** A tap on the first slot of the grid (its row made and bound by the grid's own adapter). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void chooseFirstSlot(JuniorAppointmentTimePickerFragmentBinding page) {
        RecyclerView.Adapter adapter = page.recyclerView.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(page.recyclerView, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
    }

    private JuniorAppointmentTimePickerFragmentBinding open(int afterAction) {
        ARouter.getInstance().build("/junior_appointment/activity/time_select")
                .withLong("courseId", 101).withInt("afterAction", afterAction).navigation();
        host.run(2000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), top instanceof AppointmentTimePickerActivity);
        Fragment page = ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(page), page instanceof AppointmentTimePickerFragment);
        return DataBindingUtil.getBinding(page.requireView());
    }
}
