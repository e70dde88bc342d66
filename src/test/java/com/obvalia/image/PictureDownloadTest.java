/*
 * Exercises picture downloads against a local MockWebServer. One test fetches a picture through
 * the picture manager and checks its cache file and listener. The other queues two downloads on a
 * manager built with 1 and checks that a first download with no result does not stop the second.
 * Both tests start the server on the loopback address with a system-chosen port, idle the main
 * looper while polling a flag for up to ten seconds of wall time, and shut the server down in
 * finally.
 */
package com.obvalia.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureDownloadTest {

    @Test
    public void aPictureIsDownloadedIntoItsCacheFileAndListenersAreTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PathManager.getInstance().init(app, false);
        // The test only compares raw bytes, so the body need not be a real image.
        byte[] bytes = "not really a png".getBytes("UTF-8");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        // Port 0 lets the system pick a free port, read back by getPort when the URL is built.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            String url = "http://127.0.0.1:" + server.getPort() + "/pic/lesson.png";
            Picture picture = PictureManagerImpl.getInstance().getPicture(app, PictureImpl.Type.kOrdinaryUri, url);
            AtomicBoolean done = new AtomicBoolean();
            AtomicBoolean ok = new AtomicBoolean();
            // The listener sets ok before done, so once the loop sees done, ok already holds the
            // result.
            picture.addListener((p, success, code, msg) -> {
                ok.set(success);
                done.set(true);
            });

            picture.download(app, false);
            // Work posted to the main looper runs only when it is idled under Robolectric's paused
            // looper, so the loop idles it every 20 ms until done or ten seconds of real time.
            long until = System.currentTimeMillis() + 10_000;
            while (!done.get() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertTrue(ok.get());
            File file = new File(picture.getLocalPath());
            // The local path must contain /cache/url/, and the file must hold exactly the served
            // bytes.
            assertTrue(file.getPath().contains("/cache/url/"));
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        } finally {
            // In finally, so the server is shut down even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void aDownloadThatEndsWithoutAResultLetsTheNextOneRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpEngine engine = HttpEngine.getInstance(app);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("png"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // With the manager built with 1, the test passes only if the second task runs after
            // the first ends without a result.
            PictureManager manager = new PictureManager(1);
            AtomicBoolean done = new AtomicBoolean();
            // an empty address gives the download no result
            manager.addTask(new DownloadTask("", engine, app.getCacheDir() + "/a.png", t -> { }), false);
            // Only this task's callback sets done, and the first task's callback does nothing, so
            // done proves that the second task finished.
            manager.addTask(new DownloadTask("http://127.0.0.1:" + server.getPort() + "/b.png", engine,
                    app.getCacheDir() + "/b.png", t -> done.set(true)), false);
            long until = System.currentTimeMillis() + 10_000;
            while (!done.get() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // done stays false if the second task never finished within ten seconds.
            assertTrue(done.get());
        } finally {
            server.shutdown();
        }
    }
}
