/*
 * Lists the course levels passed in the intent under a tip header, with the adapter told which
 * level is current. The tapped level is returned to the caller as `selected_level` with
 * `RESULT_OK`, and the activity closes. `initData` returns false when the level list is null or
 * empty. A missing current level is allowed.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.data.CourseLevel2;
import cn.obvalia.talk.utils.view.ListHeaderHelper;

import java.util.ArrayList;

public class OfficialCourseLevelSelectActivity extends BaseActivity {
  private ListView levelList;
  private ArrayList<CourseLevel2> levels;
  private CourseLevel2 selectedLevel;

  public static void launch(Activity activity, CourseLevel2 selectLevel, ArrayList<CourseLevel2> levels, int requestCode) {
    Intent intent = new Intent(activity, OfficialCourseLevelSelectActivity.class);
    intent.putExtra("level", selectLevel);
    intent.putExtra("levels", levels);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_official_course_level_select;
  }

  @Override
  protected boolean initData() {
    selectedLevel = (CourseLevel2) getIntent().getSerializableExtra("level");
    levels = (ArrayList<CourseLevel2>) getIntent().getSerializableExtra("levels");

    // Only the list must be non-empty; `selectedLevel` may be null.
    return levels != null && !levels.isEmpty();
  }

  @Override
  protected void getViews() {
    levelList = (ListView) findViewById(AppResources.Id.lvLevels);
  }

  @Override
  protected void initViews() {
    // The header is added before `setAdapter`, which avoids platform versions where `ListView`
    // rejects headers added after an adapter is set.
    levelList.addHeaderView(ListHeaderHelper.createHeader(this,
        getString(AppResources.StringRes.official_course_free_trial_level_tip2)));
    levelList.setAdapter(new CourseLevelAdapter(this, selectedLevel, levels, new CourseLevelAdapter.CourseLevelListener() {
      @Override
      public void onLevelSelected(CourseLevel2 level) {
        // A null level is ignored and the activity stays open.
        if (level != null) {
          Intent intent = new Intent();
          intent.putExtra("selected_level", level);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      }
    }));
  }

  @Override
  protected void registerListeners() {

  }
}
