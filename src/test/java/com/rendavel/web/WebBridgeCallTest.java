/*
 * Drives the bridge the way a page script would: each test builds a call as JSON, hands it to the
 * interface object the bridge registered on the platform web view, runs the main looper, and
 * parses the script the bridge last evaluated in that web view. The answer is the JSON argument of
 * that script's response call. Fields are shared per test: setUp makes a fresh view, bridge and
 * interface before each one, and each test reads the same web view's shadow.
 */
package com.rendavel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rendavel.web.javasrcipt.AbsJavascriptInterface;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page calls the bridge through the interface the bridge puts on its web view, and reads the
 * answer from the script the bridge runs back in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeCallTest {

    private Context context;
    private RendavelWebView view;
    private WebBridge bridge;
    private AbsJavascriptInterface page;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        view = new RendavelWebView(context, null, 0);
        bridge = new WebBridge(view);
        view.loadUrl("file:///android_asset/page/index.html");
        // The interface is fetched after the page load and cast so tests can invoke call(String)
        // directly; Robolectric's WebView runs no script of its own.
        page = (AbsJavascriptInterface) shadowOf(platformWebView(view))
                .getJavascriptInterface("RendavelBridgeAndroid");
    }

    /** The platform web view inside the bridge's view (the X5 shell, when used, holds one too). */
    private static WebView platformWebView(View view) {
        // Depth-first search in child order: the first WebView found wins, and null means none
        // exists under this view.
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

    private JSONObject call(String module, String method) throws Exception {
        return call(module, method, new JSONObject());
    }

    private JSONObject call(String module, String method, JSONObject param) throws Exception {
        JSONObject call = new JSONObject();
        // Every call made through this helper carries callId "41", so each answer can be checked
        // for that id.
        call.put("callId", "41");
        call.put("module", module);
        call.put("method", method);
        call.put("param", param);
        page.call(call.toString());
        // Runs tasks posted to the main looper so the bridge's reply script has been evaluated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // window.RendavelBridgeWeb&&...&&window.RendavelBridgeWeb.response({...})
        String script = shadowOf(platformWebView(view)).getLastEvaluatedJavascript();
        assertNotNull("the page got no answer", script);
        // Keeps what lies between the last ".response(" and the final character: for
        // "...response({\"callId\":\"41\"})" this yields {"callId":"41"}, dropping the closing
        // parenthesis.
        String answer = script.substring(script.lastIndexOf(".response(") + ".response(".length(), script.length() - 1);
        return new JSONObject(answer);
    }

    @Test
    public void pageCallGetsTheHandlersAnswer() throws Exception {
        JSONObject answer = call("utils", "getStatusBarHeight");

        assertEquals("41", answer.getString("callId"));
        assertEquals(AndroidPlatformUtil.getStatusBarHeight(view.getContext()),
                answer.getJSONObject("data").getInt("barHeight"));
    }

    @Test
    public void pageFromAHostOffTheAllowListGetsNoAnswer() throws Exception {
        view.loadUrl("https://elsewhere.example/index.html");

        // Calls the interface directly instead of through call(), because that helper fails when
        // no script was evaluated.
        page.call(new JSONObject().put("callId", "42").put("module", "utils")
                .put("method", "getStatusBarHeight").put("param", new JSONObject()).toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(platformWebView(view)).getLastEvaluatedJavascript());
    }

    @Test
    public void openAppThatStartsTheAppAnswersThePage() throws Exception {
        // the navigator handlers get the screen's activity (WebBridgeHandlerRegistry.registerNavigatorHandlers)
        Activity screen = Robolectric.setupActivity(Activity.class);
        // The screen activity is created first so the handler has an activity to start the app
        // from.
        LauncherHandler.register(screen, bridge);

        JSONObject answer = call("navigator", "openApp", new JSONObject()
                .put("cmp", context.getPackageName()).put("url", "https://apps.example/app.apk").put("appName", "App"));

        assertEquals("41", answer.getString("callId"));
        assertFalse(answer.toString(), answer.has("error"));
        // The package comes from the started intent, so this checks that the handler launched the
        // given cmp package.
        assertEquals(context.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void unknownMethodGetsNotSupportedError() throws Exception {
        JSONObject answer = call("utils", "noSuchMethod");

        assertEquals("41", answer.getString("callId"));
        JSONObject error = answer.getJSONObject("error");
        assertEquals("core", error.getString("domain"));
        assertEquals(1, error.getInt("code"));
        assertEquals("not support", error.getString("msg"));
        assertEquals("handler not found", error.getJSONObject("detail").getString("detail"));
    }
}
