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

import standin.apiserver.ApiServer;

/**
 * The pay sheet (/pay/service/start/paysheet) as a web page starts it (PayHelper.pay, the bridge's
 * pay call) with WeChat Pay: the sheet asks the server for a deposit order and hands it to the
 * WeChat SDK. No WeChat app is on this device, so the SDK refuses to register the app, and the
 * sheet reports that answer as a failed payment; the order is never checked, so it stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PaySheetWeChatTest {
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
    public void aWeChatPaymentWithoutTheWeChatAppFails() {
        String[] outcome = pay(2, 990);
        JsonObject order = server.lastPosted("/order/requiredepositorder");
        assertNotNull(order);
        assertEquals(2, order.get("pay_method").getAsInt());
        assertEquals(990, order.get("amount").getAsInt());
        assertEquals("fail", outcome[0]);
        assertEquals("WeChat registerApp failed.", outcome[1]);
        assertNull(server.lastPosted("/order/checkdepositorder"));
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
