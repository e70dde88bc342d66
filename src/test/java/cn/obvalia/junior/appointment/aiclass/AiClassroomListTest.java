package cn.obvalia.junior.appointment.aiclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.obvalia.junior.appointment.aiclass.model.AiClassroom;
import cn.obvalia.junior.appointment.aiclass.viewmodel.AiClassroomListViewModel;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.rendavel.main.junior.JuniorSplashActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * A signed-in parent opens the AI classroom list: it shows the family's AI classrooms that the
 * server holds, in the server's order, and leaves out one whose courseware is not set yet.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AiClassroomListTest {
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showsTheHeldClassroomsWithCourseware() throws Exception {
        server = StartTestSupport.startServer();
        StartHost host = new StartHost();
        host.launch(JuniorSplashActivity.class);
        host.run(2000);
        StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
        host.run(3000);
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));

        Activity from = host.topActivity();
        from.startActivity(new Intent(from, AiClassroomListActivity.class));
        host.run(3000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), top instanceof AiClassroomListActivity);

        AiClassroomListViewModel model =
                new ViewModelProvider((ViewModelStoreOwner) top).get(AiClassroomListViewModel.class);
        List<AiClassroom> shown = model.getListFlow().getValue().getItems();
        assertEquals(2, shown.size());
        assertEquals(7101L, shown.get(0).getSecId());
        assertEquals(8101L, shown.get(0).getCourseWareId());
        assertEquals("Unit 1 Colours", shown.get(0).getTitle());
        assertEquals("AI English 1", shown.get(0).getCourseTitle());
        assertEquals(2, shown.get(0).getStatus());
        assertEquals("Lulu", shown.get(0).getTeacher());
        assertEquals(7102L, shown.get(1).getSecId());
    }
}
