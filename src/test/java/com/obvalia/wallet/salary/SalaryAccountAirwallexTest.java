/*
 * Opens the payout account edit page signed in and chooses the platform named in the test through
 * the shared SalaryAccountPlatforms helper. The chosen page then hands the platform's URL from the
 * server's list to the web screen. The test checks the exact URL that arrives in the web screen's
 * intent and that the edit page still shows its value view. The server and a signed-in app are set
 * up fresh for each test and the server is stopped after it.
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

import com.obvalia.web.ui.WebViewActivity;

/**
 * The Airwallex page of the payout account edit (/wallet/salary/account/edit, platform Airwallex ->
 * /wallet/salary/account/edit/airwallex), signed in from the start: the page is shown and the platform's
 * URL from the server's list is handed to the web screen (/webview/web/webview); the test ends there.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SalaryAccountAirwallexTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // startSignedIn must succeed, since the payout pages are reached only by a signed-in user.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAirwallexPageOpensTheServersUrlInTheWebScreen() {
        // The helper opens the edit page, picks the platform by its shown name and returns the
        // edit screen for the check at the end.
        SettingsEditSalaryAccountActivity screen = SalaryAccountPlatforms.openWithPlatform(host, "Airwallex");
        // Waits up to 20 seconds, as the URL is known only once the server's platform list has
        // loaded.
        WebViewActivity web = host.waitFor(WebViewActivity.class, 20000);
        // The URL is read from the intent's "url" extra and must match the server's entry
        // character for character, query included.
        assertEquals("https://payouts.example/airwallex/account?uid=1000001", web.getIntent().getStringExtra("url"));
        // The edit screen's value view is still found after the web screen opened.
        assertTrue(screen.findViewById(com.obvalia.wallet.R.id.valueText) != null);
    }
}
