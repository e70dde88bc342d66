package com.obvalia.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baselogic.databinding.BaseActivityEditTextBinding;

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
 * Redeeming a coupon code (/pay/coupon/activity/exchange), signed in from the start: a code the
 * server does not hold is refused and the screen stays; a held code is redeemed and the screen
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CouponExchangeTest {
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
    public void anUnknownCodeIsRefusedAndAHeldOneRedeemed() {
        ARouter.getInstance().build("/pay/coupon/activity/exchange").navigation(host.topActivity());
        CouponExchangeActivity screen = host.waitFor(CouponExchangeActivity.class, 10000);
        // The form comes from the screen's mBindingView field by reflection, so renaming that
        // field breaks this test at run time, not at compile time.
        BaseActivityEditTextBinding form = ReflectionHelpers.getField(screen, "mBindingView");

        form.inputEdit.setText("NOSUCHCODE");
        form.submitButton.performClick();
        // A fixed run is used instead of a polling loop, because a refused code changes nothing on
        // screen that could end a loop.
        host.run(3000);
        // The null check comes first so that a missing request fails here, and not with a
        // NullPointerException on the next line.
        assertNotNull(server.lastPosted("/trade/wallet/coupon/exch"));
        assertEquals("NOSUCHCODE", server.lastPosted("/trade/wallet/coupon/exch").get("code").getAsString());
        assertFalse(screen.isFinishing());

        form.inputEdit.setText("WELCOME2026");
        form.submitButton.performClick();
        // Polls in 200 ms steps until the screen finishes or 10 s of real time pass. A timeout
        // falls through to the assertion below, which then fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            host.run(200);
        }
        assertEquals("WELCOME2026", server.lastPosted("/trade/wallet/coupon/exch").get("code").getAsString());
        assertTrue(screen.isFinishing());
    }
}
