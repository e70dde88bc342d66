/*
 * Checks the app's image loader with Glide chosen as its engine. It covers showing a local PNG in
 * an ImageView, completing a display with a callback and a size report, and loading a picture from
 * a local server with resize and rounding parameters. setUp writes a 40×30 red PNG into the cache
 * directory, initialises ImageLoadUtil with a callback that records size reports and errors into
 * reports, and places a 40×30 ImageView in a started activity. Each test starts a load, then uses
 * waitFor to idle the main looper until its result is in. tearDown tears Glide down, so one test's
 * engine state does not carry into the next.
 */
package com.obvalia.image.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Local pictures shown through the app's image loader (Glide underneath). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderDisplayTest {

    /**
     * The engine callback fills this list: size reports as "type:url" and errors as "error:url".
     * One test expects exactly one size report and no error.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * red.png in the app cache directory, written anew in each setUp.
     */
    private File picture;
    private ImageView view;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 40×30 bitmap filled red, so a pixel read back from the shown bitmap must be Color.RED.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        picture = new File(app.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the red survives the file round trip. The quality of 100 has no
            // effect for PNG.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The name "Glide" picks the engine. The callback stores every report so that tests can
        // check what the loader measured.
        ImageLoadUtil.INSTANCE.init3(app, "Glide", new ImageLoadEngineCallback() {
            @Override
            public void onImageSize(int type, String url, int sizeKb, int milliseconds) {
                reports.add(type + ":" + url);
            }

            @Override
            public void onError(int type, String url, String errorType) {
                reports.add("error:" + url);
            }
        });
        // Glide waits for a target view's size before loading, so the view gets a window and a
        // fixed 40×30 layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(40, 30));
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance. Tearing it down keeps one test's engine and caches
        // out of the next.
        Glide.tearDown();
    }

    /**
     * Glide hands results to the main thread, which stays paused under Robolectric until idled.
     * The loop idles it every 10 ms and stops after ten seconds of wall time, leaving the
     * assertions to report a failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void displayImageShowsTheLocalPicture() throws Exception {
        ImageLoadUtil.getImageLoader().displayImage(picture.getAbsolutePath(), view);

        waitFor(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // (20, 15) is the centre of the 40×30 picture.
        assertEquals(Color.RED, shown.getPixel(20, 15));
    }

    @Test
    public void displayWithCompletionHandsOverTheBitmapAndReportsItsSize() throws Exception {
        List<Bitmap> completed = new ArrayList<>();
        ImageLoadUtil.getImageLoader().displayCompatImage(picture.getAbsolutePath(), view,
                (ok, bitmap, url) -> {
                    // Only a successful completion for this picture's path is kept. Other calls
                    // are ignored.
                    if (ok && picture.getAbsolutePath().equals(url)) {
                        completed.add(bitmap);
                    }
                });

        // Both the bitmap and the size report must be in before asserting, as they arrive through
        // separate callbacks.
        waitFor(() -> !completed.isEmpty() && !reports.isEmpty());
        assertEquals(1, completed.size());
        assertEquals(40, completed.get(0).getWidth());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        // reports must hold exactly one entry, a type-2 size report for the file path. An error or
        // a second report fails this.
        assertEquals(List.of("2:" + picture.getAbsolutePath()), reports);
    }

    @Test
    public void ossLoadAsksTheServerForTheResizedPictureAndHandsItOver() throws Exception {
        // A 20×10 blue picture, served as the response body.
        Bitmap blue = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        // try-with-resources closes the server when the test ends, pass or fail.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(png.toByteArray())));
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            List<Bitmap> completed = new ArrayList<>();

            // The call asks for width 200, height 100 and radius 8. The recorded path below shows
            // these turned into an x-oss-process query with resize, m_fill and rounded-corners.
            // The argument 3 adds nothing to that query.
            ImageLoadUtil.getImageLoader().loadImageOSS(server.url("/pic.png").toString(), 200, 100, 3, 8,
                    (ok, bitmap, url) -> {
                        if (ok) {
                            completed.add(bitmap);
                        }
                    });

            waitFor(() -> !completed.isEmpty());
            // takeRequest waits up to five seconds and returns null if the loader never reached
            // the server.
            RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals("/pic.png?x-oss-process=image/resize,w_200,h_100,m_fill/rounded-corners,r_8",
                    request.getPath());
            assertEquals(1, completed.size());
            // (5, 5) lies inside the 20×10 picture, and blue there shows the served PNG is what
            // was handed over.
            assertEquals(Color.BLUE, completed.get(0).getPixel(5, 5));
        }
    }
}
