/*
 * Grants only the camera, opens general settings from the settings row, and compares the two
 * permission rows' texts. Differing texts are how the test tells a held permission from one that
 * is not held, and the camera row must also take clicks.
 */
package com.obvalia.settings.universal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.obvalia.settings.SettingsScreen;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * General settings: settings' row opens /rendavel_settings/universal, whose permission rows show whether each
 * permission is held: the camera (granted here) reads otherwise than the microphone (not granted).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class UniversalTest {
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
    public void theRowsShowWhatIsGranted() {
        // The camera is granted before settings opens and the microphone is left ungranted, so the
        // two rows have different states to show.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity settings = SettingsScreen.open(host);
        settings.findViewById(R.id.vg_universal).performClick();
        UniversalActivity page = host.waitFor(UniversalActivity.class, 10000);
        host.run(500);

        // settings_u_M0 is read as the camera row and settings_u_N0 as the microphone row.
        TextView camera = page.findViewById(R.id.settings_u_M0);
        TextView microphone = page.findViewById(R.id.settings_u_N0);
        String cameraText = camera.getText().toString();
        String microphoneText = microphone.getText().toString();
        // Both texts are checked for emptiness first, so the inequality below cannot pass on a
        // blank row.
        assertFalse(cameraText.isEmpty());
        assertFalse(microphoneText.isEmpty());
        assertNotEquals(cameraText, microphoneText);
        assertTrue(camera.hasOnClickListeners());
    }
}
