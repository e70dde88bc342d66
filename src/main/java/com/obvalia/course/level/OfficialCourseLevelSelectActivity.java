/*
 * Shows a list of Level choices passed in through the launching Intent and returns the one the
 * user picks as an activity result. launch packs the current level and the list under the "level"
 * and "levels" extras and starts the activity for a result, and initData reads them back.
 * initViews adds a header row and hands both values to OfficialCourseLevelAdapter, whose listener
 * calls finishWithLevel.
 */
package com.obvalia.course.level;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.HeaderTextViewUtil;
import com.obvalia.course.R;
import com.obvalia.course.base.Level;
import com.obvalia.course.databinding.ActivityOfficialCourseLevelSelectNewBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

public class OfficialCourseLevelSelectActivity extends BaseBindingActivity<RendaVelViewModel, ActivityOfficialCourseLevelSelectNewBinding> {
    private ArrayList levels;
    private Level level;

    public static void launch(Activity activity, Level currentLevel, ArrayList levels, int requestCode) {
        Intent intent = new Intent(activity, OfficialCourseLevelSelectActivity.class);
        intent.putExtra("level", currentLevel);
        intent.putExtra("levels", levels);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only a non-null level ends the screen with RESULT_OK and the "selected_level" extra; the
     * null passed when a level is deselected leaves the activity open.
     */
    private void finishWithLevel(Level level) {
        if (level != null) {
            Intent intent = new Intent();
            intent.putExtra("selected_level", level);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_level_select_new;
    }

    @Override
    protected void getViews() {};

    @Override
    protected boolean initData() {
        level = (Level) getIntent().getSerializableExtra("level");
        levels = (ArrayList) getIntent().getSerializableExtra("levels");
        // Returns false when no level list arrived or when the list is empty.
        return levels != null && !levels.isEmpty();
    }

    @Override
    protected void initViews() {
        mBindingView.listView.addHeaderView(HeaderTextViewUtil.createHeaderView(this, this.getString(R.string.official_course_level_select_header)));
        mBindingView.listView.setAdapter(new OfficialCourseLevelAdapter(this, level, levels, level -> finishWithLevel(level)));
    }

    @Override
    protected void registerListeners() {}
}
