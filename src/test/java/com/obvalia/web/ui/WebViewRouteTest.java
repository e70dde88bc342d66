package com.obvalia.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import com.alibaba.android.arouter.launcher.ARouter;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import standin.apiserver.ApiServer;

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

/**
 * Opening a page by its route, as the app's screens do: ARouter (with the generated tables
 * registered as its build plugin would) starts the web view screen, whose fragment puts the page
 * of the server on 127.0.0.1 into its web view. Robolectric's WebView does not fetch pages, so
 * the test reads the address the web view was given to load.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
// The app's own Application, created (lazily, once the stand-in server is up and the app pointed
// at it) as the start creates it: it sets up what the screen reads (paths, log, app info, router).
@Config(application = cn.obvalia.talk_junior.Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = "com.alibaba.android.arouter.core")
public class WebViewRouteTest {
    private ApiServer api;
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        api = StartTestSupport.startServer();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html")
                .setBody("<html><body><h1>Lesson report</h1></body></html>"));
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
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

    @Test
    public void openingThePageRouteShowsItInTheWebView() throws Exception {
        String page = "http://127.0.0.1:" + server.getPort() + "/report/lesson.html";

        ARouter.getInstance().build("/webview/web/webview")
                .withString("title", "Lesson report")
                .withString("url", page)
                .navigation(app);
        // ARouter runs the route tables' interceptors on its own thread, then starts the screen on the main one
        Intent started = null;
        for (int wait = 0; wait < 50 && started == null; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = platformWebView(screen.getWindow().getDecorView());
        assertNotNull(web);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("127.0.0.1", loaded.getHost());
        assertEquals(server.getPort(), loaded.getPort());
        assertEquals("/report/lesson.html", loaded.getPath());

        // a page whose address asks for a short background colour ("fff") and routes by its hash:
        // the screen opens, and the in-app marker goes into the query, before the hash
        Intent hashed = new Intent(started).putExtra("url", page + "?bg_color=fff#/report");
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, hashed).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page + "?bg_color=fff&inpalfish=1#/report",
                shadowOf(platformWebView(second.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
