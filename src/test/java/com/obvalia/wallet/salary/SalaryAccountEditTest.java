/*
 * Drives the payout account edit screen through the router in a signed-in app under Robolectric,
 * with the paused main looper advanced only by the host's wait and run helpers. The test opens the
 * edit screen and taps the platform row. It waits for the server-supplied "Bank card" row and taps
 * it. Later steps keep reading views from the first edit screen object. Only the card number is
 * filled before submit, so the holder's name is the first missing field the form can report.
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

import android.widget.EditText;

import cn.obvalia.talk_junior.host.ScreenUser;

/**
 * Setting a payout account (/wallet/salary/account/edit), signed in from the start: the platform is picked
 * from the server's list (/wallet/salary/account/selectplatform), the bank form opens
 * (/wallet/salary/account/edit/bank), and a form with the holder's name left empty is refused as its code
 * refuses it: its message, and nothing sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SalaryAccountEditTest {
    // Created in setUp and stopped in tearDown, so each test has its own server, and lastPosted
    // sees only that test's requests.
    private ApiServer server;
    private StartHost host;

    // The server is started before the host signs in; asserting the sign-in result stops the test
    // here instead of in a later, less clear wait.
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
    public void aBankFormWithoutTheHoldersNameIsRefused() {
        // Navigation starts from the host's current top activity. The new screen exists only after
        // queued work runs, hence waitFor with a limit of 10000.
        ARouter.getInstance().build("/wallet/salary/account/edit").navigation(host.topActivity());
        SettingsEditSalaryAccountActivity screen = host.waitFor(SettingsEditSalaryAccountActivity.class, 10000);
        // firstValue is the row that opens the platform picker; the click starts the
        // select-platform activity.
        screen.findViewById(com.obvalia.wallet.R.id.firstValue).performClick();
        SettingsEditSalaryAccountSelectAccountPlatformActivity platforms =
                host.waitFor(SettingsEditSalaryAccountSelectAccountPlatformActivity.class, 10000);
        View list = platforms.getWindow().getDecorView();
        // The platform rows come from the server response, so this wait allows 20000, twice the
        // screen waits.
        host.waitUntil(20000, () -> StartHost.shownTexts(list).contains("Bank card"));
        View bank = null;
        // Scans every view under the decor and keeps the last TextView whose text equals the
        // label. contentEquals compares with any CharSequence, so styled text still matches.
        for (View v : ScreenUser.Companion.views(list)) {
            if (v instanceof android.widget.TextView && "Bank card".contentEquals(((android.widget.TextView) v).getText())) {
                bank = v;
            }
        }
        bank.performClick();
        host.waitFor(SettingsEditSalaryAccountActivity.class, 10000);
        // The bank form is put in place after the pick, and etBankNo exists only then, so this
        // polls for it before typing.
        host.waitUntil(10000, () -> screen.findViewById(com.obvalia.wallet.R.id.etBankNo) != null);
        ((EditText) screen.findViewById(com.obvalia.wallet.R.id.etBankNo)).setText("6222020200112233445");
        screen.findViewById(com.obvalia.wallet.R.id.btnSubmit).performClick();
        // Lets the submit handler and the toast it posts run on the paused looper before either is
        // read.
        host.run(500);
        // Only the card number was set, so the holder's name check is the one that refuses the
        // form; lastToast gives the most recent toast.
        assertEquals("Please enter the account holder's name", new ScreenUser(host).lastToast());
        // A null here shows the refusal happened before any account-set request was sent.
        assertNull(server.lastPosted("/trade/withdraw/account/set"));
    }
}
