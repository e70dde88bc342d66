/*
 * Drives the transfer screen end to end under Robolectric against a local API server. setUp starts
 * the server and signs a parent in before the test, and tearDown stops the server afterward. The
 * test opens the screen by route, taps with no amount, then types an amount and taps again,
 * checking the server after each tap. The server's record of the order path is the only signal
 * read, so a null there after the first tap means no order was posted.
 */
package com.obvalia.pay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
 * The transfer screen (/pay/transfer/activity) opened by its route once a parent has signed in:
 * with no amount typed, a pay tap is refused and no order reaches the server; with 12.5 typed, the
 * WeChat pay tap asks the server for an order of 1250 cents to the user the route names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TransferActivityTest {
    // Started fresh in setUp and stopped in tearDown; the test reads what the app posted through
    // lastPosted.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // A failed sign-in fails the test here, before any route is opened, rather than later
        // inside the screen's checks.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEmptyAmountIsRefusedAndATypedOneIsOrdered() {
        // Navigating from the top activity starts the screen as a normal activity start; the uid
        // extra is the value the posted order must carry as payee.
        ARouter.getInstance().build("/pay/transfer/activity").withLong("uid", 1000002L).navigation(host.topActivity());
        // Waits up to 10 seconds for the screen, and every view lookup below goes through the
        // activity it returns.
        Activity screen = host.waitFor(TransferActivity.class, 10000);

        screen.findViewById(R.id.p0).performClick();
        // Runs the paused main looper for half a second, so any request or UI update the tap
        // posted would have happened before the checks.
        host.run(500);
        assertNull(server.lastPosted("/order/requiredepositorder"));
        assertTrue(screen.findViewById(R.id.p0).isClickable());

        ((EditText) screen.findViewById(R.id.r)).setText("12.5");
        // Typing 12.5 must show it with two decimals in T; only the end of the text is checked, so
        // anything before the number is allowed.
        assertTrue(((TextView) screen.findViewById(R.id.T)).getText().toString().endsWith("12.50"));
        screen.findViewById(R.id.x0).performClick();
        // Wall-clock time bounds the wait because the request goes over the network to the server,
        // which host.run's looper time does not cover.
        long deadline = System.currentTimeMillis() + 20000;
        while (server.lastPosted("/order/requiredepositorder") == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        JsonObject order = server.lastPosted("/order/requiredepositorder");
        assertNotNull(order);
        // 12.5 typed becomes the integer 1250: 12.50 × 100.
        assertEquals(1250, order.get("amount").getAsInt());
        assertEquals(1000002L, order.get("payee").getAsLong());
    }
}
