package cn.obvalia.junior.appointment.studyplan.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvalia.account.Account;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppStoragePaths;

import cn.obvalia.junior.appointment.studyplan.model.StudyPlan;
import cn.obvalia.talk_junior.StartTestSupport;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * The study plan list's data, as its fragment asks for it: the plans the server holds, each with
 * its teacher's name from the users the server lists beside them; cancelling a plan removes it on
 * the server and hands back the lessons it had booked.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StudyPlanViewModelTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        IDataStoreOwner.init(app);
        AppStoragePaths.initPaths(app, true);
        HttpEngine.getInstance(app).setBaseUrl("https://" + server.host() + "/klian/");
        new BaseApp(app, null, null, null);
        // the seed's parent signs in, as the login screen does (it sends junior123's short MD5)
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        AtomicReference<String> why = new AtomicReference<>();
        Account.getInstance().getAccountTask().loginWithFlag("86", "13800000001", "c15d309c76c545bc", false,
                (success, errorCode, msg, extraInfo) -> {
                    why.set(errorCode + " " + msg);
                    signedIn.set(success);
                });
        runUntil(() -> signedIn.get() != null);
        assertEquals(why.get(), Boolean.TRUE, signedIn.get());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        server.stop();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheServersPlansWithTheirTeachersAndCancelsOne() throws Exception {
        StudyPlanViewModel model = new StudyPlanViewModel();
        model.requestLessonTable();
        runUntil(() -> model.getStudyPlans().getValue() != null);
        ArrayList<StudyPlan> plans = model.getStudyPlans().getValue();
        assertNotNull(plans);
        assertEquals(2, plans.size());
        // the seed's plans, named after the teachers the server lists with them
        assertEquals("Ms. Lena", plans.get(0).getName());
        assertEquals("Mr. Tom", plans.get(1).getName());
        assertEquals(1797319800L, plans.get(0).getSchedulestamp());

        AtomicReference<HttpTask> cancelled = new AtomicReference<>();
        StudyPlan first = plans.get(0);
        model.unbindStamp(first.getSchedule_id(), first.getSchedulestamp(), cancelled::set);
        runUntil(() -> cancelled.get() != null);
        assertTrue(cancelled.get().result.success);
        JSONArray reserved = cancelled.get().result.data.optJSONObject("ent").optJSONArray("reserve_items");
        assertEquals(1797319800L, reserved.getJSONObject(0).getLong("stamp"));

        model.getStudyPlans().setValue(null);
        model.requestLessonTable();
        runUntil(() -> model.getStudyPlans().getValue() != null);
        assertEquals(1, model.getStudyPlans().getValue().size());
        assertEquals("Mr. Tom", model.getStudyPlans().getValue().get(0).getName());
    }
}
