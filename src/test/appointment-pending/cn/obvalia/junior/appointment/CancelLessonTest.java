package cn.obvalia.junior.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cn.obvalia.junior.appointment.model.PadAppointmentViewModel;
import cn.obvalia.junior.appointment.model.TryCancelSingleClass;
import cn.obvalia.junior.appointment.viewmodel.CancelAppointmentViewModel;
import cn.obvalia.talk_junior.StartTestSupport;

import com.obvalia.account.Account;
import com.obvalia.base.appointment.module.Appointment;
import com.obvalia.base.appointment.module.SingleClass;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * The user's booked lessons and cancelling one, through the module's own view models against the
 * API stand-in (seeded with two lessons of one course): the lesson list, the try step that gives
 * the reasons, the cancel that takes the lesson off the list, and the refusals of both steps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class CancelLessonTest {
    private static final long FIRST = 1798794000L;
    private static final long SECOND = 1798880400L;

    private ApiServer server;
    private final Owner owner = new Owner();

    /** The screen that asks: its requests live as long as it does. */
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NotNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        HttpEngine.getInstance(app).setBaseUrl("https://" + server.host() + "/klian/");
        IDataStoreOwner.init(app);
        Account.getInstance();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ArrayList<Appointment> myLessons() throws InterruptedException {
        PadAppointmentViewModel list = new PadAppointmentViewModel();
        list.loadAppointmentData(owner);
        runUntil(() -> list.getAppointmentLiveData().getValue() != null);
        return list.getAppointmentLiveData().getValue();
    }

    @Test
    public void cancellingALessonTakesItOffTheUsersLessons() throws Exception {
        ArrayList<Appointment> before = myLessons();
        assertEquals(2, before.size());
        SingleClass first = (SingleClass) before.get(0).getData();
        assertEquals(FIRST, before.get(0).getTime());
        assertEquals(30001L, first.getLessonId());
        // a lesson's own title is its course's when the lesson has none of its grade
        assertEquals("Junior English Level 2", first.getDisplayTitle());

        CancelAppointmentViewModel cancel = new CancelAppointmentViewModel();
        cancel.tryCancelAppointment(owner, FIRST);
        runUntil(() -> cancel.getTryCancelInfo().getValue() != null);
        TryCancelSingleClass tried = cancel.getTryCancelInfo().getValue();
        assertEquals("Junior English Level 2", tried.getCourseName());
        assertEquals(3, tried.getReasons().size());

        int reason = tried.getReasons().get(1).getReasonType();
        cancel.cancelAppointment(owner, FIRST, first.getLessonId(), tried.getTryStartTime(), reason);
        // no fixed-plan suggestion comes back: the page reads null as "cancelled"
        runUntil(() -> cancel.getGuideCancelInfo().isInitialized());
        assertTrue(cancel.getGuideCancelInfo().isInitialized());
        assertNull(cancel.getGuideCancelInfo().getValue());

        ArrayList<Appointment> after = myLessons();
        assertEquals(1, after.size());
        assertEquals(SECOND, after.get(0).getTime());
    }

    @Test
    public void aLessonThatIsNotBookedOrACancelWithoutAReasonIsRefused() throws Exception {
        CancelAppointmentViewModel cancel = new CancelAppointmentViewModel();
        // the try step for a time with no lesson: null, so that the page stops waiting
        cancel.tryCancelAppointment(owner, FIRST + 60);
        runUntil(() -> cancel.getTryCancelInfo().isInitialized());
        assertTrue(cancel.getTryCancelInfo().isInitialized());
        assertNull(cancel.getTryCancelInfo().getValue());

        // no reason chosen (-1): refused, nothing posted, and the lesson stays booked
        cancel.cancelAppointment(owner, SECOND, 30002L, 1, -1);
        runUntil(() -> server.lastPosted("/ugc/curriculum/classroom/cancel/time") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!cancel.getGuideCancelInfo().isInitialized());
        assertEquals(2, myLessons().size());
    }
}
