/*
 * Mounts the lesson list fragment that the router returns into a bare FragmentActivity and reads
 * the lesson titles its RecyclerView would draw. cardTitles creates and binds a row for every
 * adapter position itself, so rows need not be laid out on screen. It keeps only rows whose tag is
 * an AppointmentViewItemHolder. A loop runs the app in 100 ms steps until two titles appear or 15
 * s of real time pass. The test then checks that /reserve/my was posted to and that the titles
 * come in order.
 */
package cn.obvalia.junior.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.junior.appointment.item_setter.AppointmentViewItemHolder;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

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
 * A signed-in user's lesson list, the page the main screen's course tab shows beside the orders
 * (route /junior_appointment/junior/fragment): the fragment comes from its route, inflates its view,
 * asks the server for the booked lessons and draws one card for each, in time order.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class JuniorAppointmentFragmentTest {
    private ApiServer server;
    // setUp signs this host in, so every test begins with a signed-in app.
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
    public void theLessonListShowsTheBookedLessons() {
        // The route yields a fragment instance, not a screen. If the mapping changes, the failure
        // message shows what came back instead.
        Object routed = ARouter.getInstance().build("/junior_appointment/junior/fragment").navigation();
        assertTrue(String.valueOf(routed), routed instanceof JuniorAppointmentFragment);
        Fragment page = (Fragment) routed;
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        // commitNow attaches the page synchronously, so requireView below already has its view.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();

        // find searches depth first and returns the first RecyclerView it meets, or null.
        RecyclerView list = find(page.requireView(), RecyclerView.class);
        assertNotNull(list);
        List<String> titles = new ArrayList<>();
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        // The loop stops as soon as two titles exist. If fewer exist when time runs out, the list
        // comparison below fails, not the loop.
        while (titles.size() < 2 && System.currentTimeMillis() < deadline) {
            host.run(100);
            titles = cardTitles(list);
        }
        // The lessons must have come from a request posted to /reserve/my.
        assertNotNull(server.lastPosted("/reserve/my"));
        assertEquals(Arrays.asList("Unit 3 Lesson 2: My Family", "Unit 3 Lesson 3: At the Zoo"), titles);
    }

    /** The lesson titles of the cards that the list's own adapter makes and binds, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> cardTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // With no adapter set yet, the result is an empty list instead of an error.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row is made and bound for its own position through the adapter's public calls,
            // even when the list has laid out none.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // Rows without this tag add nothing, so there can be fewer titles than adapter items.
            if (row.itemView.getTag() instanceof AppointmentViewItemHolder) {
                titles.add(String.valueOf(((AppointmentViewItemHolder) row.itemView.getTag()).getTitleView().getText()));
            }
        }
        return titles;
    }

    // The root itself counts, children are searched in index order, and null means no view of that
    // type exists under the root.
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
