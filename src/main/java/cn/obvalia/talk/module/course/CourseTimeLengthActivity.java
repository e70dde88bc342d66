/*
 * Shows a list of selectable lesson lengths. start packs the length array, the current length and
 * the selected index into the intent, and initData hands all three to TimeLengthAdapter, which the
 * list displays.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

public class CourseTimeLengthActivity extends BaseActivity {
    private ListView timeLengthList;
    private TimeLengthAdapter adapter;
    private int selectedIndex = 0;

    public static void start(Activity activity, int[] array, int timeLength, int index, int requestCode) {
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
        selectedIndex = getIntent().getIntExtra("index", 0);
        // When the extras are absent, the index falls back to 0 and the current length to 180.
        adapter = new TimeLengthAdapter(this, getIntent().getIntArrayExtra("time_length_array"), selectedIndex, getIntent().getIntExtra("time_length", 180));

        return true;
    }

    @Override
    protected void getViews() {
        timeLengthList = (ListView) findViewById(R.id.lvTimeLength);
    }

    @Override
    protected void initViews() {
        timeLengthList.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }
}
