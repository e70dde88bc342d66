/*
 * Checks the signature edit end to end. setUp signs in and runs the splash to the main portrait
 * screen. The test opens account info from there, taps its signature container to reach the edit,
 * types a signature padded with spaces and saves it. The result is read back from three places:
 * the body last posted to /account/update_sign/v2, the signed-in account and account info's
 * text_sign view.
 */
package com.obvalia.junior.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.junior.R;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorSplashActivity;
import com.rendavel.my.widgets.MyComposeFragmentActionsKt;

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
 * The signature edit: signed in, account info's signature row opens /junior_setting/text/intro; saving a new
 * signature posts it (trimmed) to /account/update_sign/v2, the server keeps it, the account holds it and account
 * info shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AccountInfoSignTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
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
    public void aNewSignatureIsPostedAndShown() {
        Activity main = host.topActivity();
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);
        MyComposeFragmentActionsKt.openJuniorAccount(AccountHelper.instance.getAccount(), main);
        JuniorAccountInfoActivity info = host.waitFor(JuniorAccountInfoActivity.class, 10000);
        host.run(1000);

        // The click goes to rl_sign_container; text_sign is only read at the end.
        info.findViewById(R.id.rl_sign_container).performClick();
        JuniorModifySignActivity edit = host.waitFor(JuniorModifySignActivity.class, 10000);
        host.run(500);
        ((EditText) edit.findViewById(R.id.jsettings_u_t)).setText(" I like cats ");
        // The click on jsettings_u_f is what sends the post checked below; 3000 ms is then left
        // for the answer and the return to account info.
        edit.findViewById(R.id.jsettings_u_f).performClick();
        host.run(3000);

        assertEquals("I like cats", server.lastPosted("/account/update_sign/v2").get("sign").getAsString());
        assertEquals("I like cats", AccountHelper.instance.getAccount().getSign());
        // Saving closes the edit and leaves the same account-info instance on top.
        assertTrue(host.screen(), host.topActivity() == info);
        // A further 500 ms lets account info refresh its row from the account before the text is
        // read.
        host.run(500);
        assertEquals("I like cats", ((TextView) info.findViewById(R.id.text_sign)).getText().toString());
    }
}
