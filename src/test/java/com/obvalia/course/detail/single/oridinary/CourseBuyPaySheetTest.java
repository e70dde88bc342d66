package com.obvalia.course.detail.single.oridinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.gson.JsonObject;
import com.obvalia.course.R;
import com.obvalia.log.Param;
import com.obvalia.pay.pay.RechargeActivity;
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

import standin.apiserver.ApiServer;

/**
 * Buying an ordinary course (/course/:type/:id) that the balance does not cover, confirmed in pay's
 * buy dialog: the course screen opens the recharge screen with the shortfall (/pay/recharge/activity,
 * the first amount that covers it chosen); paying by WeChat goes through the pay sheet, which asks the
 * server for a deposit order; the WeChat SDK answers a failed payment (no WeChat app here), so the
 * order is never checked and stays unpaid, and the course is not bought.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CourseBuyPaySheetTest {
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
    public void aConfirmedBuyGoesToThePaySheetAndStaysUnpaid() {
        Param param = new Param();
        param.put("type", 0);
        param.put("id", 503L);
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/course/:type/:id", param);
        CourseDetailActivity screen = host.waitFor(CourseDetailActivity.class, 10000);
        host.waitUntil(15000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Free Talk with Ben"));

        screen.findViewById(R.id.vg_call).performClick();
        host.waitUntil(10000, () -> StartHost.showingDialog() != null
                && StartHost.showingDialog().findViewById(com.obvalia.pay.R.id.d) != null);
        Dialog dialog = StartHost.showingDialog();
        assertNotNull(dialog);
        dialog.findViewById(com.obvalia.pay.R.id.d).performClick();

        RechargeActivity recharge = host.waitFor(RechargeActivity.class, 10000);
        assertTrue(recharge.getIntent().getDoubleExtra("amount", 0) > 0);
        host.waitUntil(10000, () -> server.lastPosted("/topup/config") != null);
        host.run(500);
        recharge.findViewById(com.obvalia.pay.R.id.x0).performClick();
        recharge.findViewById(com.obvalia.pay.R.id.h).performClick();
        ScreenUser user = new ScreenUser(host);
        host.waitUntil(20000, () -> server.lastPosted("/order/requiredepositorder") != null
                && "WeChat registerApp failed.".equals(user.lastToast()));
        JsonObject order = server.lastPosted("/order/requiredepositorder");
        assertNotNull(order);
        assertEquals(10000, order.get("amount").getAsInt());
        assertEquals("WeChat registerApp failed.", user.lastToast());
        assertNull(server.lastPosted("/order/checkdepositorder"));
        assertNull(server.lastPosted("/ugc/curriculum/buy"));
        assertFalse(recharge.isFinishing());
    }
}
