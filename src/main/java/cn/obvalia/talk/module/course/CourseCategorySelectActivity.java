/*
 * Lets the user pick one course category from a list and sends the choice back to the calling
 * activity. The caller passes its CategoryListData through a static field, not through the intent.
 * If none was given, initData creates a default one from a fixed endpoint path. Tapping a row puts
 * the category id and the data's target options into the result and closes the screen.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.list.CategoryListData;
import cn.obvalia.talk.utils.analytics.EventTracker;

/**
 * 课程分类选择页面
 */
public class CourseCategorySelectActivity extends BaseActivity {

    private ListView categoryList;

    /**
     * Shared between the static start call and the new activity instance. It keeps the last value
     * assigned until start runs again.
     */
    private static CategoryListData categoryData;

    public static void start(Activity caller, CategoryListData category,
            int requestCode) {

        // Assigned on every call, even to null, so data from an earlier launch is never reused
        // once start has been called again.
        categoryData = category;

        Intent intent = new Intent(caller, CourseCategorySelectActivity.class);
        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(this, "lesson_category", "页面进入");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_category;
    }

    @Override
    protected boolean initData() {
        if(categoryData == null) {
            // The fallback used when the caller passed no data, for example when the screen is
            // opened without going through start.
            categoryData = new CategoryListData("/ugc/curriculum/catelist2");
        }

        return true;
    }

    @Override
    protected void getViews() {
        categoryList = (ListView) findViewById(R.id.lvCourseCategory);
    }

    @Override
    protected void initViews() {

        // Only the teacher app replaces the nav-bar title.
        if (AppChannel.isTeacherApp()) {
            getMNavBar().setLeftText(getString(R.string.my_course_category));
        }

        CourseCategoryAdapter adapter = new CourseCategoryAdapter(this, categoryData);
        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped row is read back from the same data object the adapter was built on,
                // so the list position maps straight to the category.
                CourseCategory category = (CourseCategory)categoryData.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("category", category.getId());
                // The target options travel with the chosen id, so the caller gets both from one
                // result.
                intent.putExtra("target_options", categoryData.getTargetOptions());
                setResult(RESULT_OK, intent);
                EventTracker.onEvent(CourseCategorySelectActivity.this, "lesson_category", "点击类别");
                finish();
            }
        });

        // Loading starts only after the adapter and the click listener are attached.
        categoryData.loadData();
    }

    @Override
    protected void registerListeners() {

    }
}
