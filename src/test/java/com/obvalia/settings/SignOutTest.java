/*
 * Starts the local API server and a signed-in StartHost before each test, launches the splash and
 * lets it settle on the main screen. The test then opens settings, taps the sign-out button and
 * confirms in the dialog, pumping the paused looper with host.run after each step.
 * ShadowLogisticsCenter.asked is static and records the routes asked of the router, so the test
 * clears it before the action it judges. tearDown stops the server, and JUnit runs it after every
 * test, whether the test passes or fails.
 */
package com.obvalia.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.junior_login.ui.PhoneLoginActivity;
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
 * Signing out from the settings screen: signed in, the main screen opens settings as the "my" tab's
 * settings item does (/rendavel_settings/set/activity), the user taps sign out and confirms, and the
 * app, now a guest's, goes back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SignOutTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // Setup fails here, before anything is launched, if the host could not start signed in.
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        // Under LooperMode PAUSED, posted work runs only while host.run pumps the looper; 3000
        // leaves room for the splash to hand over to the main screen.
        host.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signingOutReturnsToTheLoginScreen() {
        Activity main = host.topActivity();
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);
        // These are the same steps SettingsScreen.open takes, written inline here.
        MyComposeFragmentActionsKt.openSettings(main, null);
        host.run(1500);
        Activity settings = host.topActivity();
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);

        // The list is cleared just before the tap, so the later contains check can only pass on a
        // route asked during sign-out, not on one left from startup.
        ShadowLogisticsCenter.asked.clear();
        settings.findViewById(R.id.bn_logout).performClick();
        host.run(300);
        // The confirm button is looked up by resource name in the settings activity's package; a
        // null result fails the next assertion with its message.
        View confirm = settings.findViewById(settings.getResources()
                .getIdentifier("bn_confirm", "id", settings.getPackageName()));
        assertNotNull("the sign-out question shows", confirm);
        confirm.performClick();
        host.run(3000);

        assertTrue(AccountHelper.instance.getAccount().isGuest());
        // The failure message prints every route recorded since the clear, and host.screen() on
        // the next line describes whatever activity is on top.
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/login/junior/enter"));
        assertTrue(host.screen(), host.topActivity() instanceof PhoneLoginActivity);
    }
}
