package cn.obvalia.talk_junior;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.rendavel.main.junior.JuniorMainPortraitActivity;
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
 * Consent as a guest leads to the login route; once the user has signed in, the next start leads
 * to the main route and its screen. (Its own sandbox: the extra instrumented package keeps it apart from
 * FirstStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class GuestAndSignedInStartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void consentingGuestReachesLoginAndASignedInStartTheMainRoute() throws Exception {
        StartHost host = new StartHost();
        Activity splash = host.launch(JuniorSplashActivity.class);
        host.run(2000);
        StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
        host.run(3000);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowLogisticsCenter.asked.contains("/login/junior/enter"));

        // the user signs in with the seed account's password, then opens the app again
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
        Activity again = host.launch(JuniorSplashActivity.class);
        host.run(6000);
        assertTrue(again.isFinishing());
        assertTrue(ShadowLogisticsCenter.asked.contains("/main/junior/activity/portrait"));
        // the main route table gives the main screen
        assertTrue(String.valueOf(host.topActivity()), host.topActivity() instanceof JuniorMainPortraitActivity);
    }
}
