/*
 * Drives HomepageViewModel's curriculum load against the API server from StartTestSupport without
 * launching a screen. Before the model is built, setUp wires the context, an HTTPS base URL under
 * the server's host, the data store, the storage paths, TKLog, the account and ARouter. The test
 * starts the curriculum builder, loads, and then polls until the course data, its curriculum JSON
 * and the cover triple are all set, reading titles by walking the JSON.
 */
package com.rendavel.home.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppStoragePaths;
import com.rendavel.home.common.viewmodel.HomepageViewModel;
import com.rendavel.home.junior.model.AppointmentAndCourseData;

import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.apiserver.ApiServer;

/**
 * The all-courses page's refresh (JuniorAllCourseFragment.refreshData): the curriculum session of
 * its view model asks the API server for the child's courses, and the page's data holds the courses
 * and the official-student flag the server holds; the reading-class cover comes with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AllCourseDataTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        // Requests go to the server's host under the /klian/ prefix.
        HttpEngine.getInstance(app).setBaseUrl("https://" + server.host() + "/klian/");
        IDataStoreOwner.init(app);
        AppStoragePaths.initPaths(app, true);
        // The TKLog arguments are passed as they stand, and the cache directory path ends with a
        // separator.
        TKLog.init(app, "https://" + server.host() + "/collect",
                new AppConfig(1000000L, 1, 2, 3, "junior", app.getCacheDir().getAbsolutePath() + File.separator),
                new DeviceConfig("device", "phone", "00:00", "wifi", ""));
        Account.getInstance();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline here is 15 seconds, longer than in the homepage test, and a timeout still
        // only shows up in the assertions that follow.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void refreshGivesTheCoursesTheServerHolds() throws Exception {
        HomepageViewModel model = new HomepageViewModel();
        // The builder is started before loadCurriculum, and the load is then called with both
        // arguments null.
        model.createCurriculumBuilder().start();
        model.loadCurriculum(null, null);
        // The assertions read the curriculum info and the cover as well as the data, so all three
        // are waited for. Checking the data alone could return before its curriculum info is set.
        runUntil(() -> model.getAppointmentAndCourse().getValue() != null
                && model.getAppointmentAndCourse().getValue().getCurriculumInfo() != null
                && model.getCoverInfo().getValue() != null);

        AppointmentAndCourseData data = model.getAppointmentAndCourse().getValue();
        assertTrue(data.isOfficialStudent());
        // The titles are read as ent → majorcurriculuminfo[0].curriculumtitle and ent →
        // minorcurriculuminfo[0].curriculumtitle.
        JSONObject ent = data.getCurriculumInfo().getJSONObject("ent");
        assertEquals("Junior English Level 3",
                ent.getJSONArray("majorcurriculuminfo").getJSONObject(0).getString("curriculumtitle"));
        assertEquals("Phonics",
                ent.getJSONArray("minorcurriculuminfo").getJSONObject(0).getString("curriculumtitle"));
        // The cover is a triple; the test checks its second element, a route, and its third, the
        // number 12.
        assertEquals("/interactive/home/306537937891354", model.getCoverInfo().getValue().getSecond());
        assertEquals(Integer.valueOf(12), model.getCoverInfo().getValue().getThird());
    }
}
