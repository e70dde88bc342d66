package com.obvalia.junior_homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.web.ui.WebViewActivity;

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
 * Homework, as the home page's course view opens it (route /junior_homework/homeworkactivity/homework):
 * the screen puts the homework list fragment from its route, which asks the server for the unfinished
 * homework and shows a row for each; the filter's other choice asks again for the done homework too;
 * an unfinished row's button opens the homework's page in the web view screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class HomeworkActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomeworkListShowsTheUnfinishedHomeworkAndTheFilterTheDoneToo() {
        ARouter.getInstance().build("/junior_homework/homeworkactivity/homework").navigation();
        // ARouter starts the screen from its own thread (the route tables' interceptors run there)
        HomeworkActivity screen = host.waitFor(HomeworkActivity.class, 15000);
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.c);
        assertTrue(String.valueOf(page), page instanceof HomeworkFragment);
        RecyclerView list = find(page.requireView(), RecyclerView.class);
        assertNotNull(list);
        List<HomeworkAdapter.ViewHolder> rows = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        while (rows.size() < 2 && System.currentTimeMillis() < deadline) {
            host.run(100);
            rows = rows(list);
        }
        JsonObject asked = server.lastPosted("/rtc/generalexam/homework/list");
        assertNotNull(asked);
        assertTrue(asked.get("unfinishedonly").getAsBoolean());
        List<String> titles = new ArrayList<>();
        for (HomeworkAdapter.ViewHolder row : rows) {
            titles.add(String.valueOf(HomeworkAdapter.ViewHolder.getTitleView(row).getText()));
        }
        assertEquals(Arrays.asList("Unit 2 Lesson 1: My Family", "Unit 5 Lesson 2: Weather"), titles);

        // the filter: the dialog's other choice lists the done homework too
        page.requireView().findViewById(R.id.f).performClick();
        host.run(200);
        android.app.Dialog filter = StartHost.showingDialog();
        assertNotNull(filter);
        filter.findViewById(R.id.d).performClick();
        deadline = System.currentTimeMillis() + 15000;
        while (rows.size() < 3 && System.currentTimeMillis() < deadline) {
            host.run(100);
            rows = rows(list);
        }
        assertFalse(server.lastPosted("/rtc/generalexam/homework/list").get("unfinishedonly").getAsBoolean());
        titles.clear();
        for (HomeworkAdapter.ViewHolder row : rows) {
            titles.add(String.valueOf(HomeworkAdapter.ViewHolder.getTitleView(row).getText()));
        }
        assertEquals(Arrays.asList("Unit 2 Lesson 1: My Family", "Unit 1 Lesson 4: Colours",
                "Unit 5 Lesson 2: Weather"), titles);

        // done: an unfinished row's button hands its homework address to the fragment, whose
        // transactor (the screen's) opens it as a web page, where the homework is done and sent
        HomeworkAdapter.ViewHolder.getStatusView(rows.get(2)).performClick();
        WebViewActivity web = host.waitFor(WebViewActivity.class, 15000);
        assertNotNull(web);
        assertEquals("https://lesson.site01.example/web/homework.html?lesson=6000101",
                web.getIntent().getStringExtra("url"));
    }

    /** The rows that the list's own adapter makes and binds, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<HomeworkAdapter.ViewHolder> rows(RecyclerView list) {
        List<HomeworkAdapter.ViewHolder> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (row.itemView.getTag() instanceof HomeworkAdapter.ViewHolder) {
                rows.add((HomeworkAdapter.ViewHolder) row.itemView.getTag());
            }
        }
        return rows;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
