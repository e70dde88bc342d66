/*
 * Shows every lesson group as a paged grid. initData creates a CourseGroupList, and initViews
 * binds it to the query list view with a grid adapter that loads further pages as the user reaches
 * the end.
 */
package com.obvalia.course.category;

import android.content.Context;
import android.content.Intent;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.LessonGroupGridAdapter;
import com.obvalia.course.category.list.CourseGroupList;
import com.obvalia.course.databinding.ActivityLessonGroupAllBinding;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class LessonGroupAllActivity extends BaseBindingActivity<RendaVelViewModel, ActivityLessonGroupAllBinding> {

    private CourseGroupList groupList;

    /**
     * Reports the page-entry event before launching, so only launches through this method are
     * counted.
     */
    public static void start(Context context) {
        UMAnalyticsHelper.reportEvent(context, "More_Subject_List", "页面进入");
        context.startActivity(new Intent(context, LessonGroupAllActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lesson_group_all;
    }

    @Override
    protected boolean initData() {
        // Each initData call starts a new, empty group list.
        groupList = new CourseGroupList();
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navBar.setRightTextColor(getResources().getColor(R.color.nav_right_text_color));
        // Load-more is switched on before bindQuery ties the list and its grid adapter to the
        // view.
        mBindingView.queryListView.setLoadMoreOnLastItemVisible(true);
        mBindingView.queryListView.bindQuery(groupList, new LessonGroupGridAdapter(this, groupList));
        mBindingView.queryListView.scrollToTop();
    }

    @Override
    protected void registerListeners() {

    }
}
