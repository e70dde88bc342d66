/*
 * Routes to the study plan page, attaches the returned fragment to a bare FragmentActivity and
 * waits until its list shows at least two rows, then looks for two plan titles among them. The
 * server is started inside the test body and stopped in tearDown, and the host must be signed in
 * before the route is built.
 */
package cn.obvalia.junior.appointment.studyplan;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.junior.appointment.studyplan.ui.StudyPlanListFragment;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The study plan page (/junior_appointment/parent/studyplan/outer, the page its activity hosts): a row
 * for each plan the server holds for the signed-in family.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class StudyPlanListFragmentTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStudyPlanPageListsThePlans() throws Exception {
        server = StartTestSupport.startServer();
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        // A fragment route's navigation() returns the fragment instance; the boolean goes into its
        // arguments.
        Object routed = ARouter.getInstance().build("/junior_appointment/parent/studyplan/outer")
                .withBoolean("fragmentShowNavBar", true).navigation();
        assertTrue(String.valueOf(routed), routed instanceof StudyPlanListFragment);
        // A plain activity serves only as the fragment's container.
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        // commitNow attaches the fragment at once, so requireView below already has a view.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) routed).commitNow();
        // Rows are read from the fragment's view once the predicate holds, here at least two rows.
        List<List<String>> rows = BookingScreens.rowsOnceThey(host, ((Fragment) routed).requireView(),
                r -> r.size() >= 2);

        System.out.println("booking: study plan rows " + rows);
        // Each row is a list of strings, and a title must equal one of them exactly.
        assertTrue(String.valueOf(rows), rows.stream().anyMatch(row -> row.contains("Junior English Level 2")));
        assertTrue(String.valueOf(rows), rows.stream().anyMatch(row -> row.contains("Phonics Starter A")));
    }
}
