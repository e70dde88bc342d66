/*
 * Checks the tablet branch of the wallet screen. Adding the xlarge qualifier makes
 * BaseApp.isTablet() true, and the qualifier is set before navigation so the wallet is built with
 * it. The test finds the header button by the app's view_salary_account string and clicks it. It
 * then waits for the account view to show the server's account and its card number.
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

import android.widget.TextView;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.wallet.salary.SettingsViewSalaryAccountActivity;

import org.robolectric.RuntimeEnvironment;

import cn.obvalia.talk_junior.host.ScreenUser;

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
 * The teacher wallet header (a tablet): the wallet (/wallet/activity/my) on a large screen shows
 * /wallet/fragment/my with TeacherWalletHeaderHolder; with the payout account the server keeps, its button
 * reads "View payout account" and opens the account view (/wallet/salary/account/view).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TeacherWalletHeaderTest {
    // A server per test; both the wallet and the account view read their data from it.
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
    public void onATabletTheTeacherHeadersButtonOpensTheKeptAccount() {
        // a tablet screen (the app asks BaseApp.isTablet(): a large screen layout)
        RuntimeEnvironment.setQualifiers("+xlarge");
        // Confirms the qualifier took effect; otherwise the later wait for the button would fail
        // with a less clear cause.
        assertTrue(BaseApp.isTablet());
        ARouter.getInstance().build("/wallet/activity/my").navigation(host.topActivity());
        MyWalletActivity screen = host.waitFor(MyWalletActivity.class, 10000);
        View root = screen.getWindow().getDecorView();
        // The label comes from the app's resources, so a wording change there does not break the
        // lookup.
        String viewAccount = screen.getString(com.obvalia.wallet.R.string.view_salary_account);
        // The button text appears only once the header is shown, and the header shows only once
        // the server's account is known, hence the 20000 limit.
        host.waitUntil(20000, () -> StartHost.shownTexts(root).contains(viewAccount));
        View button = null;
        // Keeps the last TextView whose text equals the label; the click goes to that view.
        for (View v : ScreenUser.Companion.views(root)) {
            if (v instanceof TextView && viewAccount.contentEquals(((TextView) v).getText())) {
                button = v;
            }
        }
        button.performClick();
        // The click opens the account view as a new activity, so it is awaited before its texts
        // are read.
        SettingsViewSalaryAccountActivity account = host.waitFor(SettingsViewSalaryAccountActivity.class, 10000);
        View accountRoot = account.getWindow().getDecorView();
        // The account view loads after its own server round trip; the card number is checked only
        // once the holder's name is shown.
        host.waitUntil(20000, () -> StartHost.shownTexts(accountRoot).contains("Lin Mei"));
        assertTrue(StartHost.shownTexts(accountRoot).contains("6222020200112233445"));
    }
}
