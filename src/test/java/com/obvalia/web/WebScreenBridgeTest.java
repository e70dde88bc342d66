package com.obvalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.web.ui.WebViewActivity;
import com.rendavel.web.javasrcipt.AbsJavascriptInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.LooperMode;

import standin.apiserver.ApiServer;

/**
 * A page in the web view screen (opened by its route, as the app's screens do) calls a handler
 * that the screen's web view (com.obvalia.web.RendaVelWebView) puts on its bridge ("core.info",
 * which lists the handlers the page can call), and the bridge
 * answers it by running window.RendavelBridgeWeb.response(...) in the page (the bridge itself, with
 * its unknown-method error, is com.rendavel.web.WebBridgeCallTest's). Robolectric's WebView runs no
 * script, so the test makes the page's call on the registered interface, as the page's script
 * would, and reads the answer from the script the bridge ran. The page is on one of the hosts the
 * bridge serves (Robolectric's WebView fetches nothing).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
// The app's own Application, created (lazily, once the stand-in server is up and the app pointed
// at it) as the start creates it: it sets up what the screen reads (paths, log, app info, router).
@Config(application = cn.obvalia.talk_junior.Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = "com.alibaba.android.arouter.core")
public class WebScreenBridgeTest {
    private static final String PAGE = "https://lesson.site01.example/report.html";

    private ApiServer api;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        api = StartTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        ARouter.getInstance().build("/webview/web/webview").withString("url", PAGE).navigation(app);
        // ARouter runs the route tables' interceptors on its own thread, then starts the screen on the main one
        Intent started = null;
        for (int wait = 0; wait < 50 && started == null; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = platformWebView(screen.getWindow().getDecorView());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static WebView platformWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = platformWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Makes the page's call and returns the answer the bridge sent to the page. */
    private JSONObject call(String callId, String module, String method, JSONObject param) throws Exception {
        JSONObject call = new JSONObject().put("callId", callId).put("module", module)
                .put("method", method).put("param", param);
        AbsJavascriptInterface bridge = (AbsJavascriptInterface) shadowOf(web).getJavascriptInterface("RendavelBridgeAndroid");
        bridge.call(call.toString());
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "window.RendavelBridgeWeb.response(";
        return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.length() - 1));
    }

    @Test
    public void aBridgeCallGetsTheAnswerOfTheScreensHandler() throws Exception {
        // the page asks what the app offers it: the handlers the screen's web view put on the bridge
        JSONObject answer = call("1", "core", "info", new JSONObject());

        assertEquals("1", answer.getString("callId"));
        assertFalse(answer.has("error"));
        String methods = answer.getJSONObject("data").get("methods").toString();
        assertTrue(methods, methods.contains("localdata.save") && methods.contains("core.appenv"));

        // a string value that is an empty JSON object is read back as an answer, not a crash
        JSONObject read = call("2", "localdata", "read",
                new JSONObject().put("key", "note").put("type", "string").put("note", "{}"));
        assertEquals("2", read.getString("callId"));
        assertFalse(read.toString(), read.has("error"));
    }
}
