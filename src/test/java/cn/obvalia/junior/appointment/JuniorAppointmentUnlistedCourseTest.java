/*
 * Checks that the appointment fragment's lesson list keeps a lesson whose course the server answer
 * does not describe. setUp adds one more lesson to the server seed and signs a host in. The test
 * routes to the fragment and attaches it to a plain activity. It then polls the fragment's
 * RecyclerView until three titles appear or fifteen seconds pass. tearDown stops the server, so
 * each test gets a fresh one.
 */
package cn.obvalia.junior.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The lesson list of JuniorAppointmentFragmentTest when one booked lesson belongs to a course that the
 * answer's curriculums do not hold: the list still shows every lesson (AppointmentList gives that
 * lesson no fallback title instead of failing the whole answer).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class JuniorAppointmentUnlistedCourseTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer(seed -> {
            JsonArray lessons = seed.getAsJsonObject("appointment").getAsJsonArray("lessons");
            // deepCopy leaves the seeded second lesson untouched. The copy keeps that lesson's
            // other fields, so it differs only in the four properties set below.
            JsonObject lesson = lessons.get(1).getAsJsonObject().deepCopy();
            lesson.addProperty("lessonid", 30003);
            lesson.addProperty("stamp", 1798966800L);
            lesson.addProperty("kid", 599);
            lesson.addProperty("title", "Story Time: The Lost Kite");
            // Appended after the seeded lessons, so the expected list ends with this title.
            lessons.add(lesson);
        });
        host = new StartHost();
        // If sign-in does not succeed, setUp fails here and the test does not run.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLessonOfAnUnlistedCourseStillShowsWithTheOthers() {
        Fragment page = (Fragment) ARouter.getInstance().build("/junior_appointment/junior/fragment").navigation();
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so requireView on the next line already
        // has a view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = BookingScreens.find(page.requireView(), RecyclerView.class);
        List<String> titles = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        // With the looper paused, work only advances inside host.run. The loop ends at three
        // titles or after fifteen seconds of wall time, and the assert then reports whatever
        // titles were collected.
        while (titles.size() < 3 && System.currentTimeMillis() < deadline) {
            host.run(100);
            titles = JuniorAppointmentFragmentTest.cardTitles(list);
        }
        // Order matters here: the two seeded lessons come first and the appended lesson comes
        // last.
        assertEquals(Arrays.asList("Unit 3 Lesson 2: My Family", "Unit 3 Lesson 3: At the Zoo", "Story Time: The Lost Kite"), titles);
    }
}
