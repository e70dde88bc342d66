/*
 * Shows a list of course levels handed in by the caller and returns the one the user picks. start
 * puts the current level and the full list into the intent, initData reads them back, and
 * initViews binds them to the list adapter. The adapter's selection callback sets an OK result
 * carrying the chosen level under selected_level and closes the screen.
 */
package cn.obvalia.talk.module.course.detail.single.singleclass;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseLevel;

import java.util.ArrayList;

public class ClassCourseLevelSelectActivity extends BaseActivity {
    private ArrayList<CourseLevel> levels;
    private CourseLevel level;
    private ListView levelList;

    /**
     * The caller gets the pick in onActivityResult under the same requestCode. Both values travel
     * as Serializable extras and are cast back in initData.
     */
    public static void start(Activity activity, CourseLevel level,
                             ArrayList<CourseLevel> levels, int requestCode) {
        Intent intent = new Intent(activity, ClassCourseLevelSelectActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("levels", levels);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_official_course_level_select;
    }

    @Override
    protected boolean initData() {
        level = (CourseLevel) getIntent().getSerializableExtra("level");
        levels = (ArrayList<CourseLevel>) getIntent().getSerializableExtra("levels");
        // A null current level is accepted; only a missing or empty list makes setup report
        // failure.
        return levels != null && !levels.isEmpty();
    }

    @Override
    protected void getViews() {
        levelList = (ListView) findViewById(AppResources.Id.lvLevels);
    }

    @Override
    protected void initViews() {
        levelList.setAdapter(
                new CourseLevelAdapter(this, level, levels, new CourseLevelAdapter.OnLevelSelectListener() {
            @Override
            public void onLevelSelected(CourseLevel courseLevel) {
                // A null selection is ignored, so no result is set and the screen stays open.
                if (courseLevel != null) {
                    Intent data = new Intent();
                    data.putExtra("selected_level", courseLevel);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }));
    }

    @Override
    protected void registerListeners() {

    }
}
