/*
 * Checks that a cancel made an hour before a lesson is refused and leaves the lesson listed. The
 * test sets the standin.now system property and drives CancelAppointmentViewModel through the try
 * step and the cancel for the first lesson. It then checks the toast, checks that no guide info
 * was set, and checks that the list screen still shows both titles. setUp gives each test a
 * server, a signed-in host and a ScreenUser. tearDown clears the property before it stops the
 * server.
 */
package cn.obvalia.junior.appointment.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.junior.appointment.JuniorAppointmentActivity;
import cn.obvalia.junior.appointment.item_setter.AppointmentViewItemHolder;
import cn.obvalia.junior.appointment.model.TryCancelSingleClass;
import cn.obvalia.junior.appointment.viewmodel.CancelAppointmentViewModel;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * A cancel too close to the lesson: the server refuses it (lessons can be cancelled until 24 hours
 * before they start), the app shows the server's message, and the lesson stays on the user's lesson
 * list. Driven as CancelLessonTest drives the cancel page's model.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CancelTooLateTest {
    // Lesson start stamps in seconds: SECOND minus FIRST is 86400, one day. FIRST - 3600 below is
    // one hour before the first lesson.
    private static final long FIRST = 1798794000L;
    private static final long SECOND = 1798880400L;

    private ApiServer server;
    private StartHost host;
    // Used to read the last toast the app showed.
    private ScreenUser user;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = BookingScreens.signedIn();
        user = new ScreenUser(host);
    }

    @After
    public void tearDown() {
        // Cleared so a later test in the same JVM does not see the moved clock.
        System.clearProperty("standin.now");
        server.stop();
    }

    @Test
    public void aCancelTooCloseToTheLessonIsRefusedAndTheLessonStays() {
        // the server's clock: an hour before the first lesson, inside its 24 hours
        System.setProperty("standin.now", String.valueOf(FIRST - 3600));
        // The try step must still succeed here: the helper asserts the course name and the reasons
        // before it sends the cancel that the server refuses.
        CancelAppointmentViewModel page = cancelWithSecondReason(FIRST, 30001L);

        assertEquals("It is too late to cancel this lesson: lessons can be cancelled until 24 hours before they start",
                user.lastToast());
        // The refused cancel never sets guide info. After an accepted cancel, it is set, to null.
        assertFalse(page.getGuideCancelInfo().isInitialized());
        // Both seeded lessons remain, in their original order, after the refusal.
        assertEquals(Arrays.asList("Unit 3 Lesson 2: My Family", "Unit 3 Lesson 3: At the Zoo"), lessonTitles());
    }

    /** As the cancel page does: the try step for the lesson at {@code stamp}, then the cancel with its second reason. */
    private CancelAppointmentViewModel cancelWithSecondReason(long stamp, long lessonId) {
        // The top activity is the owner passed to both model calls, so it must be a
        // FragmentActivity.
        FragmentActivity owner = (FragmentActivity) host.topActivity();
        // The model is constructed directly, so it belongs to no activity's ViewModelStore and
        // lives only as long as this reference.
        CancelAppointmentViewModel page = new CancelAppointmentViewModel();
        page.tryCancelAppointment(owner, stamp);
        long deadline = System.currentTimeMillis() + 15000;
        // Waits until the try answer sets its value, for at most fifteen seconds of wall time.
        while (!page.getTryCancelInfo().isInitialized() && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        TryCancelSingleClass tried = page.getTryCancelInfo().getValue();
        assertEquals("Junior English Level 2", tried.getCourseName());
        // Index 1 is the second reason in the try answer's list. Its type is what gets sent in the
        // cancel below.
        assertEquals("The family has plans", tried.getReasons().get(1).getReason());
        // Passes the start time from the try answer, not the stamp, as the try start time,
        // together with the chosen reason type.
        page.cancelAppointment(owner, stamp, lessonId, tried.getTryStartTime(), tried.getReasons().get(1).getReasonType());
        deadline = System.currentTimeMillis() + 15000;
        // lastPosted stays null until the app has posted to the cancel endpoint. Polling it shows
        // the request went out whether or not the server accepts it.
        while (server.lastPosted("/ugc/curriculum/classroom/cancel/time") == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        // A further second of host time lets the response be handled, for example the toast
        // checked after a refusal.
        host.run(1000);
        return page;
    }

    /** The lesson titles of the list screen that the list link opens, from its own cards. */
    private List<String> lessonTitles() {
        Param param = new Param();
        // tableindex 0 fills the :tableindex placeholder of the list link.
        param.put("tableindex", 0);
        Activity before = host.topActivity();
        RouterConstants.INSTANCE.openRoute(before, "/reserve/list/:tableindex", param);
        // Waits up to 60 steps of 100 ms for a new activity to replace the one that opened the
        // link.
        for (int i = 0; i < 60 && host.topActivity() == before; i++) {
            host.run(100);
        }
        Activity list = BookingScreens.waitFor(host, JuniorAppointmentActivity.class);
        List<String> titles = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        // Polls the list's cards until at least one title appears. If none appear within fifteen
        // seconds, the result is empty.
        while (titles.isEmpty() && System.currentTimeMillis() < deadline) {
            host.run(100);
            titles = cardTitles(BookingScreens.find(list.getWindow().getDecorView(), RecyclerView.class));
        }
        return titles;
    }

    // The adapter is raw because its item and holder types are not known here.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> cardTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for every position instead of reading attached
            // children. This means rows outside the visible area are counted too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // Only rows tagged with an AppointmentViewItemHolder contribute a title. Rows of any
            // other view type are skipped.
            if (row.itemView.getTag() instanceof AppointmentViewItemHolder) {
                titles.add(String.valueOf(((AppointmentViewItemHolder) row.itemView.getTag()).getTitleView().getText()));
            }
        }
        return titles;
    }
}
