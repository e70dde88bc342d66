/*
 * Checks ResourceManager against a MockWebServer on the loopback address. A first request
 * downloads and stores a file, and a repeat is answered from that file. Several cancellable
 * requests for one address share one download, and a cancelled one is never called back. An HTTP
 * error is reported as a failure with nothing cached. Each test resets the singleton onto a fresh
 * temporary folder, and waitFor idles the main looper until every given Answer has an entry.
 */
package com.obvalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web pages' resource cache: a resource is fetched from the server once and then read from
 * the cache; requests for one resource made while it downloads share that download.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    /**
     * A new folder for each test, removed afterwards, is the cache root, so no cached file carries
     * over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MockWebServer server;
    private ResourceManager manager;

    /** What one request was told: "ok fromCache path" or "fail code". */
    private static class Answer implements ResourceManager.OnDownloadResourceCallback {
        /**
         * Entries are appended as callbacks arrive, so get(0) is the first answer received.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(boolean fromCache, String url, String path) {
            // Stored as "ok <fromCache> <path>"; the tests cut the path back out of this string.
            got.add("ok " + fromCache + " " + path);
        }

        @Override
        public void onFail(String url, int errorCode, String error) {
            // Only the code is kept; the error text is never checked.
            got.add("fail " + errorCode);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port; url() reads it back with getPort().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Clears the singleton so init builds a new manager on this test's folder rather than
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(ResourceManager.class, "sInstance", null);
        ResourceManager.init(RuntimeEnvironment.getApplication(), folder.getRoot().getPath());
        manager = ResourceManager.instance();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Polls for up to 10000 ms, idling the main looper each pass so posted callbacks run. On
     * timeout it returns without failing and leaves the failure to the assertions.
     */
    private static void waitFor(Answer... answers) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (Answer a : answers) {
                // &= leaves all true only if every Answer has at least one entry.
                all &= !a.got.isEmpty();
            }
            if (all) {
                return;
            }
            // The short sleep gives the download thread time between looper passes.
            Thread.sleep(10);
        }
    }

    @Test
    public void fetchedOnceThenServedFromCache() throws Exception {
        // A single response is queued; the request count checked at the end shows the second call
        // never reached the server.
        server.enqueue(new MockResponse().setBody("body{color:red}"));
        Answer first = new Answer();
        Answer second = new Answer();

        manager.downloadResource(url("/course/page/style.css?v=2"), first);
        // Waiting here makes the second call start after the file is stored, so it takes the cache
        // path rather than joining the download.
        waitFor(first);
        manager.downloadResource(url("/course/page/style.css?v=2"), second);
        waitFor(second);

        assertTrue(first.got.get(0).startsWith("ok false file:"));
        // Drops the "ok false " prefix; for example "ok false file:/x/y" leaves "file:/x/y", whose
        // URI path is then read from disk.
        String path = first.got.get(0).substring("ok false ".length());
        assertEquals("body{color:red}", new String(Files.readAllBytes(
                new File(Uri.parse(path).getPath()).toPath()), StandardCharsets.UTF_8));
        // Same path, now with fromCache true.
        assertEquals("ok true " + path, second.got.get(0));
        // One request in total proves the second answer came from the stored file.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void waitersShareOneDownloadAndACancelledOneIsNotTold() throws Exception {
        // The 300 ms body delay keeps the download running while b and c join it and b is
        // cancelled.
        server.enqueue(new MockResponse().setBody("PNG").setBodyDelay(300, TimeUnit.MILLISECONDS));
        Answer a = new Answer();
        Answer b = new Answer();
        Answer c = new Answer();

        manager.downloadResourceCancellable(url("/img/star.png"), a);
        ResourceManager.RequestToken tokenB = manager.downloadResourceCancellable(url("/img/star.png"), b);
        manager.downloadResourceCancellable(url("/img/star.png"), c);
        // Cancelled while the shared download is still running, so only a and c should be told.
        manager.cancelDownloadResource(tokenB);
        waitFor(a, c);

        assertTrue(a.got.get(0).startsWith("ok false "));
        // Both waiters receive the identical entry, the same fromCache flag and path.
        assertEquals(a.got, c.got);
        assertTrue(b.got.isEmpty());
        // A cancelled token reports itself inactive.
        assertFalse(tokenB.isActive());
        // Three requests for one address still caused just one fetch.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void serverErrorIsReportedAsFailure() throws Exception {
        // A 404 response makes the download fail.
        server.enqueue(new MockResponse().setResponseCode(404));
        Answer answer = new Answer();

        manager.downloadResource(url("/missing/page.js"), answer);
        waitFor(answer);

        assertTrue(answer.got.get(0).startsWith("fail "));
        // getCachedResource gives the file where this address would be kept; after a failure it
        // must not exist.
        assertFalse(manager.getCachedResource(url("/missing/page.js")).exists());
    }
}
