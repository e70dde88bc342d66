/*
 * Runs the teacher-schedule screen against the local API server. setUp starts the server and
 * tearDown stops it; the test signs in, routes to the screen with the teacher wrapped in a
 * serializable option, and waits for the activity. It then finds the schedule fragment among the
 * activity's support fragments and reads its view model through reflection. It polls the model's
 * schedule flow until it reaches HasSchedule, and splits the items into day headers and time
 * entries to check both.
 */
package com.obvalia.base.appointment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.base.appointment.model.ScheduleTableModel;
import com.obvalia.base.appointment.viewmodel.OtherScheduleTableViewModel;
import com.obvalia.base.appointment.viewmodel.SchedulePageState;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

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
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * A signed-in parent opens a teacher's schedule (route
 * /base_appointment/schedule/activity/otherscheduletable, with the teacher in its option): the
 * screen hosts the schedule fragment, whose list shows the teacher's open times that the server
 * holds, under their day.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class OtherScheduleTableTest {
    // Created in setUp and stopped in tearDown, so it never outlives the test method.
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheTeachersOpenTimes() throws Exception {
        StartHost host = new StartHost();
        // The route below is opened from the signed-in host's top activity, so the test stops here
        // if the signed-in start fails.
        assertTrue(host.startSignedIn());

        // the seed's teacher Anna Lee (2000001), free at 10:00 and 10:30 (UTC) on 2026-01-01
        MemberInfo teacher = new MemberInfo().fromJson(new JSONObject().put("id", 2000001L).put("name", "Anna Lee"));
        ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
                .withSerializable("option", new OtherScheduleTableOption(teacher))
                .navigation(host.topActivity());
        Activity top = host.waitFor(OtherScheduleTableActivity.class, 10000);
        // Keeps the last matching fragment. It stays null if none is attached, and the assertion
        // below then prints "null".
        Fragment page = null;
        for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
            if (f instanceof OtherScheduleTableFragment) {
                page = f;
            }
        }
        assertTrue(String.valueOf(page), page != null);
        // The view model sits in a kotlin Lazy under the field viewModel$delegate. getValue
        // returns the instance the fragment already uses, or creates it on first access.
        Lazy<OtherScheduleTableViewModel> lazy = ReflectionHelpers.getField(page, "viewModel$delegate");
        OtherScheduleTableViewModel model = lazy.getValue();
        // Polls at most 50 rounds of 200 ms each, about 10 s of main-looper time, and stops as
        // soon as the state is HasSchedule. A state that never arrives falls through to the
        // assertion, which prints the state it got.
        for (int i = 0; i < 50 && !(model.getScheduleFlow().getValue() instanceof SchedulePageState.HasSchedule); i++) {
            host.run(200);
        }
        SchedulePageState state = model.getScheduleFlow().getValue();
        assertTrue(String.valueOf(state), state instanceof SchedulePageState.HasSchedule);
        List<Long> times = new ArrayList<>();
        int days = 0;
        // The list mixes day headers (isWeekDay) with time entries. Headers are only counted,
        // while entries add their stamps in list order.
        for (ScheduleTableModel item : ((SchedulePageState.HasSchedule) state).getItems()) {
            if (item.isWeekDay()) {
                days++;
            } else {
                times.add(item.getSchedule().getStamp());
            }
        }
        assertEquals(1, days);
        // Both seeded times fall on one day, so there is exactly one header. The two stamps differ
        // by 1800 seconds, the half hour between 10:00 and 10:30, and must appear earlier first.
        assertEquals(List.of(1767261600L, 1767263400L), times);
    }
}
