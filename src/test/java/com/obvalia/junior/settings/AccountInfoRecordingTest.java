/*
 * Checks that a recording stopped too soon is dropped. setUp signs in and runs the splash to the
 * main portrait screen. The test grants the microphone through Robolectric, goes from account
 * info's recording row to the recording page, and taps the record button twice about 100 ms apart.
 * The recorder view's status is read after each tap, and at the end the server is asked whether
 * anything was posted to /account/set_audio_brief.
 */
package com.obvalia.junior.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.junior.R;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorSplashActivity;
import com.rendavel.my.widgets.MyComposeFragmentActionsKt;

import org.junit.After;
import org.junit.Before;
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
 * The recording edit: signed in, account info's recording row opens /junior_setting/audio/record; with the
 * microphone allowed, the record button starts recording, and a recording stopped at once (under half a second)
 * is refused: the page goes back to idle and nothing is kept.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AccountInfoRecordingTest {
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
    public void aTooShortRecordingIsRefused() {
        // The permission is granted on the application's shadow before any screen opens, so the
        // first tap on the record button finds it already held and the status can be kRecording
        // right away.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity main = host.topActivity();
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);
        MyComposeFragmentActionsKt.openJuniorAccount(AccountHelper.instance.getAccount(), main);
        JuniorAccountInfoActivity info = host.waitFor(JuniorAccountInfoActivity.class, 10000);
        host.run(1000);

        info.findViewById(R.id.vgRecording).performClick();
        JuniorModifyRecordingActivity page = host.waitFor(JuniorModifyRecordingActivity.class, 10000);
        host.run(500);
        // The state is read from this view, not from the button; the button's taps move it between
        // kIdle and kRecording.
        VoiceRecordClickAndWaitView recorder = page.findViewById(R.id.voiceRecordView);
        page.findViewById(R.id.recordButton).performClick();
        // Only 100 ms pass before the second tap, which keeps the recording well short of the
        // limit.
        host.run(100);
        assertEquals(VoiceRecordClickAndWaitView.Status.kRecording, recorder.getStatus());

        page.findViewById(R.id.recordButton).performClick();
        // 500 ms lets the refusal bring the view back to kIdle.
        host.run(500);
        assertEquals(VoiceRecordClickAndWaitView.Status.kIdle, recorder.getStatus());
        assertTrue(host.screen(), host.topActivity() == page);
        // Nothing was posted to /account/set_audio_brief, so the dropped recording never reached
        // the server.
        assertNull(server.lastPosted("/account/set_audio_brief"));
    }
}
