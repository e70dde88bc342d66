/*
 * Seeds the server's first user so that the logoff check fails while a forced cancellation is
 * allowed, signs in, and walks from settings to the cancel-account page. The check dialog is
 * opened through CancelAccountTest.openCheck, which also gets past the parent digit pad when one
 * shows and waits for the check request. Only the dialog's two texts are asserted, and nothing in
 * the dialog is tapped.
 */
package com.obvalia.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.obvalia.settings.SettingsScreen;

import com.google.gson.JsonArray;
import com.obvalia.settings.R;
import com.rendavel.main.junior.JuniorSplashActivity;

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
 * Cancelling an account that the server's check does not pass, with no usable reason given but a forced
 * cancellation on offer: the check dialog says the check failed and offers the forced cancellation.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CancelAccountForcedTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // The seed lambda edits the server's starting data before the server is returned: the
        // first entry of users gets a logoff_reasons array and logoff_force set to true.
        server = StartTestSupport.startServer(seed -> {
            JsonArray reasons = new JsonArray();
            // There is one empty string rather than no entries, so the reasons list exists but its
            // only entry is blank.
            reasons.add("");
            seed.getAsJsonArray("users").get(0).getAsJsonObject().add("logoff_reasons", reasons);
            seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("logoff_force", true);
        });
        host = new StartHost();
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        host.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailedCheckWithNoReasonOffersTheForcedCancellation() {
        Activity settings = SettingsScreen.open(host);
        settings.findViewById(R.id.vg_cancel_account).performClick();
        // Waits up to 10000 for CancelAccountActivity to be on top, then pumps 500 more so the
        // page's posted layout work runs before its button is tapped.
        CancelAccountActivity page = host.waitFor(CancelAccountActivity.class, 10000);
        host.run(500);

        Dialog check = CancelAccountTest.openCheck(host, server, page);
        // Both expected texts are resolved through page.getString, so they follow the page's
        // locale: settings_u_V must differ from string k, and settings_u_T must equal string p.
        assertNotEquals(page.getString(R.string.k), ((TextView) check.findViewById(R.id.settings_u_V)).getText().toString());
        assertEquals(page.getString(R.string.p), ((TextView) check.findViewById(R.id.settings_u_T)).getText().toString());
    }
}
