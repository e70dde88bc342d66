/*
 * Screen that lists time lengths for picking a course duration. start sends the options array, the
 * current length and the selected index, and initData hands all three to TimeLengthAdapter. If the
 * extras are absent, the defaults are index 0 and length 180, and the array is null.
 */
package cn.obvalia.talk.module.course.create;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;

public class CourseTimeLengthActivity extends BaseActivity {

    private ListView timeLengthList;
    private TimeLengthAdapter timeLengthAdapter;

    private int selectedIndex = 0;

    public static void start(final Activity activity,
                             final int[] timeLengthArray,
                             int timeLength, int index, int requestCode) {
        Intent intent = new Intent(activity, CourseTimeLengthActivity.class);
        intent.putExtra("time_length", timeLength);
        intent.putExtra("index", index);
        intent.putExtra("time_length_array", timeLengthArray);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_course_time_lenght;
    }

    @Override
    protected boolean initData() {
        // The index is read before the adapter is built because the adapter receives it as its
        // initial selection.
        selectedIndex = getIntent().getIntExtra("index", 0);
        timeLengthAdapter = new TimeLengthAdapter(this,
                getIntent().getIntArrayExtra("time_length_array"),
                selectedIndex, getIntent().getIntExtra("time_length", 180));
        return true;
    }

    @Override
    protected void getViews() {
        timeLengthList = (ListView) findViewById(AppResources.Id.lvTimeLength);
    }

    @Override
    protected void initViews() {
        timeLengthList.setAdapter(timeLengthAdapter);
    }

    @Override
    protected void registerListeners() {

    }
}
