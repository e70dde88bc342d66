/*
 * Opens the wallet screen by route and checks the balance and record texts it shows after loading
 * from the server. The wait requires both a record label and the formatted balance. A screen
 * showing only one of them keeps the test waiting until both are present or the limit passes. Only
 * then is a single snapshot of texts taken and checked.
 */
package com.obvalia.wallet.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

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
 * The wallet (/wallet/activity/my, which shows /wallet/fragment/junior or /wallet/fragment/my), signed in
 * from the start: the balance the server keeps (12850 cents) and its records.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyWalletTest {
    // One server per test, started before sign-in and stopped in tearDown.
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
    public void theWalletShowsTheServersBalanceAndRecords() {
        // Navigation starts from the host's top activity, as the app's own screens do.
        ARouter.getInstance().build("/wallet/activity/my").navigation(host.topActivity());
        MyWalletActivity screen = host.waitFor(MyWalletActivity.class, 10000);
        View root = screen.getWindow().getDecorView();
        // The balance appears as 12850 / 100 = 128.50 after the fullwidth yuan sign, with two
        // decimals kept even when the last digit is zero.
        host.waitUntil(20000, () -> StartHost.shownTexts(root).contains("Lesson package")
                && StartHost.shownTexts(root).contains("\uffe5128.50"));
        List<String> texts = StartHost.shownTexts(root);
        // The balance is checked again on the snapshot so a failure message lists every text
        // shown.
        assertTrue(texts.toString(), texts.contains("\uffe5128.50"));
        assertTrue(texts.toString(), texts.contains("Top-up"));
        assertTrue(texts.toString(), texts.contains("Lesson package"));
    }
}
