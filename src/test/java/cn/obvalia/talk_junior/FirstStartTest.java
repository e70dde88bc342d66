package cn.obvalia.talk_junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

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

/** A first start asks for privacy consent; declining it ends the splash. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
public class FirstStartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also points the app at the server and creates the Application, so this must
        // run before anything is launched.
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails.
        server.stop();
    }

    @Test
    public void firstStartShowsThePrivacyDialogAndDecliningEndsTheSplash() {
        StartHost host = new StartHost();
        Activity splash = host.launch(JuniorSplashActivity.class);
        // With the looper paused the splash moves only while the host runs it; two seconds let the
        // dialog appear.
        host.run(2000);
        Dialog dialog = StartHost.showingDialog();
        assertNotNull("privacy dialog", dialog);
        // The dialog sits over the splash, which is still the top activity.
        assertEquals(splash, host.topActivity());

        dialog.findViewById(StartHost.privacyButton("decline")).performClick();
        host.run(1000);
        // No top activity means the splash finished without opening another screen.
        assertNull(host.topActivity());
        // Declining sends no consent to the privacy endpoint.
        assertNull(server.lastPosted("/baseapi/base/account/userprivacy/set"));
    }
}
