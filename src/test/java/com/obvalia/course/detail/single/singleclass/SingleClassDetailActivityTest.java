/*
 * Adds a recommendation to the server's seed data, opens single-class course 504 by the course
 * route, and checks that the screen shows the course title and, in its lesson list, the
 * recommended course's title. setUp edits the seed before the server starts: it appends a detail
 * entry for kid 504 whose recinfo array holds one course, kid 502 titled Animal Stories. The test
 * waits for the screen, then for the title, then scrolls the list to its last item until the
 * recommended title is among the shown texts.
 */
package com.obvalia.course.detail.single.singleclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.queryview.QueryListView2;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvalia.course.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import org.junit.After;
import org.junit.Before;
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
 * A signed-in user opens a single-class course by the course route (/course/:type/:id):
 * CourseDetailActivity.start hands it on to SingleClassDetailActivity, which shows the course the
 * server holds, and below it the courses that the course's detail recommends.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SingleClassDetailActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // Course 504's detail also recommends Animal Stories (502).
        server = StartTestSupport.startServer(seed -> {
            // Each recommended entry carries kid, title and uid. The title is the text later
            // looked for in the lesson list.
            JsonObject recommended = new JsonObject();
            recommended.addProperty("kid", 502);
            recommended.addProperty("title", "Animal Stories");
            recommended.addProperty("uid", 2000002);
            JsonArray recinfo = new JsonArray();
            recinfo.add(recommended);
            JsonObject detail = new JsonObject();
            detail.addProperty("kid", 504);
            detail.add("recinfo", recinfo);
            // The entry is appended to the courses array under coursedetail, so the seed must
            // already hold both. If either is missing or of another type, setUp fails with an
            // exception from the Gson accessors.
            seed.getAsJsonObject("coursedetail").getAsJsonArray("courses").add(detail);
        });
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSingleClassCourseShows() {
        Param param = new Param();
        // Type 5 routes to SingleClassDetailActivity, the class waitFor expects.
        param.put("type", 5);
        param.put("id", 504L);
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/course/:type/:id", param);
        SingleClassDetailActivity screen = host.waitFor(SingleClassDetailActivity.class, 10000);
        host.waitUntil(15000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Small Talk Club"));
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Small Talk Club"));
        // The detail request must be for 504, the routed id, and not for the recommended 502.
        assertEquals(504, server.lastPosted("/ugc/curriculum/detail").get("kid").getAsLong());

        // The lesson list is a QueryListView2, and its refreshable view is the RecyclerView whose
        // items hold the recommended title.
        RecyclerView list = ((QueryListView2) screen.findViewById(R.id.lesson_list_view)).getRefreshableView();
        host.waitUntil(5000, () -> {
            // Rows off screen may not be bound, so each check scrolls to the last adapter position
            // before reading texts. The recommendation is expected near the end of the list.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return StartHost.shownTexts(list).contains("Animal Stories");
        });
        // The list's shown texts form the failure message.
        assertTrue(StartHost.shownTexts(list).toString(), StartHost.shownTexts(list).contains("Animal Stories"));
    }
}
