/*
 * Shows a list of lesson lengths to choose from. start packs the options, the current length and
 * an index into the Intent and starts the screen for a result; initData reads them back into a
 * CourseTimeLengthAdapter, which initViews then attaches to the list.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.databinding.ActivityCourseTimeLenghtBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class CourseTimeLengthActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCourseTimeLenghtBinding> {

    private CourseTimeLengthAdapter adapter;

    public static void start(Activity activity, int[] array, int timeLength, int index, int
            requestCode) {
        Intent intent = new Intent(activity, CourseTimeLengthActivity.class);
        intent.putExtra("time_length", timeLength);
        intent.putExtra("index", index);
        intent.putExtra("time_length_array", array);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_time_lenght;
    }

    @Override
    protected boolean initData() {
        int index = getIntent().getIntExtra("index", 0);
        // Missing extras fall back to index 0 and a length of 180; the options array has no
        // fallback.
        adapter = new CourseTimeLengthAdapter(this,
                getIntent().getIntArrayExtra("time_length_array"),
                index, getIntent().getIntExtra("time_length", 180));
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.listView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }
}
