package cn.obvalia.junior.appointment.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import com.google.gson.JsonObject;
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
import java.util.Collections;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * Cancelling a booked lesson from the start: a signed-in user's lesson list (the link
 * /reserve/list/:tableindex, handled by the module's link handlers) shows the lessons the server
 * holds; the cancel page's own model (CancelAppointmentViewModel: the try step gives the reasons,
 * the cancel sends the chosen one) cancels one. The page itself (/junior_appointment/cancel) reads a
 * hidden layout name that no line pairs with its binding's layout, so it does not bind yet.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CancelLessonTest {
    private static final long FIRST = 1798794000L;
    private static final long SECOND = 1798880400L;

    private ApiServer server;
    private StartHost host;
    private ScreenUser user;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = BookingScreens.signedIn();
        user = new ScreenUser(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCancelledLessonLeavesTheList() {
        assertEquals(Arrays.asList("Unit 3 Lesson 2: My Family", "Unit 3 Lesson 3: At the Zoo"), lessonTitles());
        CancelAppointmentViewModel page = cancelWithSecondReason(SECOND, 30002L);

        JsonObject posted = server.lastPosted("/ugc/curriculum/classroom/cancel/time");
        assertEquals(2, posted.get("reasontype").getAsInt());
        // no fixed-plan suggestion comes back: the page reads null as "cancelled"
        assertTrue(page.getGuideCancelInfo().isInitialized());
        assertNull(page.getGuideCancelInfo().getValue());
        assertEquals(Collections.singletonList("Unit 3 Lesson 2: My Family"), lessonTitles());
    }

    /** As the cancel page does: the try step for the lesson at {@code stamp}, then the cancel with its second reason. */
    private CancelAppointmentViewModel cancelWithSecondReason(long stamp, long lessonId) {
        FragmentActivity owner = (FragmentActivity) host.topActivity();
        CancelAppointmentViewModel page = new CancelAppointmentViewModel();
        page.tryCancelAppointment(owner, stamp);
        long deadline = System.currentTimeMillis() + 15000;
        while (!page.getTryCancelInfo().isInitialized() && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        TryCancelSingleClass tried = page.getTryCancelInfo().getValue();
        assertEquals("Junior English Level 2", tried.getCourseName());
        assertEquals("The family has plans", tried.getReasons().get(1).getReason());
        page.cancelAppointment(owner, stamp, lessonId, tried.getTryStartTime(), tried.getReasons().get(1).getReasonType());
        deadline = System.currentTimeMillis() + 15000;
        while (server.lastPosted("/ugc/curriculum/classroom/cancel/time") == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        host.run(1000);
        return page;
    }

    /** The lesson titles of the list screen that the list link opens, from its own cards. */
    private List<String> lessonTitles() {
        Param param = new Param();
        param.put("tableindex", 0);
        Activity before = host.topActivity();
        RouterConstants.INSTANCE.openRoute(before, "/reserve/list/:tableindex", param);
        for (int i = 0; i < 60 && host.topActivity() == before; i++) {
            host.run(100);
        }
        Activity list = BookingScreens.waitFor(host, JuniorAppointmentActivity.class);
        List<String> titles = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        while (titles.isEmpty() && System.currentTimeMillis() < deadline) {
            host.run(100);
            titles = cardTitles(BookingScreens.find(list.getWindow().getDecorView(), RecyclerView.class));
        }
        return titles;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> cardTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (row.itemView.getTag() instanceof AppointmentViewItemHolder) {
                titles.add(String.valueOf(((AppointmentViewItemHolder) row.itemView.getTag()).getTitleView().getText()));
            }
        }
        return titles;
    }
}
