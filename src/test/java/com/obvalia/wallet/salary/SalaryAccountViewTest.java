/*
 * Opens the payout account view by its route and checks that the account the server holds is
 * displayed. The view fills in after its server response, so the test waits up to 20000 for the
 * holder's name. It then takes one snapshot of all shown texts and finds the account type, holder,
 * bank name and card number in it.
 */
package com.obvalia.wallet.salary;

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
 * The payout account (/wallet/salary/account/view), signed in from the start: the bank account the server
 * keeps, its type and, in the bank page the screen opens (/wallet/salary/account/view/bank), its holder and
 * bank.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SalaryAccountViewTest {
    // Started for this test and stopped after it; the view's account data comes from here.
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
    public void theKeptBankAccountIsShown() {
        // No platform pick or form is involved: the view reads the kept account straight from the
        // server.
        ARouter.getInstance().build("/wallet/salary/account/view").navigation(host.topActivity());
        SettingsViewSalaryAccountActivity screen = host.waitFor(SettingsViewSalaryAccountActivity.class, 10000);
        View root = screen.getWindow().getDecorView();
        // The holder's name is the readiness signal; the other fields are assumed to arrive in the
        // same load.
        host.waitUntil(20000, () -> StartHost.shownTexts(root).contains("Lin Mei"));
        // One snapshot serves every check below; the screen is not read again between assertions.
        List<String> texts = StartHost.shownTexts(root);
        // Passing the whole text list as the message shows what was on screen when a check fails.
        assertTrue(texts.toString(), texts.contains("Bank card"));
        assertTrue(texts.toString(), texts.contains("Lin Mei"));
        assertTrue(texts.toString(), texts.contains("Bank of Example"));
        assertTrue(texts.toString(), texts.contains("6222020200112233445"));
    }
}
