package com.obvalia.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.rendavel.main.junior.JuniorSplashActivity;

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

/**
 * The ping service: settings' ping row opens /rendavel_settings/service/ping; with the test server
 * setting (environment 2, the dispatch list naming this machine) it pings the dispatch list's host,
 * 127.0.0.1, and shows the report for that host (none of the hosts the code names).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PingServiceTest {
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
    public void pingReportsThisMachine() {
        Activity settings = SettingsScreen.open(host);
        settings.findViewById(R.id.vg_service_ping).performClick();
        // The expected line comes from the app's own string resource with the host filled in, so
        // it follows whatever wording that resource holds.
        String reported = settings.getString(R.string.ping_result_host, "127.0.0.1");
        host.waitUntil(15000, () -> String.join("\n", texts()).contains(reported));
        String shown = String.join("\n", texts());
        assertTrue(shown, shown.contains(reported));
        assertFalse(shown, shown.contains("www."));
        // asked is static on the shadow and is read directly; its text form is the failure
        // message.
        assertTrue(ShadowLogisticsCenter.asked.toString(),
                ShadowLogisticsCenter.asked.contains("/rendavel_settings/service/ping"));
    }

    private static List<String> texts() {
        Dialog dialog = StartHost.showingDialog();
        // Empty when no dialog shows; otherwise it collects the texts under the dialog window's
        // decor view.
        return dialog == null ? List.of() : StartHost.shownTexts(dialog.getWindow().getDecorView());
    }
}
