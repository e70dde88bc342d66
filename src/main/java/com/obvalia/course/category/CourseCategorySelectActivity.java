/*
 * Lets the user pick a course category and returns the choice to the calling screen as an activity
 * result. Callers launch it through start, which puts their CourseCategoryList into a static field
 * so the new screen shows and refreshes that same list. When nothing was handed over, initData
 * creates a new list on first use. A tap sends back the category id and the list's durations with
 * RESULT_OK, then closes.
 */
package com.obvalia.course.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.CourseCategoryAdapter;
import com.obvalia.course.category.list.CourseCategoryList;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.databinding.ActivityCourseCategoryBinding;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class CourseCategorySelectActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCourseCategoryBinding> {

    /**
     * Static, so it outlives the activity and is reused on the next launch unless start replaces
     * it.
     */
    private static CourseCategoryList categoryList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_category;
    }

    @Override
    protected boolean initData() {
        // Only created when no list was handed over through start or kept from an earlier launch.
        if (null == categoryList) {
            categoryList = new CourseCategoryList("/ugc/curriculum/catelist2");
        }

        return true;
    }

    @Override
    protected void initViews() {
        // The custom title is set only when BaseApp.V() returns true.
        if (BaseApp.V()) {
            mBindingView.navigationBar.setTitle(getString(R.string.select_category_title));
        }
        CourseCategoryAdapter adapter = new CourseCategoryAdapter(this, categoryList);
        mBindingView.listView.setAdapter(adapter);
        mBindingView.listView.setOnItemClickListener(this::onItemClick);

        // Refreshed on every initViews, even when the list came from the caller with data.
        categoryList.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    /**
     * The tapped position is used directly as the list index. The result carries "category" with
     * the category id and "target_options" with the list's durations.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseCategory category = categoryList.itemAt(position);
        Intent data = new Intent();
        data.putExtra("category", category.id());
        data.putExtra("target_options", categoryList.getDurations());
        setResult(Activity.RESULT_OK, data);
        UMAnalyticsHelper.reportEvent(this, "lesson_category", "点击类别");
        finish();
    }

    /**
     * Stores the caller's list before launching, so it must be used instead of a plain intent for
     * the caller's list to be the one shown.
     */
    public static void start(Activity activity, CourseCategoryList categoryList, int requestCode) {
        CourseCategorySelectActivity.categoryList = categoryList;
        activity.startActivityForResult(new Intent(activity, CourseCategorySelectActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.reportEvent(this, "lesson_category", "页面进入");
    }
}
