/*
 * Checks the provider sign-in path of the payout account edit screen.
 * SalaryAccountPlatforms.openWithPlatform opens the edit screen and picks the platform by its row
 * text. The test then ticks the agreement box, waits for the screen to lock it, presses verify,
 * and inspects the Intent the web screen was started with. The final assertion shows a request to
 * the contractor protocol endpoint reached the server along the way.
 */
package com.obvalia.wallet.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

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

import android.content.Intent;
import android.widget.CheckBox;

import com.obvalia.web.ui.WebViewActivity;

/**
 * The Payoneer page of the payout account edit (/wallet/salary/account/edit, platform Payoneer ->
 * /wallet/salary/account/edit/payonner), signed in from the start: the contractor agreement ticked (fetched
 * from the server), "sign in" asks the server for the provider's page and hands it to the web screen
 * (/webview/web/webview); the test ends there (no outside host is called).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SalaryAccountPayoneerTest {
    // Started per test in setUp and stopped in tearDown; lastPosted is read from it at the end.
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
    public void signingInHandsTheServersPayoneerPageToTheWebScreen() {
        // The returned object is the edit screen found before the platform pick; the following
        // waitFor only confirms that screen type is back on top.
        SettingsEditSalaryAccountActivity screen = SalaryAccountPlatforms.openWithPlatform(host, "Payoneer");
        host.waitFor(SettingsEditSalaryAccountActivity.class, 10000);
        // verifyButton exists only in the provider form, so its presence shows the platform switch
        // has finished.
        host.waitUntil(10000, () -> screen.findViewById(com.obvalia.wallet.R.id.verifyButton) != null);
        CheckBox agree = screen.findViewById(com.obvalia.wallet.R.id.agreementCheckBox);
        agree.setChecked(true);
        // The box turns unclickable once the agreement is handled, so the test waits for that
        // change instead of sleeping a fixed time.
        host.waitUntil(10000, () -> !agree.isClickable());
        screen.findViewById(com.obvalia.wallet.R.id.verifyButton).performClick();
        // Opening the web screen follows a server round trip, so this wait is 20000 rather than
        // 10000.
        WebViewActivity web = host.waitFor(WebViewActivity.class, 20000);
        Intent opened = web.getIntent();
        // The url extra is compared whole, query included, so any change in the address or its uid
        // parameter fails here.
        assertEquals("https://payouts.example/payoneer/signin?uid=1000001", opened.getStringExtra("url"));
        assertTrue(server.lastPosted("/trade/payoneer/contractor/protocol") != null);
    }
}
