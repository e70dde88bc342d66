package com.alvevel.reading.product.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.R;
import com.google.gson.JsonObject;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.apiserver.ApiServer;

/**
 * Recording a picture book (route /picturebook/activity/pages in record mode, as startRecordMode opens it):
 * signed in from the start, the record button records the page; pressed again it uploads the take and sets
 * it as the page's recording, which the server keeps; the end page's button publishes the recorded book.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PictureBookRecordTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        // The device plays any audio (the record button's start sound): one second of it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the sound is played from a raw resource's file descriptor, whose field Robolectric's default
        // naming reads by reflection (closed on this JVM): name it by its offset instead
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw-resource@" + offset);
        host = new StartHost();
        assertTrue(host.startSignedIn());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRecordedPageIsUploadedAndSet() throws Exception {
        ARouter.getInstance().build("/picturebook/activity/pages")
                .withInt("mode", 2).withLong("bookId", 7001).navigation(host.topActivity());
        PictureBookPagesActivity screen = host.waitFor(PictureBookPagesActivity.class, 15000);
        ViewPager pager = screen.findViewById(R.id.e0);
        host.waitUntil(20000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        View record = screen.findViewById(R.id.h);
        record.performClick();
        // the first page (book 7001's page 1) records into its file
        File take = new File(AppStoragePaths.getDataDir(), "audio/picturebook_page_700101.amr");
        host.waitUntil(10000, take::exists);
        // Robolectric's recorder writes nothing: the microphone's bytes are put in the take
        Files.write(take.toPath(), new byte[256]);
        // the recorder times the take by the wall clock (System.currentTimeMillis), which the looper's
        // idling does not move: a take under a second is refused as too short
        host.run(1500);
        Thread.sleep(1100);
        record.performClick();
        host.waitUntil(15000, () -> server.lastPosted("/ugc/picturebook/product/record/set") != null);
        JsonObject set = server.lastPosted("/ugc/picturebook/product/record/set");
        assertEquals(8001, set.get("productid").getAsLong());
        assertEquals(700101, set.get("pageid").getAsLong());
        assertTrue(set.get("url").getAsString().endsWith("/files/reading-recording-1.amr"));
        // the end page's button publishes the recorded book
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.run(500);
        screen.findViewById(R.id.j).performClick();
        host.waitUntil(15000, () -> server.lastPosted("/ugc/picturebook/product/publish") != null);
        assertEquals(8001, server.lastPosted("/ugc/picturebook/product/publish").get("productid").getAsLong());
        // the user records page 2 and leaves the app while the take uploads: the screen's pause drops
        // the take, and the upload's answer sets no page's recording
        pager.setCurrentItem(1);
        host.run(500);
        record.performClick();
        File second = new File(AppStoragePaths.getDataDir(), "audio/picturebook_page_700102.amr");
        host.waitUntil(10000, second::exists);
        Files.write(second.toPath(), new byte[256]);
        host.run(1500);
        Thread.sleep(1100);
        record.performClick();
        new Instrumentation().callActivityOnPause(screen);
        new Instrumentation().callActivityOnResume(screen);
        host.waitUntil(5000, () -> server.lastPosted("/ugc/picturebook/product/record/set").get("pageid").getAsLong() != 700101);
        assertEquals(700101, server.lastPosted("/ugc/picturebook/product/record/set").get("pageid").getAsLong());
    }
}
