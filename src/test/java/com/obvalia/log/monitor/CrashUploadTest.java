/*
 * Starts the app through StartHost with a test API server and saves one crash file by calling
 * JavaCrashHandler's private writeCrashFile through reflection. It then runs
 * CrashUploadUtil.uploadIfMounted and pumps the host's paused looper until the file is gone. The
 * server is started before the test and stopped after it, so lastPosted reflects only this test's
 * requests. External storage is marked mounted before prepareCrashDir and the upload are called.
 */
package com.obvalia.log.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;

import standin.apiserver.ApiServer;

/**
 * A crash the handler saved on a started app: the crash upload sends it to the server through the
 * app's report callback (BaseApp) and removes it, with its version folder, once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CrashUploadTest {
    // This server is created fresh for each test and is what the upload posts to.
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSavedCrashIsUploadedAndThenRemoved() throws Exception {
        StartHost host = new StartHost();
        // startAgreed brings the app up before the crash folder and the handler's singleton are
        // used.
        host.startAgreed();

        // the device's storage is there: the crash folder is made, and the handler saves a crash in it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // prepareCrashDir(true) must succeed, or the handler would have no folder to write into.
        assertTrue(CrashUploadUtil.prepareCrashDir(true));
        // Reflection reaches the private writer, so a crash record is saved without throwing a
        // real exception.
        Method write = JavaCrashHandler.class.getDeclaredMethod("writeCrashFile", String.class);
        write.setAccessible(true);
        write.invoke(JavaCrashHandler.getInstance(), "{\"crashinfo\":\"java.lang.IllegalStateException: test\"}");
        // crashDir holds a folder per version, each holding crash files; exactly one of each
        // proves the single write.
        File[] versions = new File(JavaCrashHandler.crashDir).listFiles();
        assertEquals(1, versions.length);
        File[] crashes = versions[0].listFiles();
        assertEquals(1, crashes.length);
        // Nothing has been posted to the crash endpoint yet, so a post seen later can only come
        // from this upload.
        assertNull(server.lastPosted("/upload/base/report/crashfile"));

        CrashUploadUtil.uploadIfMounted();
        // Up to 100 rounds of 100 ms of looper time, about ten seconds in all. The loop stops
        // early once the crash file has been deleted.
        for (int i = 0; i < 100 && crashes[0].exists(); i++) {
            host.run(100);
        }
        assertNotNull(server.lastPosted("/upload/base/report/crashfile"));
        assertFalse(crashes[0].exists());
        assertFalse(versions[0].exists());
    }
}
