package com.obvalia.pay.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.gson.JsonObject;
import com.obvalia.web.PayHelper;
import com.rendavel.web.callback.PayListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import com.obvalia.fishpay.PayResult;
import com.obvalia.fishpay.PayResultCallback;
import com.obvalia.fishpay.pays.OrderHelper;

import standin.apiserver.ApiServer;

/**
 * The check that the pay sheet makes once a pay SDK says it paid (OrderHelper.checkOrder,
 * /order/checkdepositorder): an order the server keeps unpaid is asked three times and then shows
 * as unpaid with the server's message; once the billing side (the test's own call of the stand-in)
 * has it paid, the check reports it paid.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class OrderCheckTest {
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
    public void anUnpaidOrderShowsAsUnpaidAndAPaidOneAsPaid() {
        pay(2, 990);
        long orderId = 700001;  // the seed's first order number: the order just made
        String[] unpaid = check(orderId);
        assertEquals("fail", unpaid[0]);
        assertEquals("The order is not paid", unpaid[1]);

        server.markOrderPaid(orderId);
        assertEquals("ok", check(orderId)[0]);
    }

    private String[] check(long orderId) {
        String[] outcome = new String[2];
        OrderHelper.checkOrder(2, orderId, new PayResultCallback() {
            @Override
            public void onSuccess(PayResult result) {
                outcome[0] = "ok";
            }

            @Override
            public void onFailed(int code, String msg) {
                outcome[0] = "fail";
                outcome[1] = msg;
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        return outcome;
    }

    /** Pays as the web page's pay call does; the listener's outcome ("ok" or "fail", message). */
    private String[] pay(int method, int amount) {
        Activity activity = host.launch(FragmentActivity.class);
        String[] outcome = new String[2];
        PayHelper helper = new PayHelper(activity);
        helper.setPayListener(new PayListener() {
            @Override
            public void onPaySucc() {
                outcome[0] = "ok";
            }

            @Override
            public void onPayFail(boolean isCancel, String msg) {
                outcome[0] = "fail";
                outcome[1] = msg;
            }
        });
        helper.pay(method, 0, 0, amount, "", "");
        // the order comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        return outcome;
    }
}
