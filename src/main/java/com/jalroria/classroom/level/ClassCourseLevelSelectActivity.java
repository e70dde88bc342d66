/*
 * Lets the user pick a course level from a list supplied by the caller and returns the choice as
 * an activity result. The static start method puts the current level and the list into the launch
 * intent. initData reads both back and returns false when the list is null or empty. initViews
 * passes the current level, the list and a callback to the adapter; the callback ends the screen
 * with the picked level under "selected_course_level".
 */
package com.jalroria.classroom.level;

import android.app.Activity;
import android.content.Intent;

import com.jalroria.classroom.adapter.ClassCourseLevelAdapter;
import com.jalroria.classroom.databinding.ActivityOfficialCourseLevelSelectBinding;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

/**
 * 选择课程级别
 */
public class ClassCourseLevelSelectActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityOfficialCourseLevelSelectBinding> {

    private ClassCourseLevel level;
    private ArrayList levels;

    /**
     * A null pick is ignored and the screen stays open; any other level is returned with RESULT_OK
     * and the activity finishes.
     */
    private void finishWithLevel(ClassCourseLevel courseLevel) {
        if (courseLevel == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("selected_course_level", courseLevel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The "level" and "levels" keys must match the ones initData reads.
     */
    public static void start(Activity activity, ClassCourseLevel level, ArrayList levels,
                             int requestCode) {
        Intent intent = new Intent(activity, ClassCourseLevelSelectActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("levels", levels);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return com.jalroria.classroom.R.layout.activity_official_course_level_select;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        level = (ClassCourseLevel) getIntent().getSerializableExtra("level");
        levels = (ArrayList) getIntent().getSerializableExtra("levels");
        // A missing extra gives null here, so an absent or empty list both make initData return
        // false.
        return levels != null && !levels.isEmpty();
    }

    @Override
    protected void initViews() {
        this.mBindingView.levelList.setAdapter(new ClassCourseLevelAdapter(this, level, levels,
                (ClassCourseLevel newLevel) -> finishWithLevel(newLevel)));
    }

    @Override
    protected void registerListeners() {

    }
}
