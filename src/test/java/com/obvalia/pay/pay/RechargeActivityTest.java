/*
 * Opens the recharge screen through ARouter on a signed-in host, waits for the /topup/config
 * request and reads the amount labels the screen builds from the answer. It then clicks through to
 * a deposit order and checks the amount sent in cents. Finally it types an amount with cents and
 * orders again. Each wait polls the host in 100 ms steps, bounded by real time.
 */
package com.obvalia.pay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.pay.R;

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
 * Recharging the wallet (/pay/recharge/activity), signed in from the start: the screen shows the
 * amounts the server offers (/topup/config), the first chosen; paying it by WeChat asks the server
 * for a deposit order of that amount in cents.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RechargeActivityTest {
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
    public void theServersAmountsAreOfferedAndTheChosenOneOrdered() {
        ARouter.getInstance().build("/pay/recharge/activity").navigation(host.topActivity());
        RechargeActivity screen = host.waitFor(RechargeActivity.class, 10000);
        long deadline = System.currentTimeMillis() + 10000;
        while (server.lastPosted("/topup/config") == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        // A posted request does not mean its answer has been rendered, so an extra half second is
        // run before the labels are read.
        host.run(500);
        TextView first = screen.findViewById(R.id.L).findViewById(R.id.tv_text);
        assertEquals("￥100", first.getText().toString());
        TextView second = screen.findViewById(R.id.O).findViewById(R.id.tv_text);
        assertEquals("￥300", second.getText().toString());

        // Both clicks, in this order, come before the order request. The amount of 10000 expected
        // below is ￥100 in cents (100 × 100), the first amount offered.
        screen.findViewById(R.id.x0).performClick();
        screen.findViewById(R.id.h).performClick();
        deadline = System.currentTimeMillis() + 20000;
        while (server.lastPosted("/order/requiredepositorder") == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        JsonObject order = server.lastPosted("/order/requiredepositorder");
        assertNotNull(order);
        assertEquals(10000, order.get("amount").getAsInt());

        // a typed amount with cents is ordered to the cent
        ((EditText) screen.findViewById(R.id.h0)).setText("1.05");
        screen.findViewById(R.id.h).performClick();
        deadline = System.currentTimeMillis() + 20000;
        // The loop compares by reference against the first order's object, and ends once the last
        // posted body is a different one.
        while (server.lastPosted("/order/requiredepositorder") == order && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        // "1.05" becomes 1.05 × 100 = 105 cents, exact to the cent.
        assertEquals(105, server.lastPosted("/order/requiredepositorder").get("amount").getAsInt());
    }
}
