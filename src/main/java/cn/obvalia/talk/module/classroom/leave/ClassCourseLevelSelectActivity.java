/*
 * Lists course levels for the user to pick one and returns the choice to the caller.
 * launchForResult() passes the current level and the full list as extras. initData() reads them
 * back and reports whether there is anything to show. The adapter's selection callback then
 * finishes the screen with the chosen level under "selected_course_level".
 */
package cn.obvalia.talk.module.classroom.leave;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.talk.baseservice.course.ClassCourseLevel;

import java.util.ArrayList;

public class ClassCourseLevelSelectActivity extends BaseActivity {
    private ListView listView;
    private ClassCourseLevel selectedLevel;
    private ArrayList<ClassCourseLevel> levels;

    private void finishWithLevel(ClassCourseLevel level) {
        // A deselection arrives as null and leaves the screen open, so only an actual pick returns
        // RESULT_OK.
        if (null != level) {
            Intent intent = new Intent();
            intent.putExtra("selected_course_level", level);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public static void launchForResult(Activity activity,
                                       ClassCourseLevel level,
                                       ArrayList<ClassCourseLevel> levels,
                                       int request) {
        Intent intent = new Intent(activity, ClassCourseLevelSelectActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("levels", levels);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected int getLayoutResId() {
        return cn.obvalia.talk.R.layout.activity_official_course_level_select;
    }

    @Override
    protected void getViews() {
        listView = findViewById(cn.obvalia.talk.R.id.lvLevels);
    }

    @Override
    protected boolean initData() {
        selectedLevel = (ClassCourseLevel) getIntent().getSerializableExtra("level");
        // Both extras come back through serialization, so ClassCourseLevel must be Serializable; a
        // missing or empty list makes this return false.
        levels = (ArrayList<ClassCourseLevel>) getIntent().getSerializableExtra("levels");
        return levels != null && !levels.isEmpty();
    }

    @Override
    protected void initViews() {
        listView.setAdapter(new ClassCourseLevelAdapter(this, selectedLevel, levels, this::finishWithLevel));
    }

    @Override
    protected void registerListeners() {

    }
}
