package cn.obvalia.junior.appointment.component.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppStoragePaths;

import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * The group's interceptor as ARouter runs it on the way to another user's schedule table: for a
 * course of category 4 it asks the server whether the course can be booked (the stand-in answers
 * from the courses it holds), and lets the navigation on, stops it and opens the server's route,
 * or stops it with a toast when no teacher is assigned; other courses go on without a check.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
public class AppointmentInterceptorTest {
    private static final String SCHEDULE = "/base_appointment/schedule/activity/otherscheduletable";
    /** Courses of category 4 that the seed holds: one that can be booked, one that can't. */
    private static final long BOOKABLE = 498860366629136L;
    private static final long NOT_BOOKABLE = 498860642650382L;

    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        IDataStoreOwner.init(app);
        AppStoragePaths.initPaths(app, true);
        HttpEngine.getInstance(app).setBaseUrl("https://" + server.host() + "/klian/");
        new BaseApp(app, null, null, null);
        // the seed's parent signs in, as the login screen does (it sends junior123's short MD5)
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        AtomicReference<String> why = new AtomicReference<>();
        Account.getInstance().getAccountTask().loginWithFlag("86", "13800000001", "c15d309c76c545bc", false,
                (success, errorCode, msg, extraInfo) -> {
                    why.set(errorCode + " " + msg);
                    signedIn.set(success);
                });
        runUntil(() -> signedIn.get() != null);
        assertEquals(why.get(), Boolean.TRUE, signedIn.get());
        // what the group's interceptor table and base_appointment's route table put in, which the
        // build does not hold yet
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Map<Integer, Class<?>> interceptors = ReflectionHelpers.getStaticField(warehouse, "interceptorsIndex");
        interceptors.remove(6);
        interceptors.put(6, AppointmentInterceptor.class);
        ReflectionHelpers.<Map<String, RouteMeta>>getStaticField(warehouse, "routes")
                .put(SCHEDULE, RouteMeta.build(RouteType.ACTIVITY, Activity.class, SCHEDULE,
                        "base_appointment", null, -1, Integer.MIN_VALUE));
        ARouter.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        server.stop();
    }

    /** Navigates to the schedule table of a teacher for a course; null when it arrived, else the path stopped. */
    private String navigate(long course, long teacherId) throws InterruptedException {
        MemberInfo teacher = new MemberInfo(teacherId);
        OtherScheduleTableOption option = new OtherScheduleTableOption(teacher);
        option.teacherId = course;
        AtomicReference<String> outcome = new AtomicReference<>();
        ARouter.getInstance().build(SCHEDULE).withSerializable("option", option)
                .navigation(activity, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        outcome.set("arrived");
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        outcome.set("interrupted");
                    }
                });
        runUntil(() -> outcome.get() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return "arrived".equals(outcome.get()) ? null : outcome.get();
    }

    @Test
    public void aBookableCourseWithItsTeacherGoesOn() throws Exception {
        assertNull(navigate(BOOKABLE, 2000101L));
        assertEquals(BOOKABLE, server.lastPosted("/kidapi/ugc/curriculum/kid/can/hold/check").get("kid").getAsLong());
    }

    @Test
    public void aCourseTheServerRefusesStopsAndOpensTheServersRoute() throws Exception {
        ShadowLogisticsCenter.asked.clear();
        assertEquals("interrupted", navigate(NOT_BOOKABLE, 2000101L));
        // the seed's route for this course
        assertTrue(ShadowLogisticsCenter.asked.contains("/junior_appointment/parent/studyplan"));
    }

    @Test
    public void aBookableCourseWithoutATeacherStopsWithAToast() throws Exception {
        assertEquals("interrupted", navigate(BOOKABLE, 0L));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).length() > 0);
    }

    @Test
    public void anotherCourseGoesOnWithoutACheck() throws Exception {
        assertNull(navigate(173108934578178L, 2000101L));
        assertFalse(server.lastPosted("/kidapi/ugc/curriculum/kid/can/hold/check") != null);
    }
}
