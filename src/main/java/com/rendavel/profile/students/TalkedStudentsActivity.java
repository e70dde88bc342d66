/*
 * Shows the students a tutor has taught, as a ranked list rendered by TalkedStudentDetailAdapter.
 * start() logs an entry analytics event and passes the tutor id and a student count as extras.
 * initData builds a TalkedStudentsList for the "/order/tea/stu" path, scoped to that id. initViews
 * puts the count in the title, binds list and adapter, and starts the first load with refresh().
 */
package com.rendavel.profile.students;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.profile.R;
import com.rendavel.profile.databinding.ActivityTalkedStudentListBinding;
import com.rendavel.profile.model.TalkedStudentsList;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(name = "老师教过的学生列表", path = "/profile/activity/talkled/student")
public class TalkedStudentsActivity extends BaseBindingActivity<RendaVelViewModel, ActivityTalkedStudentListBinding> {
    private TalkedStudentsList talkedStudentsList;
    private int studentCount;

    public static void start(Context context, long tutorId, int studentCount) {
        UMAnalyticsHelper.onEvent(context, "Loyal_Student", "页面进入");

        Intent intent = new Intent(context, TalkedStudentsActivity.class);
        intent.putExtra("talked_student_count", studentCount);
        intent.putExtra("uid", tutorId);
        context.startActivity(intent);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.j;
    }

    @Override
    protected boolean initData() {
        // A missing extra gives a count of 0; a missing uid likewise defaults to 0.
        studentCount = getIntent().getIntExtra("talked_student_count", 0);
        talkedStudentsList = new TalkedStudentsList("/order/tea/stu");
        talkedStudentsList.setUid(getIntent().getLongExtra("uid", 0));
        return true;
    }

    @Override
    protected void initViews() {
        // The count comes from the caller, not from the loaded list; passing 12 gives the title
        // text followed by "(12)".
        mBindingView.navBar.setTitle(getString(R.string.R) + "(" + studentCount + ")");
        TalkedStudentDetailAdapter adapter = new TalkedStudentDetailAdapter(this,
                talkedStudentsList);
        adapter.setAnalyticsKeys("Loyal_Student", "点击学生进入详情");
        mBindingView.queryListView.setLoadMoreOnLastItemVisible(true);
        mBindingView.queryListView.bindQuery(talkedStudentsList, adapter);
        // The list is bound to the view before refresh(), so the adapter is attached when the
        // first results arrive.
        talkedStudentsList.refresh();
    }


}
