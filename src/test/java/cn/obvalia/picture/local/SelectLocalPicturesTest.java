package cn.obvalia.picture.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.course.create.CourseCreateActivity;
import com.obvalia.course.create.model.CreateType;
import com.obvalia.talk.baseservice.picture.Picture;
import com.rendavel.main.junior.JuniorSplashActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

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

import standin.apiserver.ApiServer;

/**
 * Picking pictures as the app asks for them (LocalPictureSelectUtils, with the app's in-app picker
 * chosen): the route /image_select/activity/select/picture shows the device's media store in the
 * gallery fragment; a picked picture comes back as a file of the app, and confirming with nothing
 * picked gives nothing back (PickingNothingTest).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SelectLocalPicturesTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static StartHost signedIn() {
        StartHost host = new StartHost();
        host.launch(JuniorSplashActivity.class);
        host.run(2000);
        // the privacy dialog shows until it is agreed (the app keeps that in statics as well)
        if (StartHost.showingDialog() != null) {
            StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
            host.run(3000);
        }
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
        return host;
    }

    /** Lets the app run until {@code done} holds (background work answers on the main thread), at most 10 s. */
    static void runUntil(StartHost host, java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.run(50);
        }
    }

    /** Opens the picker the way the app's screens do, and returns it. */
    static Activity openPicker(StartHost host) {
        LocalPictureSelectUtils.INSTANCE.setUseLocalPicker(true);
        LocalPictureSelectUtils.INSTANCE.selectPicture(host.topActivity(),
                new LocalPictureSelectUtils.Builder().setSelectCount(1).setRequestCode(123));
        host.run(2000);
        Activity picker = host.topActivity();
        assertTrue(String.valueOf(picker), picker instanceof SelectLocalPicturesActivity);
        return picker;
    }

    @Test
    public void aPickedPictureComesBackAsAFile() throws Exception {
        // one picture in the device's media store (Robolectric's media provider answers the app's
        // query; the picture's bytes come from the stream registered for its content address)
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "lesson.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri picture = ContentUris.withAppendedId(images, ContentUris.parseId(resolver.insert(images, values)));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(resolver).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));

        StartHost host = signedIn();
        Activity picker = openPicker(host);
        GridView grid = picker.findViewById(cn.obvalia.picture.R.id.picture_grid);
        // the media store is read in the background; its answer comes to the grid on the main thread
        runUntil(host, () -> grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        picker.findViewById(cn.obvalia.picture.R.id.confirm_button).performClick();
        runUntil(host, () -> host.topActivity() != picker);
        host.run(500);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<Picture> pics = (ArrayList<Picture>) result.getSerializableExtra("pics");
        assertEquals(1, pics.size());
        File copy = new File(pics.get(0).getPath());
        assertTrue(copy.getPath(), copy.isFile());
        assertEquals(png.size(), copy.length());
        assertFalse(host.topActivity() instanceof SelectLocalPicturesActivity);
    }
}
