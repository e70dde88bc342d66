package com.obvalia.padmain;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.rendavel.main.junior.JuniorSplashActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * The start on a tablet (pad mode: PadManager's tablet check and the pad-mode setting, on by
 * default): the launcher splash hands over to the pad splash (route /padmain/junior/splash/pad),
 * which, for a user who has consented and has no account, asks for the sign-in route.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PadStartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        server = new ApiServer(dir);
        server.seedFrom(new File("stubs/apiserver/seed.json"));
        server.start(0);
        StartHost.pointServerAt(server.host(), server.trustStoreFile(), ApiServer.TRUSTSTORE_PASSWORD);
        RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts a route where its group's table would put it (the padmain table waits for the pad home and "my" pages, which do not compile yet). */
    private static void route(RouteType type, Class<?> cls, String path, String group) throws Exception {
        Map<String, RouteMeta> routes = ReflectionHelpers.getStaticField(
                Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        routes.put(path, RouteMeta.build(type, cls, path, group, null, -1, Integer.MIN_VALUE));
    }

    @Test
    public void padStartHandsOverToThePadSplashWhichSendsAGuestToSignIn() throws Exception {
        StartHost host = new StartHost();
        route(RouteType.ACTIVITY, JuniorSplashPadActivity.class, "/padmain/junior/splash/pad", "padmain");
        // a user who consented before (what the consent does: the stored answer and the SDK start)
        AppKeyValueStore.putInt("junior_code_privacy_policy", 1);
        BaseApp.getInstance().initSdks();
        host.run(500);
        ShadowLogisticsCenter.asked.clear();

        Activity splash = host.launch(JuniorSplashActivity.class);
        host.run(3000);
        assertTrue(splash.isFinishing());
        assertTrue(host.started().toString(), host.started().contains(JuniorSplashPadActivity.class.getName()));
        // no account yet: the pad splash asks for the sign-in route, as the phone splash does
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/login/junior/enter"));
    }
}
