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

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import com.alibaba.android.arouter.launcher.ARouter;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Opening a page by its route, as the app's screens do: ARouter (with the generated tables
 * registered as its build plugin would) starts the web view screen, whose fragment puts the page
 * of the server on 127.0.0.1 into its web view. Robolectric's WebView does not fetch pages, so
 * the test reads the address the web view was given to load.
 * Pending (not compiled): the screen, its fragment and the "webview" route table now compile
 * (WebPageRouteTest covers the route up to the started screen), but showing the fragment needs
 * its layout's binding from the web module's data-binding mapper (com.obvalia.web.DataBinderMapperImpl),
 * which waits for the mappers it collects (com.rendavel.profile's: its binding classes, 14 layouts
 * and their ids; com.obvalia.compose's). Move this file to src/test/java when they compile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
public class WebViewRouteTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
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
    public void openingThePageRouteShowsItInTheWebView() {
        String page = "http://127.0.0.1:" + server.getPort() + "/report/lesson.html";

        ARouter.getInstance().build("/webview/web/webview")
                .withString("title", "Lesson report")
                .withString("url", page)
                .navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = platformWebView(screen.getWindow().getDecorView());
        assertNotNull(web);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("127.0.0.1", loaded.getHost());
        assertEquals(server.getPort(), loaded.getPort());
        assertEquals("/report/lesson.html", loaded.getPath());
    }
}
