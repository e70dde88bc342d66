/*
 * Checks the course trade service, fetched through its ARouter route, by calling payOrder and
 * waiting for its callback. The callback sets an AtomicBoolean that the host polls. After it, the
 * body the server recorded for /ugc/curriculum/buy/update must carry the same kid, sid and tuid
 * values that were passed in and no clid field. setUp gives each run a new server and a signed-in
 * host.
 */
package com.obvalia.course.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.talk.baseservice.service.TradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import standin.apiserver.ApiServer;

/**
 * The course trade service (/course/service/update/purchase/info), asked by its route as the teacher
 * choice of a bought course asks it once a teacher is chosen (OfficialCourseSelectTeacherNewOuterFragment):
 * it sends the purchase (course, sale, service and course type) with the chosen teacher to
 * /ugc/curriculum/buy/update, which keeps the teacher on the purchase, and then calls back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TradeServiceTest {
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
    public void theChosenTeacherGoesOnThePurchase() {
        // navigation() with no context returns the object for the route; the cast holds only if
        // the route gives a TradeService, and the next line fails the test if it gave nothing.
        TradeService service = (TradeService) ARouter.getInstance().build("/course/service/update/purchase/info").navigation();
        assertNotNull(service);
        AtomicBoolean answered = new AtomicBoolean();
        // 502, 9002 and 2000003 come back as kid, sid and tuid below; the callback is a Kotlin
        // function type, so from Java it must return Unit.INSTANCE.
        service.payOrder(502L, 9002L, 1, 0, 0L, 2000003L, () -> {
            answered.set(true);
            return Unit.INSTANCE;
        });
        // The wait is bounded by 10000 and reads the flag through its getter; the assertion after
        // it fails the test if the callback never came.
        host.waitUntil(10000, answered::get);
        assertTrue(answered.get());
        JsonObject sent = server.lastPosted("/ugc/curriculum/buy/update");
        assertNotNull(sent);
        assertEquals(502L, sent.get("kid").getAsLong());
        assertEquals(9002L, sent.get("sid").getAsLong());
        assertEquals(2000003L, sent.get("tuid").getAsLong());
        // The purchase body must not contain a clid key at all; the whole body is the failure
        // message.
        assertTrue(sent.toString(), !sent.has("clid"));
    }
}
