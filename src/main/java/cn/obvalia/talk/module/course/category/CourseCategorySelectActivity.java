/*
 * Lets the user pick a course category and hands it back to the caller as an activity result. The
 * list to show is passed through a static field by start, not inside the intent. When that field
 * is null, initData builds a list for the curriculum category endpoint. A row tap returns the
 * category id and the list's target options with RESULT_OK, then closes the screen.
 */
package cn.obvalia.talk.module.course.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.list.CourseCategoryList;
import cn.obvalia.talk.utils.AnalyticsHelper;

public class CourseCategorySelectActivity extends BaseActivity {

    /**
     * Static and shared by every instance: start sets it before launching, so initData finds it
     * already filled. It is never cleared, so a later launch that skips start reuses the last
     * list.
     */
    private static CourseCategoryList categoryList;
    private ListView listView;

    public static void start(Activity activity, CourseCategoryList categoryList, int requestCode) {
        CourseCategorySelectActivity.categoryList = categoryList;
        Intent intent = new Intent(activity, CourseCategorySelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.EventTracker.onEvent(this, "lesson_category", "页面进入");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_category;
    }

    @Override
    protected boolean initData() {
        // Falls back to a fresh list from the category endpoint only when no list was handed in.
        if (categoryList == null) {
            categoryList = new CourseCategoryList("/ugc/curriculum/catelist2");
        }
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.lvCourseCategory);
    }

    @Override
    protected void initViews() {
        // Servicer accounts get a different title; other accounts keep the layout's default.
        if (AppController.isServicer()) {
            getMNavBar().setLeftText(getString(R.string.my_course_category));
        }
        CourseCategoryAdapter adapter = new CourseCategoryAdapter(this, categoryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoClickHelper.trackItemClick(parent, view, position);
                // The tapped position indexes categoryList directly, the same source the adapter
                // draws from.
                CourseCategory category = (CourseCategory) categoryList.itemAt(position);
                Intent intent = new Intent();
                intent.putExtra("category", category.getId());
                intent.putExtra("target_options", categoryList.getTargetOptions());
                setResult(RESULT_OK, intent);
                AnalyticsHelper.EventTracker.onEvent(CourseCategorySelectActivity.this, "lesson_category", "点击类别");
                finish();
            }
        });
        // refresh is called after the adapter is attached, so loaded rows reach a list that is
        // already bound.
        categoryList.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
