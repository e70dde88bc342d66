/*
 * Shows the full list of lesson groups in a QueryListView that loads the next page once the last
 * item becomes visible. initData creates an empty LessonGroupList, and initViews binds it to a
 * LessonGroupAllAdapter and starts the first load.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.list.LessonGroupList;
import cn.obvalia.talk.utils.analytics.EventTracker;

/**
 * 频道列表
 */
public class LessonGroupAllActivity extends BaseActivity {

  private LessonGroupList lessonGroups;
  private QueryListView groupList;

  public static void launch(Context context) {
    // The page-entry event is recorded inside launch, before the activity exists, so it counts
    // calls to launch rather than screens actually shown.
    EventTracker.track(context, "More_Subject_List", "页面进入");
    Intent intent = new Intent(context, LessonGroupAllActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_lesson_group_all;
  }

  @Override
  protected boolean initData() {
    lessonGroups = new LessonGroupList();
    return true;
  }

  @Override
  protected void getViews() {
    groupList = (QueryListView) findViewById(AppResources.Id.qvDirectBroadcasting);
  }

  @Override
  protected void initViews() {
    getMNavBar().setRightTextColor(getResources().getColor(AppResources.Color2.text_color_clickable));

    // Loading more is triggered by scrolling to the end of the list.
    groupList.setLoadMoreOnLastItemVisible(true);
    LessonGroupAllAdapter adapter = new LessonGroupAllAdapter(this, lessonGroups);
    groupList.setup(lessonGroups, adapter);
    groupList.loadData();
  }

  @Override
  protected void registerListeners() {

  }
}
