package cn.obvalia.junior.appointment.studyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanOperation;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import standin.apiserver.ApiServer;

/**
 * Holding a weekly time for a study plan (the time list's "add" on the study plan edit page): the
 * course's can-hold check comes first, then the hold request.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class StudyPlanOperationTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server holds no such course: the failed check ends the hold as failed, with its message. */
    @Test
    public void aFailedCanHoldCheckReachesTheCaller() throws Exception {
        server = StartTestSupport.startServer();
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        AtomicReference<String> held = new AtomicReference<>();
        StudyPlanOperation.holdStudyPlanStamp(null, 404L, 2000101L, 5, 1700000000L, (ok, msg) -> {
            held.set(ok + " " + msg);
            return Unit.INSTANCE;
        });
        host.waitUntil(5000, () -> held.get() != null);
        assertEquals("false no such course", held.get());
    }
}
