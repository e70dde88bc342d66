package com.obvalia.pay.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.security.Security;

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
 * The pay sheet (/pay/service/start/paysheet) as a web page starts it (PayHelper.pay) with Alipay (method 1):
 * the sheet asks the server for a deposit order and hands its order string to the served Alipay SDK
 * (PayTask.payV2). No Alipay app is on this device; the SDK's own answer is what the sheet reports, a
 * failed payment, and the order stays unpaid. The SDK encrypts in steps of Cipher.getBlockSize(), which the
 * JVM's own RSA cipher gives as 0 (the SDK's loop then never ends); Android's provider (Conscrypt) gives the
 * block size, so here the RSA cipher the SDK asks for comes from Conscrypt, as on Android.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PaySheetAlipayTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        Security.insertProviderAt(StartHost.ANDROID_RSA, 1);
    }

    @After
    public void tearDown() {
        Security.removeProvider(StartHost.ANDROID_RSA.getName());
        server.stop();
    }

    @Test
    public void anAlipayPaymentWithoutTheAlipayAppEndsAsTheSdkAnswers() {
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
                outcome[1] = isCancel + ":" + msg;
            }
        });
        helper.pay(1, 0, 0, 990, "", "");
        long deadline = System.currentTimeMillis() + 40000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        System.out.println("alipay outcome " + outcome[0] + " / " + outcome[1] + "; refused " + StartHost.refusedCalls);
        JsonObject order = server.lastPosted("/order/requiredepositorder");
        assertNotNull(order);
        assertEquals(1, order.get("pay_method").getAsInt());
        assertEquals("fail", outcome[0]);
        assertNull(server.lastPosted("/order/checkdepositorder"));
    }
}
