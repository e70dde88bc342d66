/*
 * Shows a list of course time lengths under a prompt header, starting from the length the caller
 * passed in. start sends the current value as "time_length" for a result. initData hands that
 * value to a CourseTimeLengthAdapter, which the list then displays.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.ui.ListHeaderHelper;

import com.obvalia.course.create.CourseTimeLengthAdapter;

public class SelectTimeLengthActivity extends BaseActivity {

    private CourseTimeLengthAdapter timeLengthAdapter;
    private ListView listView;

    public static void start(Activity activity, int timeLength, int requestCode) {
        Intent intent = new Intent(activity, SelectTimeLengthActivity.class);
        intent.putExtra("time_length", timeLength);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_course_time_lenght;
    }

    @Override
    protected boolean initData() {
        // 180 is used when the caller passed no "time_length" extra.
        timeLengthAdapter = new CourseTimeLengthAdapter(this, null, 0, getIntent().getIntExtra("time_length", 180));
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initViews() {
        // The prompt header is added before setAdapter, the order ListView requires on older
        // Android versions.
        listView.addHeaderView(ListHeaderHelper.createPromptHeader(this, getString(AppResources.StringRes.direct_broadcasting_stop_prompt)));
        listView.setAdapter(timeLengthAdapter);
    }

    @Override
    protected void registerListeners() {

    }
}
