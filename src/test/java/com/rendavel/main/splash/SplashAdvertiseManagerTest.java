/*
 * Tests the splash advert manager against a local MockWebServer. Its dispatcher answers the splash
 * endpoint either with an advert or with empty data, serves the picture bytes and returns 404 for
 * everything else. setUp points the log and HTTP engine at that server and installs a minimal
 * account with id "0". The methods run in name order because the manager is a process singleton:
 * the first case sets it up and fetches, and the second calls init again and then asks explicitly.
 * JUnit makes a new instance for each case, so noSplash starts false in each.
 */
package com.rendavel.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashAdvertiseManagerTest {
    private MockWebServer server;
    /** The server answers that no splash is set (no "ent"). */
    private boolean noSplash;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Checked before the advert branch, so the same path gives empty data whenever
                // noSplash is set.
                if (path.startsWith("/appconfig/splashimage/talkkid/get") && noSplash) {
                    return new MockResponse().setBody("{\"ret\":1,\"data\":{}}");
                }
                if (path.startsWith("/appconfig/splashimage/talkkid/get")) {
                    // The picture URL uses this server's own port, so the manager's download comes
                    // back to the /files/splash.png branch below.
                    String image = "http://127.0.0.1:" + server.getPort() + "/files/splash.png";
                    // The first case expects getShowType() to be 3 and getSplashKey() to be the
                    // route /main/guide after this answer.
                    return new MockResponse().setBody("{\"ret\":1,\"data\":{\"ent\":{\"splash_action\":{"
                            + "\"splash_type\":0,\"splash_time\":3,\"image_url\":\"" + image + "\",\"route\":\"/main/guide\"}}}}");
                }
                if (path.startsWith("/files/splash.png")) {
                    return new MockResponse().setBody(new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
                }
                // Any other path, including the log endpoint, gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port; getPort() is only read after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        AppStoragePaths.initPaths(app, true);
        TKLog.init(app, "http://127.0.0.1:" + server.getPort() + "/log",
                new AppConfig(0, 0, 0, 0, "test", app.getCacheDir().getPath()), new DeviceConfig("", "", "", "", ""));
        // An account with id "0" and no-op listeners; the second case's kept file name starts with
        // the same 0.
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
        // The base URL is set last, after the log and account are in place, and the manager's
        // requests go here.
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

        // takeRequest returns null after 10 s, so the assertion fails if init never asked for the
        // splash.
        RecordedRequest ask = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(ask);
        JSONObject params = new JSONObject(ask.getBody().readUtf8());
        assertTrue(params.getString("product").endsWith("_android"));
        // The request reports the screen size, and the default Robolectric screen is portrait, so
        // height is at least width.
        assertTrue(params.getInt("height") >= params.getInt("width"));

        String picture = null;
        // At most 2400 passes of 25 ms, about 60 s of sleep. The loop ends once a path exists on
        // disk, and each pass idles the main looper so posted callbacks run.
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

    @Test
    public void keptSplashIsDeletedWhenTheServerHasNone() throws Exception {
        // Set before init, so the manager's first request in this case already gets the empty
        // answer.
        noSplash = true;
        // the splash answer that an earlier start kept
        File kept = new File(AppStoragePaths.getCacheRootDir() + "0Splash.dat");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "{\"ent\":{\"splash_action\":{\"splash_type\":0}}}".getBytes(StandardCharsets.UTF_8));

        SplashAdvertiseManager manager = SplashAdvertiseManager.getInstance();
        // the manager is set up once a process (by the case before, which asks at init); asked again
        manager.init(RuntimeEnvironment.getApplication(), new PriorSplashHttpProvider("/appconfig/splashimage/talkkid/get"));
        manager.requestSplashInfo();

        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        // At most 400 passes of 25 ms, about 10 s, for the manager to delete the kept file.
        for (int i = 0; i < 400 && kept.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The message says whether the path was left as a folder or a file.
        assertFalse("the kept splash is deleted, not left as " + (kept.isDirectory() ? "a folder" : "a file"), kept.exists());
    }
}
