package com.rendavel.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.web.ui.WebViewActivity;
import com.rendavel.web.javasrcipt.AbsJavascriptInterface;
import com.rendavel.web.model.VoicePlayerStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.apiserver.ApiServer;

/**
 * The web player from the start: a page in the web view screen (/webview/web/webview, opened by
 * its route as the app's screens do) asks the bridge to play a sound ("audio.start" with its
 * address) and to stop it ("audio.stop"); the bridge's player (com.rendavel.web.utils.VoicePlayer)
 * plays it and stops. Robolectric's WebView runs no script, so the test makes the page's calls on the interface the bridge put on the
 * page, as the page's script would; its media player plays any sound (three seconds).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class WebAudioPlayerTest {
    private static final String PAGE = "https://lesson.site01.example/report.html";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WebView platformWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = platformWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void call(WebView web, String callId, String method, JSONObject param) throws Exception {
        AbsJavascriptInterface bridge = (AbsJavascriptInterface) shadowOf(web).getJavascriptInterface("RendavelBridgeAndroid");
        bridge.call(new JSONObject().put("callId", callId).put("module", "audio").put("method", method)
                .put("param", param).toString());
    }

    @Test
    public void aPagePlaysASoundThroughTheBridgeAndStopsIt() throws Exception {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        ARouter.getInstance().build("/webview/web/webview").withString("url", PAGE).navigation();
        WebViewActivity screen = host.waitFor(WebViewActivity.class, 10000);
        host.run(500);
        WebView web = platformWebView(screen.getWindow().getDecorView());
        assertNotNull(web);

        String sound = "https://" + server.host() + "/files/lesson.mp3";
        call(web, "7", "start", new JSONObject().put("url", sound));
        host.waitUntil(5000, () -> VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying);
        assertEquals(VoicePlayerStatus.kPlaying, VoicePlayer.getInstance().getStatus());
        assertEquals(sound, VoicePlayer.getInstance().getCurrentUrl());

        call(web, "8", "stop", new JSONObject());
        host.run(500);
        assertEquals(VoicePlayerStatus.kIdle, VoicePlayer.getInstance().getStatus());
    }
}
