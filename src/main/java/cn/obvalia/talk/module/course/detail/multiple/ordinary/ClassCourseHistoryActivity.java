/*
 * Shows a paged history list for one class course. `launch` puts the course id in the intent, and
 * `initData` reads it back to build a query. `getViews` finds the list view, and `initViews`
 * connects the query and an adapter to that list before triggering the first load. `initViews`
 * uses both `courseQuery` and `historyList`, so `initData` and `getViews` must have run before it.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.data.query.ClassCourseQuery;

public class ClassCourseHistoryActivity extends BaseActivity {
  private QueryListView historyList;
  private ClassCourseQuery courseQuery;
  private ClassCourseHistoryAdapter adapter;

  public static void launch(Context context, long courseId) {
    Intent intent = new Intent(context, ClassCourseHistoryActivity.class);
    intent.putExtra("course_id", courseId);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_class_course_history;
  }

  @Override
  protected boolean initData() {
    courseQuery = new ClassCourseQuery("/ugc/curriculum/class/list",
        getIntent().getLongExtra("course_id", 0), 0, 0);
    courseQuery.setType(2);
    return true;
  }

  @Override
  protected void getViews() {
    historyList = (QueryListView) findViewById(AppResources.Id.qvClassHistory);
  }

  @Override
  protected void initViews() {
    // The adapter and the list view share one query object, so both see the same paging state.
    adapter = new ClassCourseHistoryAdapter(this, courseQuery);
    historyList.setup(courseQuery, adapter);
    // Nothing is shown until this first refresh runs the query.
    historyList.refresh();
  }

  @Override
  protected void registerListeners() {

  }
}
