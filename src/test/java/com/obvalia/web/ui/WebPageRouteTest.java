package com.obvalia.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.storage.AppStoragePaths;

import java.net.InetAddress;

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
 * A link that the app is handed (a server's route, an ad's jump address) opens as a web page:
 * RouterConstants sends an http(s) address to "/web", which maps to the web page service of the
 * "webview" route table, and that service starts the web view screen with the page's address.
 * The route tables are registered as ARouter's build plugin would; the page's server (and the
 * log's, which each route is reported to) runs on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLogisticsCenter.class, instrumentedPackages = {"com.alibaba.android.arouter.core", "com.umeng.analytics"})
public class WebPageRouteTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        // the app's start sets its storage paths first (BaseApplication): the app's web link
        // interceptor reads the online config, which is kept under them
        AppStoragePaths.initPaths(app, true);
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // the app starts its log the same way before anything reports
        TKLog.init(app, server.url("/").toString(),
                new AppConfig(0, 0, 0, 0, "test", app.getCacheDir().getPath()),
                new DeviceConfig("", "", "", "", ""));
        ARouter.init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aWebAddressOpensTheWebViewScreenWithThePage() throws Exception {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        String page = server.url("/report/lesson.html?id=7").toString();

        boolean opened = RouterConstants.INSTANCE.openRoute(current, page, new Param()).getResult();

        assertTrue(opened);
        // ARouter runs the route tables' interceptors on its own thread, then starts the screen on the main one
        Intent started = null;
        for (int wait = 0; wait < 50 && started == null; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("url"));
    }
}
