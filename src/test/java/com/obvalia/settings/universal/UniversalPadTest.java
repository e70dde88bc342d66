/*
 * Runs under the xlarge-land qualifiers, so the tablet layout of the general settings page is
 * used. Unlike the other tests here, the server and host are started inside the test itself, and
 * the page is opened straight through ARouter by path rather than from the settings row. Both the
 * camera and microphone permissions are granted first, and the two permission rows must then show
 * the same non-empty text.
 */
package com.obvalia.settings.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.settings.R;
import com.rendavel.main.junior.JuniorSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * General settings on a tablet (/rendavel_settings/universal shows the service permission list): the
 * microphone row shows the microphone, held here as the camera is, so both rows read alike.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class UniversalPadTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMicrophoneRowShowsTheMicrophone() throws Exception {
        server = StartTestSupport.startServer();
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        host.run(3000);
        // Both permissions are granted on the application's shadow before navigation, so both are
        // held when the page opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Navigation uses the current top activity as its context; waitFor then allows up to 10000
        // for UniversalActivity to be on top.
        ARouter.getInstance().build("/rendavel_settings/universal").navigation(host.topActivity());
        UniversalActivity page = host.waitFor(UniversalActivity.class, 10000);
        host.run(500);

        // The tablet layout's rows are text_first_permission and text_second_permission, not the
        // ids UniversalTest reads.
        TextView camera = page.findViewById(R.id.text_first_permission);
        TextView microphone = page.findViewById(R.id.text_second_permission);
        assertFalse(camera.getText().toString().isEmpty());
        // The emptiness check above keeps this equality from passing on two blank rows.
        assertEquals(camera.getText().toString(), microphone.getText().toString());
    }
}
