/*
 * Runs HomepageViewModel against a local MockWebServer whose dispatcher answers three request
 * paths with canned JSON. Before each test, setUp wires the app context, the HTTP base URL, the
 * data store, the account and ARouter. The loads finish asynchronously, so the tests poll with
 * runUntil, idling the main looper until the LiveData values appear or ten seconds pass. The
 * reminder test writes the stored start count and waits until it can be read back before each
 * load.
 */
package com.rendavel.home.common.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.rendavel.home.model.Classroom;
import com.rendavel.home.model.FreeTrial;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home page's data on the main screen: loading it asks the server for the free-trial entry and
 * the classroom to enter, and counts the start toward the login reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
public class HomepageViewModelTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A null path becomes "", which matches no prefix and falls through to the default
                // answer.
                String path = request.getPath() == null ? "" : request.getPath();
                if (path.startsWith("/teacherapi/audition/official/applyauditionrouter/get")) {
                    return answer("{\"ent\":{\"isshow\":true,\"router\":\"/junior/trial/apply\"}}");
                }
                if (path.startsWith("/ugc/curriculum/student/startinfo")) {
                    return answer("{\"ent\":{\"ctype\":1,\"lessonid\":88,\"cid\":5,\"kid\":7,\"stamp\":1700000000}}");
                }
                if (path.startsWith("/ugc/curriculum/multiroom/lesson/basecheck")) {
                    return answer("{\"ent\":{\"status\":0}}");
                }
                // Unmatched paths get ret 0 and no data, unlike answer(), which always uses ret 1.
                return new MockResponse().setBody("{\"ret\":0,\"msg\":\"not here\"}");
            }
        });
        // Port 0 lets the system pick a free port, and getPort() reports it for the base URL
        // below.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        // the app's start: its context, its key-value store, the server address setting (this
        // machine), the account, and ARouter with the route tables of this build
        ContextUtil.setAppContext(app);
        // The base URL ends in "/" so that relative request paths such as "ugc/curriculum/..." are
        // appended after it.
        HttpEngine.getInstance(app).setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        IDataStoreOwner.init(app);
        Account.getInstance();
        ARouter.init(app);
    }

    /**
     * This wraps data in the success envelope; answer("{\"ent\":{\"status\":0}}") gives
     * {"ret":1,"data":{"ent":{"status":0}}}.
     */
    private static MockResponse answer(String data) {
        return new MockResponse().setBody("{\"ret\":1,\"data\":" + data + "}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * runUntil returns as soon as done holds or ten seconds pass, and it never fails by itself. A
     * timeout shows up in the assertions that follow. Each pass idles queued main-looper work and
     * then sleeps 10 ms so that background work can post more.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadingTheHomepageGivesTheFreeTrialEntryAndTheClassroomToEnter() throws Exception {
        HomepageViewModel model = new HomepageViewModel();
        model.loadHomepage();
        // The test waits for both values, because the two answers can arrive in either order.
        runUntil(() -> model.getFreeTrialLive().getValue() != null && model.getClassroomLive().getValue() != null);

        FreeTrial trial = model.getFreeTrialLive().getValue();
        assertNotNull(trial);
        assertTrue(trial.getShow());
        assertEquals("/junior/trial/apply", trial.getRoute());
        Classroom room = model.getClassroomLive().getValue();
        assertNotNull(room);
        // These values come from the startinfo answer: lessonid 88, kid 7, and cid 5, which the
        // model exposes as the courseware id.
        assertEquals(88L, room.getLessonId());
        assertEquals(7L, room.getKid());
        assertEquals(5L, room.getCourseWareId());
        assertEquals(1700000000L, room.getStamp());
    }

    /** The key-value store writes in the background; the model reads what has landed. */
    private static void storeLoginTimes(int times) throws InterruptedException {
        AppKeyValueStore.putInt("login_times", times);
        // Without this wait, loadHomepage could read the count from before the write.
        runUntil(() -> AppKeyValueStore.getIntWithDefault("login_times", 0) == times);
    }

    @Test
    public void theTwentiethStartRaisesTheLoginReminderUnlessAPopupWasShown() throws Exception {
        storeLoginTimes(19);
        HomepageViewModel model = new HomepageViewModel();
        model.loadHomepage();
        // Only one idle runs before the read, so the reminder value must come from work already
        // queued on the main looper, not from a server answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, model.getLoginReminderView().getValue());

        // With setPopupShown(true), the value must be Boolean.FALSE and not null, so the model has
        // to set the flag explicitly even when it suppresses the reminder.
        storeLoginTimes(49);
        HomepageViewModel shown = new HomepageViewModel();
        shown.setPopupShown(true);
        shown.loadHomepage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, shown.getLoginReminderView().getValue());
    }
}
