/*
 * Checks the teacher search screen for course 101: its first list, its narrowing by typed text,
 * and that choosing a row closes it. The test routes to the search activity and finds the search
 * fragment in R.id.rootView. It reads teacher names through the fragment view's data binding.
 * Typing into etSearch and running the host lets the search post its key, which the server
 * records. The last step binds the first row that is not a header and clicks its L2 view, then
 * expects the activity to be finishing.
 */
package cn.obvalia.junior.appointment.selectteacher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.BaseListAdapter2;
import cn.obvalia.junior.appointment.R;
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSearchTeacherBinding;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.LooperMode;

import standin.apiserver.ApiServer;

/**
 * A signed-in user opens the teacher search of a course (route
 * /junior_appointment/select/single/search/teacher): it lists the course's teachers that the
 * server holds, and typing narrows them to the names that hold the text.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class OfficialCourseSearchTeacherTest {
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
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void searchListsTheCourseTeachersAndNarrowsThemByName() throws Exception {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        // navigation is called without a context, and the new activity is then found as the host's
        // top activity.
        ARouter.getInstance().build("/junior_appointment/select/single/search/teacher")
                .withLong("courseId", 101).navigation();
        // Three seconds of host time for the activity to start and the first list to load.
        host.run(3000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), top instanceof OfficialCourseSearchTeacherActivity);
        Fragment page = ((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.rootView);
        assertTrue(String.valueOf(page), page instanceof OfficialCourseSearchTeacherFragment);
        // DataBindingUtil.getBinding returns the binding already attached to the fragment's root
        // view.
        FragmentOfficialCourseSearchTeacherBinding binding = DataBindingUtil.getBinding(page.requireView());
        // course 101: Anna Lee and Ben Carter (Hannah Moss teaches only course 102)
        assertEquals(List.of("Anna Lee", "Ben Carter"), names(binding));

        // Setting text on etSearch triggers the search. The run below lets the request and the
        // list update finish.
        binding.etSearch.setText("ann");
        host.run(3000);
        assertEquals(List.of("Anna Lee"), names(binding));
        // The posted key shows that the typed text reached the search request unchanged.
        assertEquals("ann", server.lastPosted("/account/search/teacher/kid").get("key").getAsString());

        // choosing the teacher (the row's button) goes back from the search
        RecyclerView list = binding.teacherList.getRefreshableView();
        RecyclerView.Adapter adapter = list.getAdapter();
        int row = 0;
        // Skips each leading row whose view type reaches this value, so row ends at the first
        // ordinary row.
        while (adapter.getItemViewType(row) >= 0x10000000) {
            row++; // the header row the list adds
        }
        // A fresh holder is created and bound at that position. Clicking its L2 view runs whatever
        // the bind step attached to it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.L2).performClick();
        host.run(500);
        // isFinishing is true once finish has been called, even before the activity is destroyed.
        assertTrue(top.isFinishing());
    }

    private static List<String> names(FragmentOfficialCourseSearchTeacherBinding binding) {
        // The cast gives access to mList. The loop counts mList's items, reads each one with
        // getItem and casts it to ServicerProfile, keeping the list's order.
        BaseListAdapter2<?, ?> adapter = (BaseListAdapter2<?, ?>) binding.teacherList.getRefreshableView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.mList.itemCount(); i++) {
            names.add(((ServicerProfile) adapter.getItem(i)).getDisplayName());
        }
        return names;
    }
}
