package com.rendavel.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.BaseAccount;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.storage.AppStoragePaths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The splash advert: asked for at the app's splash endpoint, parsed, and its picture fetched to a
 * local file. (Its own sandbox, by instrumenting the splash package: the process-wide log, HTTP
 * engine and splash singletons that it sets up stay out of other tests.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.rendavel.main.splash")
public class SplashAdvertiseManagerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/appconfig/splashimage/talkkid/get")) {
                    String image = "http://127.0.0.1:" + server.getPort() + "/files/splash.png";
                    return new MockResponse().setBody("{\"ret\":1,\"data\":{\"ent\":{\"splash_action\":{"
                            + "\"splash_type\":0,\"splash_time\":3,\"image_url\":\"" + image + "\",\"route\":\"/main/guide\"}}}}");
                }
                if (path.startsWith("/files/splash.png")) {
                    return new MockResponse().setBody(new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        AppStoragePaths.initPaths(app, true);
        TKLog.init(app, "http://127.0.0.1:" + server.getPort() + "/log",
                new AppConfig(0, 0, 0, 0, "test", app.getCacheDir().getPath()), new DeviceConfig("", "", "", "", ""));
        AppInstanceHelper.currentAccount = new BaseAccount() {
            @Override
            public String getUserId() {
                return "0";
            }

            @Override
            public void addUserChangedListener(OnUserChangedListener listener) {
            }

            @Override
            public long getAccountIdNumber() {
                return 0;
            }

            @Override
            public void updateFromJson(JSONObject jsonObject) {
            }
        };
        HttpEngine.getInstance(app).setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchesTheSplashAndItsPicture() throws Exception {
        SplashAdvertiseManager manager = SplashAdvertiseManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), new PriorSplashHttpProvider("/appconfig/splashimage/talkkid/get"));

        RecordedRequest ask = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(ask);
        JSONObject params = new JSONObject(ask.getBody().readUtf8());
        assertTrue(params.getString("product").endsWith("_android"));
        assertTrue(params.getInt("height") >= params.getInt("width"));

        String picture = null;
        for (int i = 0; i < 2400 && (picture == null || !new File(picture).exists()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            picture = manager.getPicturePath();
        }
        assertNotNull(picture);
        assertTrue("the picture is kept as a local file: " + picture, new File(picture).exists());
        assertEquals(3, manager.getShowType());
        assertEquals("/main/guide", manager.getSplashKey());
    }
}
