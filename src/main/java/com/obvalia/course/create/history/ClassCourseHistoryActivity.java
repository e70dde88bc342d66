/*
 * Shows the class list for one course in a query list view, built from the course id passed to
 * launch. launch puts the id into the intent, initData builds a CourseClassList for it with filter
 * 2, and initViews binds that list to the view through a CourseClassHistoryAdapter and starts
 * loading.
 */
package com.obvalia.course.create.history;

import android.content.Context;
import android.content.Intent;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.databinding.ActivityClassCourseHistoryBinding;
import com.obvalia.course.list.CourseClassList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class ClassCourseHistoryActivity extends BaseBindingActivity<RendaVelViewModel, ActivityClassCourseHistoryBinding> {

    private CourseClassList courseClassList;

    /**
     * The id travels under the "course_id" extra, which initData reads back.
     */
    public static void launch(Context context, long courseId) {
        Intent intent = new Intent(context, ClassCourseHistoryActivity.class);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected boolean initData() {
        // A missing extra yields course id 0; the list is created here because initViews reads it
        // and needs it to be non-null.
        courseClassList = new CourseClassList("/ugc/curriculum/class/list", getIntent().getLongExtra("course_id", 0L), 0L, 0L);
        courseClassList.setFilter(2);
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.queryListView.bindQuery(courseClassList, new CourseClassHistoryAdapter(this, courseClassList));
        // Starts the first load only after the list and adapter are bound together.
        mBindingView.queryListView.refreshData();
    }

    @Override
    protected void registerListeners() {

    }
}
