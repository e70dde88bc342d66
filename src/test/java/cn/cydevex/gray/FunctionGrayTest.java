/*
 * Starts GrayManager against a local mock server and checks the switch list it fetches. The test
 * covers an async reader registered before the fetch, the request's product name, how statuses map
 * to on and off, and the fallback for names the list lacks.
 */
package cn.cydevex.gray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvalia.network.HttpEngine;
import com.obvalia.utils.storage.AppStoragePaths;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feature switches: fetched from the server's list, read by name, and handed to a waiting reader. */
@RunWith(RobolectricTestRunner.class)
public class FunctionGrayTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Storage paths and the engine's base URL are set before GrayManager.init runs.
        AppStoragePaths.initPaths(RuntimeEnvironment.getApplication(), false);
        HttpEngine.getInstance(RuntimeEnvironment.getApplication())
                .setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void switchesFromTheServerReachWaitingAndLaterReaders() throws Exception {
        List<String> heard = new ArrayList<>();
        // asked before the list has come: an error now, the value once it is there
        FunctionGray.getGrayValueAsync("monitor_task_cache", new IGrayValueGetter() {
            @Override public void onNotReady(String name) { heard.add("notReady"); }
            @Override public void onError(String name) { heard.add("error"); }
            @Override public void onValueChanged(String name, boolean value) { heard.add("changed " + value); }
            @Override public void onValueReady(String name, boolean value) { heard.add("ready " + value); }
        });
        // The statuses are 1, 0 and 2; the asserts below show that 1 and 2 read as on and 0 reads
        // as off.
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{\"ent\":{\"featurelist\":["
                + "{\"featurename\":\"monitor_task_cache\",\"status\":1},"
                + "{\"featurename\":\"new_home\",\"status\":0},"
                + "{\"featurename\":\"pad_lesson\",\"status\":2}]}}}"));

        // Starting the manager sends the one request this test queues an answer for.
        GrayManager.getInstance().init(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds, draining the main looper, until the reader has heard two
        // callbacks.
        while (heard.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Exactly two calls arrive in this order; onNotReady and onValueReady are never called.
        assertEquals(List.of("error", "changed true"), heard);
        JSONObject asked = new JSONObject(server.takeRequest().getBody().readUtf8());
        // The request body names the product as the package name with _android appended.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + "_android", asked.getString("product"));
        // Read synchronously from the fetched list.
        assertTrue(FunctionGray.isGrayEnabled("monitor_task_cache"));
        assertFalse(FunctionGray.isGrayEnabled("new_home"));
        // Status 2 also counts as on.
        assertTrue(FunctionGray.isGrayEnabled("pad_lesson"));
        // unknown switches: off, or the caller's default
        assertFalse(FunctionGray.isGrayEnabled("not_listed"));
        assertTrue(FunctionGray.getGrayValueOrDefault("not_listed", true));
    }
}
