/*
 * Lists free-trial schedule slots for one official course, with a header that switches between two
 * teacher filters. start packs the course id, name and two description strings into the intent.
 * initData reads them back and builds an OfficialCourseOpenedScheduleList for that id. The first
 * refresh and each tab tap show a progress HUD, and onQueryFinish dismisses it and hands the
 * list's days to the adapter. In the junior app, a parent check dialog can close the screen before
 * use.
 */
package com.obvalia.base.appointment.timemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.adapter.OfficialCourseScheduleTableAdapter;
import com.obvalia.base.appointment.databinding.ActivityOfficialScheduleTableBinding;
import com.obvalia.base.appointment.model.OfficialCourseOpenedScheduleList;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg;
import com.obvalia.baselogic.utils.HeaderTextViewUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.TimeUtil;

public class OfficialCourseFreeTrialScheduleTableActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityOfficialScheduleTableBinding>
        implements IQueryList.OnQueryFinishListener {

    /**
     * Read from the "kid" extra; zero stands for a missing extra.
     */
    private long courseId;
    private String courseName;
    private OfficialCourseOpenedScheduleList scheduleList;
    private OfficialCourseScheduleTableAdapter scheduleAdapter;

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.j, null);

        ViewGroup chineseTab = headerView.findViewById(R.id.f0);
        ViewGroup foreignTab = headerView.findViewById(R.id.g0);
        TextView chineseInfo = headerView.findViewById(R.id.Q);
        TextView foreignInfo = headerView.findViewById(R.id.U);

        ImageView selectedChineseTeacher = headerView.findViewById(R.id.j);
        ImageView selectedForeignTutor = headerView.findViewById(R.id.k);

        // These texts come from the "chinese" and "foreign" extras that start puts into the
        // intent.
        chineseInfo.setText(getIntent().getStringExtra("chinese"));
        foreignInfo.setText(getIntent().getStringExtra("foreign"));

        // The Chinese-teacher tab starts out marked, and no setFilter call happens until a tab is
        // tapped.
        selectedChineseTeacher.setSelected(true);
        selectedForeignTutor.setSelected(false);

        chineseTab.setOnClickListener(tab ->
                selectChineseTeacherTab(selectedChineseTeacher, selectedForeignTutor, tab));
        foreignTab.setOnClickListener(tab ->
                selectForeignTutorTab(selectedChineseTeacher, selectedForeignTutor, tab));
        return headerView;
    }

    private void selectChineseTeacherTab(ImageView selectedChineseTeacher,
                                         ImageView selectedForeignTutor,
                                         View v) {
        UMAnalyticsHelper.onEvent(this, "Demo_Appoint_Page", "切换中教");
        selectedChineseTeacher.setSelected(true);
        selectedForeignTutor.setSelected(false);
        // The HUD is dismissed only in onQueryFinish, so it stays up until the list reports a
        // finished query.
        XCProgressHUD.show(this);
        // Filter 1 goes with the Chinese-teacher tab and filter 2 with the foreign-tutor tab.
        scheduleList.setFilter(1);
    }

    private void selectForeignTutorTab(ImageView selectedChineseTeacher,
                                       ImageView selectedForeignTutor,
                                       View v) {
        UMAnalyticsHelper.onEvent(this, "Demo_Appoint_Page", "切换陪练");
        selectedChineseTeacher.setSelected(false);
        selectedForeignTutor.setSelected(true);
        XCProgressHUD.show(this);
        scheduleList.setFilter(2);
    }

    private void onParentCheckResult(int ret) {
        // A result of 1 closes the screen; any other result keeps it open.
        if (ret == 1) {
            finish();
        }
    }


    /**
     * The extra keys used here must match the ones read in initData and createHeaderView. The
     * requestCode routes this screen's result back to the calling activity.
     */
    public static void start(Activity context, long id, String name,
                             String chinese, String foreign, int requestCode) {
        Intent intent = new Intent(context, OfficialCourseFreeTrialScheduleTableActivity.class);
        intent.putExtra("kid", id);
        intent.putExtra("course_name", name);
        intent.putExtra("chinese", chinese);
        intent.putExtra("foreign", foreign);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected boolean initData() {
        courseId = getIntent().getLongExtra("kid", 0);
        courseName = getIntent().getStringExtra("course_name");
        scheduleList = new OfficialCourseOpenedScheduleList(courseId);
        // Returns false when "kid" is absent, because getLongExtra then falls back to 0.
        return courseId != 0;
    }

    @Override
    protected void initViews() {
        mBindingView.listView.addHeaderView(createHeaderView());
        // A second header line shows the schedule's time zone name, formatted into the k0 string.
        mBindingView.listView.addHeaderView(HeaderTextViewUtil.createHeaderView(this, getString(R.string.k0,
                getString(R.string.Q0, TimeUtil.getTimeZoneName()))));
        scheduleAdapter = new OfficialCourseScheduleTableAdapter(
                OfficialCourseFreeTrialScheduleTableActivity.this,
                null, courseId, courseName, scheduleList);
        mBindingView.listView.setAdapter(scheduleAdapter);


        XCProgressHUD.show(this);
        // Starts the first query. Its result arrives through onQueryFinish, which
        // registerListeners hooks up.
        scheduleList.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the preference has never been stored, the check defaults to on. The dialog is shown
        // only in the junior app.
        boolean needCheckParent = SPUtil.INSTANCE.getBooleanWithDefault("open_parent_check", true);
        if (com.obvalia.utils.AppInstanceHelper.getAppHelper().isRendavelJunior() && needCheckParent) {
            new ParentCheckDlg().showDialog(this, true, this::onParentCheckResult);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UMAnalyticsHelper.onEvent(this, "Demo_Appoint_Page", "返回上一页");
        // The null check covers a teardown where initData never created the list.
        if (scheduleList != null) {
            scheduleList.unregisterOnQueryFinishedListener(this);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean hasMore, String msg) {
        XCProgressHUD.dismiss(this);
        // On failure the adapter keeps its current days. On success with zero items, the days are
        // set to null so earlier rows are cleared.
        if (success) {
            if (scheduleList.itemCount() > 0) {
                scheduleAdapter.setDays(scheduleList.days());
            } else {
                scheduleAdapter.setDays(null);
            }
        }
    }

    @Override
    protected void registerListeners() {
        // Paired with the unregister call in onDestroy.
        scheduleList.registerOnQueryFinishListener(this);
    }
}
