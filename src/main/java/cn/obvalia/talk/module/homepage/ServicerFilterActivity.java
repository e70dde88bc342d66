/*
 * Lets the user pick filter labels and a class time range, then returns them to the caller through
 * setResult. initData() loads the label groups, and initViews() adds one HomePageFilter row for
 * each group. The start and end times come from a date picker; pickingStart records which field
 * was tapped so that the picker callback stores the date in the right one. On commit, the times
 * must be either both set or both empty. The non-empty row selections are sent back as a JSON
 * array string, with the times in epoch seconds.
 */
package cn.obvalia.talk.module.homepage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.homepage.filter.HomePageFilter;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.jjobes.slidedatetimepicker.d_2;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.rendavel.profile.domain.FilterLabelList;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class ServicerFilterActivity extends BaseActivity implements View.OnClickListener,
        d_2 {
    private ArrayList<FilterLabelList.LabelGroup> labelGroups;
    private LinearLayout container;
    private Button commitButton;
    private TextView clearView;
    private View filterView;
    private TextView startTimeView;
    private TextView endTimeView;

    /**
     * Set just before the picker opens and read in a(Date, String) to decide whether the picked
     * date is the start or the end.
     */
    private boolean pickingStart;
    /**
     * Epoch seconds, where 0 means not set; the picker seeds and the displayed text convert them
     * back to milliseconds.
     */
    private long startTime, endTime;

    /**
     * The caller's requestCode comes back with the result set on commit.
     */
    public static void start(Activity activity, int requestCode) {
        EventTracker.onEvent(activity, "search_filter", "页面进入");

        Intent intent = new Intent(activity, ServicerFilterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_servicer_filter;
    }

    @Override
    protected boolean initData() {
        labelGroups = new FilterLabelList().getLabelGroups();
        return true;
    }

    @Override
    protected void getViews() {
        filterView = findViewById(AppResources.Id.vgFilter);
        container = (LinearLayout) findViewById(AppResources.Id.content);
        commitButton = (Button) findViewById(AppResources.Id.btnCommit);
        clearView = (TextView) findViewById(AppResources.Id.tvClear);
        startTimeView = (TextView) findViewById(AppResources.Id.tvStartTime);
        endTimeView = (TextView) findViewById(AppResources.Id.tvEndTime);
    }

    @Override
    protected void initViews() {
        // With a null or empty group list no filter rows are added, and commit returns an empty
        // array.
        if (null != labelGroups && labelGroups.size() > 0) {
            for (FilterLabelList.LabelGroup group : labelGroups) {
                HomePageFilter filter = new HomePageFilter(this);
                filter.setLabelGroup(group);
                container.addView(filter);
            }
        }
    }

    @Override
    protected void registerListeners() {
        clearView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        if (AppResources.Id.btnCommit == view.getId()) {
            // only one of the two times is set
            if (startTime + endTime != 0 && startTime * endTime == 0) {
                // Shows the first tip when the start is missing and the second when the end is
                // missing. For example, start 0 and end 5 gives a sum of 5 and a product of 0, so
                // the dialog appears and nothing is returned.
                SDAlertDlg.showMessageDialog(startTime == 0 ? getString(AppResources.StringRes.time_filter_input_tip1) :
                                getString(AppResources.StringRes.time_filter_input_tip2), this, null)
                        .setConfirmText(getString(AppResources.StringRes.dialog_button_i_see))
                        .setCancelVisible(false).setConfirmTextColor(getResources().getColor(AppResources.Color2.main_green));
                return;
            }

            // Logged only when both times are set; both at 0 passes the check above silently.
            if (startTime * endTime != 0) {
                EventTracker.onEvent(this, "search_filter", "筛选上课时间成功");
            }

            JSONArray array = new JSONArray();
            int size = container.getChildCount();
            // Only HomePageFilter children are read, and empty selections are skipped; for
            // example, three rows with one left blank give an array of two strings.
            for (int i = 0; i < size; ++i) {
                View childView = container.getChildAt(i);
                if (childView instanceof HomePageFilter) {
                    String selected = ((HomePageFilter) childView).getSelectedItem();
                    if (!TextUtils.isEmpty(selected)) {
                        array.put(selected);
                    }
                }
            }
            Intent intent = new Intent();
            // The caller reads "array" as a JSON string, and "starttime" and "endtime" as longs in
            // seconds, with 0 when unset.
            intent.putExtra("array", array.toString());
            intent.putExtra("starttime", startTime);
            intent.putExtra("endtime", endTime);
            setResult(RESULT_OK, intent);
            finish();
        } else if (AppResources.Id.tvStartTime == view.getId()) {
            EventTracker.onEvent(this, "search_filter", "筛选上课时间功能点击");
            pickingStart = true;
            SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(getSupportFragmentManager());
            // Seeds the builder with the stored start converted to milliseconds, or with the
            // current time when the start is 0.
            builder.a(this).a(new Date(startTime > 0 ? startTime * 1000 : System.currentTimeMillis())).a(false)
                    .a(getResources().getColor(AppResources.Color2.main_green)).a().a();
        } else if (AppResources.Id.tvEndTime == view.getId()) {
            pickingStart = false;
            EventTracker.onEvent(this, "search_filter", "筛选上课时间功能点击");
            SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(getSupportFragmentManager());
            builder.a(this).a(new Date(endTime > 0 ? endTime * 1000 : System.currentTimeMillis())).a(false)
                    .a(getResources().getColor(AppResources.Color2.main_green)).a().a();
        } else if (AppResources.Id.tvClear == view.getId()) {
            // Resets only the time range; the label selections in the filter rows are left as they
            // are.
            startTimeView.setText("");
            startTime = endTime = 0;
            endTimeView.setText("");
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void a(Date date, String tag) {
        if (pickingStart) {
            startTime = date.getTime() / 1000;
            startTimeView.setText(TimeUtil.formatDateTime(startTime * 1000));
        } else {
            endTime = date.getTime() / 1000;
            endTimeView.setText(TimeUtil.formatDateTime(endTime * 1000));
        }
    }
}
