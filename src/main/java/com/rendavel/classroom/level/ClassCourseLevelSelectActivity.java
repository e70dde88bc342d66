/*
 * Shows a list of course levels and returns the one the user picks. launch passes the current
 * level and the list as intent extras and starts this screen for a result. initData reads them
 * back, and initViews hands them to the list adapter together with finishWithResult, which the
 * adapter calls with the picked level.
 */
package com.rendavel.classroom.level;

import android.app.Activity;
import android.content.Intent;

import com.rendavel.classroom.R;
import com.jalroria.classroom.adapter.ClassCourseLevelAdapter;
import com.rendavel.classroom.databinding.ActivityOfficialCourseLevelSelectBinding;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

public class ClassCourseLevelSelectActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityOfficialCourseLevelSelectBinding> {

    private ClassCourseLevel courseLevel;
    private ArrayList levels;

    public static void launch(
            Activity activity, ClassCourseLevel currentLevel, ArrayList levels, int requestCode) {
        Intent intent = new Intent(activity, ClassCourseLevelSelectActivity.class);
        intent.putExtra("level", currentLevel);
        intent.putExtra("levels", levels);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null pick is ignored and the screen stays open; otherwise the level is returned under
     * selected_course_level with RESULT_OK.
     */
    private void finishWithResult(ClassCourseLevel returnLevel) {
        if (null != returnLevel) {
            Intent intent = new Intent();
            intent.putExtra("selected_course_level", returnLevel);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_level_select;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        // courseLevel stays null if no level extra was passed.
        courseLevel = (ClassCourseLevel) getIntent().getSerializableExtra("level");
        levels = (ArrayList) getIntent().getSerializableExtra("levels");
        // True only when there is at least one level to show; a missing or empty list gives false.
        return null != levels && !levels.isEmpty();
    }

    @Override
    protected void initViews() {

        mBindingView.listView.setAdapter(new ClassCourseLevelAdapter(this, courseLevel, levels, this::finishWithResult));

    }

    @Override
    protected void registerListeners() {

    }
}
