/*
 * Drives the English-name edit end to end. setUp starts the test API server, signs in and runs the
 * splash until the main portrait screen is on top. The test then goes from that screen to account
 * info and on to the edit, submits a blank name and then "Tom", and checks each step through the
 * server's last posted body, the signed-in account and the views shown. Each screen is reached
 * from the one before it, so the steps only hold in this order.
 */
package com.obvalia.junior.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * The English-name edit: signed in, account info (as the "my" tab opens it) opens the English-name edit
 * (/junior_setting/english/name) from its row; an empty name is refused (nothing posted, the edit stays), a new
 * one is posted to /account/update_enname, kept by the server and shown by account info.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AccountInfoEnglishNameTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        // The looper is paused, so the splash moves on only while the host runs it; 3000 ms gives
        // it time to hand over to the main screen.
        host.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theEnglishNameEditRefusesAnEmptyNameAndKeepsANewOne() {
        Activity main = host.topActivity();
        // The failure message is the top activity itself, so a failed start shows which screen the
        // splash ended on.
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);
        MyComposeFragmentActionsKt.openJuniorAccount(AccountHelper.instance.getAccount(), main);
        JuniorAccountInfoActivity info = host.waitFor(JuniorAccountInfoActivity.class, 10000);
        host.run(1000);

        info.findViewById(R.id.text_english_name).performClick();
        JuniorModifyEnglishNameActivity edit = host.waitFor(JuniorModifyEnglishNameActivity.class, 10000);
        host.run(500);
        EditText input = edit.findViewById(R.id.inputText);
        // Two spaces, not an empty string: the edit must treat a name that is blank once trimmed
        // as empty.
        input.setText("  ");
        edit.findViewById(R.id.submitButton).performClick();
        host.run(1500);
        // This is checked before the valid submit: nothing has been posted to this path yet in the
        // test, so any post here could only come from the blank name.
        assertNull("an empty name is not sent", server.lastPosted("/account/update_enname"));
        // This compares by reference, so the refusal must neither close the edit nor open another
        // one.
        assertTrue(host.screen(), host.topActivity() == edit);

        input.setText("Tom");
        edit.findViewById(R.id.submitButton).performClick();
        host.run(3000);
        assertEquals("Tom", server.lastPosted("/account/update_enname").get("enname").getAsString());
        assertEquals("Tom", AccountHelper.instance.getAccount().getEnglishName());
        // A successful save closes the edit and returns to the same account-info instance that
        // opened it.
        assertTrue(host.screen(), host.topActivity() == info);
        // A further 500 ms lets account info refresh its row from the updated account before the
        // text is read.
        host.run(500);
        assertEquals("Tom", ((TextView) info.findViewById(R.id.text_english_name)).getText().toString());
    }
}
