/*
 * Backs a grid of bookable time slots for one day. Each cell shows a Schedule's time text, and
 * tapping it opens a confirmation dialog naming the course and the slot's time. Confirming calls
 * MakeAppointmentOperation.subscribeCourse with this adapter's teacher, type and subtype. An error
 * is shown as a toast; success opens a second dialog whose button sets RESULT_OK and finishes the
 * hosting activity. Analytics events are reported for the tap, the confirm, the cancel and the
 * success button.
 */
package cn.obvalia.talk.module.schedule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.util.GeneralTimeUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.appointment.model.Schedule;
import cn.obvalia.talk.module.schedule.operation.MakeAppointmentOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;

public class OfficialCourseScheduleItemAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Schedule> schedules;

    private long teacherId;
    private int courseType;
    private int courseSubtype;
    /**
     * The only constructor always assigns its courseName argument over this initial value, even
     * when the argument is null.
     */
    private String courseName = "星光少儿官方课";

    public OfficialCourseScheduleItemAdapter(Activity activity, String courseName, long teacherId,
                                             int courseType, int courseSubtype,
                                             ArrayList<Schedule> schedules) {

        this.courseType = courseType;
        this.courseSubtype = courseSubtype;
        this.activity = activity;
        this.schedules = schedules;
        this.teacherId = teacherId;
        this.courseName = courseName;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        if (schedules == null) {
            return 0;
        }
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its ViewHolder in its tag, so findViewById runs only when a cell
        // is first inflated. The avatar is hidden once here, and nothing in this adapter shows it
        // again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_item_schedule_item_other, null);
            holder.itemText = convertView.findViewById(R.id.tvItem);
            holder.avatar = convertView.findViewById(R.id.pvAvatar);
            holder.rootView = convertView.findViewById(R.id.rootView);
            holder.avatar.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Schedule schedule = (Schedule) getItem(position);
        // Background, colour and text are set on every bind because a recycled cell may still show
        // the previous slot.
        holder.rootView.setBackgroundResource(R.drawable.bg_servicer_reserve_selected_myself);
        holder.itemText
                .setTextColor(activity.getResources().getColor(R.color.main_green));
        holder.itemText.setText(schedule.getTimeText());

        // A new listener replaces the cell's old one on every bind, so a tap always acts on the
        // schedule captured for this position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                AutoClickHelper.onViewClick(v);

                // Any alert already open for this activity is closed first, so the confirmation
                // does not stack on it.
                if (SDAlertDlg.isShowing(activity)) {
                    SDAlertDlg.dismiss(activity);
                }

                UMAnalyticsHelper.reportEvent(activity, "Demo_Appoint_Page", "点击时间");


                // The seconds stamp is turned into milliseconds with a long multiplier before
                // formatting; for example, 3600 becomes 3,600,000.
                SDAlertDlg.show(activity.getString(R.string.free_trial_schedule_confirm_dialog_title),
                        activity.getString(R.string.free_trial_schedule_confirm_dialog_content,
                                courseName,
                                GeneralTimeUtil.formatTime(schedule.getStamp() * 1000L)),
                        activity, new SDAlertDlg.SDAlertDlgClickListener() {
                            @Override
                            public void onButtonClicked(boolean confirm) {
                                if (confirm) {

                                    UMAnalyticsHelper.reportEvent(activity, "Demo_Appoint_Page", "弹框点击确认预约");

                                    // Only the confirm branch books. It sends the raw seconds
                                    // stamp, not the millisecond value used for display.
                                    MakeAppointmentOperation.subscribeCourse(activity, teacherId, courseType, courseSubtype, schedule.getStamp(), new MakeAppointmentOperation.OnAppointOfficialCourse() {
                                        @Override
                                        public void onError(String error) {
                                            RendavelToastUtils.INSTANCE.show(error);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // This dialog hides its cancel button, and its
                                            // listener ignores the confirm flag. Any press reports
                                            // the event, returns RESULT_OK and closes the
                                            // activity.
                                            SDAlertDlg.show(activity.getString(R.string.free_trial_schedule_success_dialog_title),
                                                    activity.getString(R.string.free_trial_schedule_success_dialog_content,
                                                            GeneralTimeUtil.formatTime(schedule.getStamp() * 1000L),
                                                            courseName),
                                                    activity, new SDAlertDlg.SDAlertDlgClickListener() {
                                                        @Override
                                                        public void onButtonClicked(boolean confirm) {
                                                            UMAnalyticsHelper.reportEvent(activity, "Demo_Appoint_Page", "预约成功弹框点击确定");

                                                            activity.setResult(Activity.RESULT_OK);
                                                            activity.finish();
                                                        }
                                                    }).setTitleGravity(1)
                                                    .setCancelVisible(false)
                                                    .setConfirmText(activity.getString(R.string.ok));
                                        }
                                    });

                                } else {

                                    UMAnalyticsHelper.reportEvent(activity, "Demo_Appoint_Page", "弹框点击取消");

                                }
                            }
                        }).setTitleGravity(1).setConfirmText(activity.getString(R.string.servicer_reverse_confirm_prompt2))
                        .setConfirmTextColor(R.color.main_green);
                // Runs once per tap, right after the dialog is shown and before the user picks
                // anything.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        View rootView;
        TextView itemText;
        ImageView avatar;
    }
}
