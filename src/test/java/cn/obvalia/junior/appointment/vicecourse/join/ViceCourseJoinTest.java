package cn.obvalia.junior.appointment.vicecourse.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.junior.appointment.R;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentFragmentViceCourseJoinBinding;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewHeaderViceCourseJoinBinding;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemSelectDateBinding;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * A signed-in parent opens the vice-course join page of a course (route
 * /junior_appointment/vicecourse/join): the unit's open times show by day, the earliest chosen;
 * choosing another time and confirming holds it at the server, and the page opened again no
 * longer offers the held time.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ViceCourseJoinTest {
    private static final String HOLD = "/kidapi/ugc/curriculm/record/lesson/hlod/time";
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        joinViceCourseJoin();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChosenTimeIsHeldAndNoLongerOffered() {
        JuniorAppointmentFragmentViceCourseJoinBinding page = open();
        RecyclerView.Adapter<?> rows = page.recyclerView.getAdapter();
        // the unit's head, the two days of open times, the closing row
        assertEquals(4, rows.getItemCount());
        // the head shows the unit's title, and its intro below it
        JuniorAppointmentViewHeaderViceCourseJoinBinding head = DataBindingUtil.getBinding(row(page, 0).itemView);
        assertEquals("Phonics Unit 1", head.titleText.getText().toString());
        assertEquals("Letters and their sounds", head.subtitleText.getText().toString());
        RecyclerView times = dayTimes(page, 1);
        assertEquals(2, times.getAdapter().getItemCount());

        // the parent chooses the 10:00 time of the first day and confirms
        tap(times, 1);
        host.run(500);
        page.confirmButton.performClick();
        host.run(500);
        Dialog confirm = StartHost.showingDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.f2).performClick();
        host.run(2000);
        JsonObject held = server.lastPosted(HOLD);
        assertNotNull(held);
        assertEquals(1798797600L, held.get("stamp").getAsLong());
        assertEquals(601L, held.get("kid").getAsLong());

        // opened again, the first day offers only the time that is still free
        JuniorAppointmentFragmentViceCourseJoinBinding again = open();
        assertEquals(1, dayTimes(again, 1).getAdapter().getItemCount());
    }

    private JuniorAppointmentFragmentViceCourseJoinBinding open() {
        ARouter.getInstance().build("/junior_appointment/vicecourse/join").withLong("kid", 601).navigation();
        host.run(2000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), top instanceof ViceCourseJoinActivity);
        Fragment page = ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(page), page instanceof ViceCourseJoinFragment);
        return DataBindingUtil.getBinding(page.requireView());
    }

    /** The times grid of the page's row {@code position} (a day), made and bound by the page's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView dayTimes(JuniorAppointmentFragmentViceCourseJoinBinding page, int position) {
        return ((JuniorAppointmentViewItemSelectDateBinding) DataBindingUtil.getBinding(row(page, position).itemView)).dateList;
    }

    /** The page's row {@code position}, made and bound by the page's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder row(JuniorAppointmentFragmentViceCourseJoinBinding page, int position) {
        RecyclerView.Adapter adapter = page.recyclerView.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(page.recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tap(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(cell, position);
        cell.itemView.performClick();
    }

    /**
     * What the group's route table would do, until it compiles (it names the lesson list and the
     * booking screens too): the two routes of this page. Its layouts' bindings come from the
     * module's binding mapper.
     */
    private static void joinViceCourseJoin() throws Exception {
        Map<String, RouteMeta> routes = ReflectionHelpers.getStaticField(
                Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        Map<String, Integer> params = new java.util.HashMap<>();
        params.put("kid", 4);
        params.put("secid", 4);
        routes.put("/junior_appointment/vicecourse/join", RouteMeta.build(RouteType.ACTIVITY,
                ViceCourseJoinActivity.class, "/junior_appointment/vicecourse/join",
                "junior_appointment", params, -1, Integer.MIN_VALUE));
        routes.put("/junior_appointment/vicecourse/join/fragment", RouteMeta.build(RouteType.FRAGMENT,
                ViceCourseJoinFragment.class, "/junior_appointment/vicecourse/join/fragment",
                "junior_appointment", params, -1, Integer.MIN_VALUE));
    }
}
