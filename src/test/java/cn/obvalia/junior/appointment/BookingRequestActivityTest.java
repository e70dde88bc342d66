/*
 * Exercises the booking-request list screen through its view model rather than its views. A new
 * API server starts before each test and stops after it. A StartHost signs in, the router opens
 * the screen, and the test takes the view model out of the activity's Kotlin delegate field so it
 * can drive filtering and cancelling. Each step is followed by run(3000) so the paused looper
 * delivers the answer before the list flow is read, and the server's last posted body shows what
 * cancel sent.
 */
package cn.obvalia.junior.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.junior.appointment.model.BookingRequest;
import cn.obvalia.junior.appointment.viewmodel.BookingRequestViewModel;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * A signed-in student opens the booking-request list (route
 * /junior_appointment/request/appointment/list/activity): it lists the requests the server holds
 * with their teachers' names, a tab narrows them to those still waiting, and cancelling a waiting
 * request turns its row to cancelled while an answered one is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class BookingRequestActivityTest {
    private static final String ROUTE = "/junior_appointment/request/appointment/list/activity";
    // A new server is created for every test in setUp and stopped in tearDown.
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
    public void listsNarrowsAndCancelsRequests() throws Exception {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        // With no context given, navigation starts the screen; running for 3000 ms lets it come on
        // top and load its list.
        ARouter.getInstance().build(ROUTE).navigation();
        host.run(3000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), top instanceof BookingRequestActivity);
        // Kotlin names the backing field of a property declared with "by" this way. Renaming
        // viewModel or declaring it differently breaks this lookup.
        Lazy<BookingRequestViewModel> lazy = ReflectionHelpers.getField(top, "viewModel$delegate");
        BookingRequestViewModel model = lazy.getValue();
        // The server holds requests 1 and 2, and they are listed in that order.
        assertEquals(List.of(1L, 2L), ids(model));
        assertEquals("Anna Lee", model.getListFlow().getValue().getItems().get(0).getTeacherName());

        // Filter 1 keeps only the waiting requests, so request 2, already answered, drops out.
        model.setStatusFilter(1);
        host.run(3000);
        assertEquals(List.of(1L), ids(model));

        model.cancelRequest(1L);
        host.run(3000);
        // The cancel call must post the cancelled id as request_id.
        assertEquals(1L, server.lastPosted("/kidapi/ugc/curriculum/classroom/booking/request/cancel")
                .get("request_id").getAsLong());
        // The list is still filtered to one row, so index 0 is request 1, whose status now reads
        // 5.
        assertEquals(5, model.getListFlow().getValue().getItems().get(0).getStatus());

        // an answered request can't be cancelled: the server's message shows and the list stays
        model.setStatusFilter(0);
        // Filter 0 brings both requests back, which puts request 2 at index 1.
        host.run(3000);
        model.cancelRequest(2L);
        host.run(3000);
        assertEquals("The request can no longer be cancelled", new ScreenUser(host).lastToast());
        // Request 2 keeps status 3, because the refused cancel leaves it unchanged.
        assertEquals(3, model.getListFlow().getValue().getItems().get(1).getStatus());
    }

    // Returns the ids of the list flow's current items in display order, or an empty list when
    // there are no items.
    private static List<Long> ids(BookingRequestViewModel model) {
        List<Long> ids = new ArrayList<>();
        for (BookingRequest request : model.getListFlow().getValue().getItems()) {
            ids.add(request.getId());
        }
        return ids;
    }
}
