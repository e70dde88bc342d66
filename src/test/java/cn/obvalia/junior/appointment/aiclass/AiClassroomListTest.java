/*
 * Checks the AI classroom list screen against the server seed. The test signs in and routes to the
 * list from the top activity, then waits for that activity to appear. It reads the activity's view
 * model through its Kotlin lazy delegate field and advances the host until the list flow holds two
 * items. The titles are compared in list order. setUp and tearDown start and stop a fresh server
 * around each test.
 */
package cn.obvalia.junior.appointment.aiclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.junior.appointment.aiclass.model.AiClassroom;
import cn.obvalia.junior.appointment.aiclass.viewmodel.AiClassroomListViewModel;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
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
 * A signed-in parent opens the AI class list (route /junior_appointment/ai/class/list): it lists the
 * family's AI classrooms that the server holds, leaving out the one that has no courseware yet.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AiClassroomListTest {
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
    public void listsTheAiClassrooms() {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        ARouter.getInstance().build("/junior_appointment/ai/class/list").navigation(host.topActivity());
        Activity top = host.waitFor(AiClassroomListActivity.class, 10000);
        // viewModel$delegate is the backing field Kotlin generates for a property declared "by
        // lazy". getValue returns the model, creating it on first use.
        Lazy<AiClassroomListViewModel> lazy = ReflectionHelpers.getField(top, "viewModel$delegate");
        AiClassroomListViewModel model = lazy.getValue();
        // Runs at most 50 steps of 200 ms of host time and leaves early once two items are
        // present.
        for (int i = 0; i < 50 && model.getListFlow().getValue().getItems().size() < 2; i++) {
            host.run(200);
        }
        // The extra 500 ms lets any later update land, so an unexpected third item would still
        // fail the equality check below.
        host.run(500);
        List<String> titles = new ArrayList<>();
        for (AiClassroom item : model.getListFlow().getValue().getItems()) {
            titles.add(item.getTitle());
        }
        // the seed's third classroom (courseware id 0) is dropped
        assertEquals(List.of("Unit 1 Colours", "Unit 2 Animals"), titles);
    }
}
