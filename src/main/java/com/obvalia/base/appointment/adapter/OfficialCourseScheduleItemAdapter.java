/*
 * Fills a grid with one cell per Schedule of a course and turns a tap on a cell into a booking. A
 * tap opens a confirmation dialog, and confirming calls
 * MakeAppointmentOperation.subscribeCurriculum with the course id, filter, reserve type and the
 * schedule's stamp. Its success callback shows a second dialog, and that dialog's callback sets
 * RESULT_OK and finishes the activity. An error is shown as a short toast, and each user step logs
 * an analytics event.
 */
package com.obvalia.base.appointment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.GeneralTimeUtil;

import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.base.appointment.operation.MakeAppointmentOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;

public class OfficialCourseScheduleItemAdapter extends BaseAdapter {

    private final int filter;
    private final int reserveType;
    private final String courseName;
    private final long courseId;
    private final Activity activity;
    /**
     * Raw list whose elements getView casts to Schedule. A null list is allowed and gives a count
     * of 0.
     */
    private final ArrayList schedules;

    public OfficialCourseScheduleItemAdapter(Activity activity, String scheduleName, long courseId, int filter, int reserveType, ArrayList schedules) {
        this.activity = activity;
        this.schedules = schedules;
        this.filter = filter;
        this.courseName = scheduleName;
        this.courseId = courseId;
        this.reserveType = reserveType;
    }

    @Override
    public int getCount() {
        if (null == schedules) {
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
        // Every cell reports id 0, so cells are not told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        // A recycled view reuses the ViewHolder stored in its tag. A new view looks up its child
        // views once and hides the image view.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(activity).inflate(
                    R.layout.i, null);
            viewHolder.titleView = itemView.findViewById(R.id.y);
            viewHolder.imageView = itemView.findViewById(R.id.n);
            viewHolder.background = itemView.findViewById(R.id.s);

            viewHolder.imageView.setVisibility(View.GONE);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        Schedule item = (Schedule) getItem(position);

        // Background, text color and click listener are set again on every call, because a
        // recycled view may still hold another schedule's state.
        viewHolder.background.setBackgroundResource(R.drawable.d);
        viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.o));

        viewHolder.titleView.setText(item.getTimeText());

        // The lambda captures this position's Schedule and replaces any listener left over from an
        // earlier bind.
        viewHolder.background.setOnClickListener(view -> {
            showConfirmDialog(item, view);
        });

        return itemView;
    }


    private void showConfirmDialog(Schedule item, View v) {
        // Any dialog already open on the activity is dismissed before the new one is created.
        if (SDAlertDlg.isDialogShowing(activity)) {
            SDAlertDlg.dismissCurrent(activity);
        }

        UMAnalyticsHelper.onEvent(activity, "Demo_Appoint_Page", "点击时间");
        // The stamp is multiplied by 1000 before formatting, so a stamp of 1700000000 is formatted
        // as 1700000000000 milliseconds. The dialog callback's boolean is passed on as isConfirm.
        SDAlertDlg dlg = SDAlertDlg.createAndShow(activity.getString(R.string.Q),
                activity.getString(R.string.P,
                        courseName, GeneralTimeUtil.formatDateTime(item.getStamp() * 1000L)),
                activity,
                b -> {
                    onConfirmAppoint(item, b);
                });
        // createAndShow may return null; in that case the button styling is skipped.
        if (dlg != null) {
            dlg.setButtonGravity(1).setConfirmText(
                    activity.getString(R.string.j0)).setConfirmTextColor(R.color.o);
        }
    }


    private void onConfirmAppoint(Schedule item, boolean isConfirm) {
        if (isConfirm) {
            UMAnalyticsHelper.onEvent(activity, "Demo_Appoint_Page", "弹框点击确认预约");
            // The booking call gets the raw stamp, not the millisecond value used for display.
            MakeAppointmentOperation.subscribeCurriculum(activity, courseId,
                    filter, reserveType, item.getStamp(), new MakeAppointmentOperation.OnAppointOfficialCourse() {
                        @Override
                        public void onSuccess() {
                            // This dialog hides its cancel button and leaves confirm as the only
                            // button shown.
                            SDAlertDlg dlg = SDAlertDlg.createAndShow(
                                    activity.getString(R.string.S),
                                    activity.getString(R.string.R,
                                            GeneralTimeUtil.formatDateTime(item.getStamp() * 1000L),
                                            courseName), activity,
                                    b -> {
                                        onAppointSuccess(b);
                                    });
                            if (dlg != null) {
                                dlg.setButtonGravity(1)
                                        .setCancelVisible(false)
                                        .setConfirmText(activity.getString(R.string.d0));
                            }
                        }

                        @Override
                        public void onError(String message) {
                            RendavelToastUtils.instance.showShortToast(message);
                        }
                    });
        } else {
            UMAnalyticsHelper.onEvent(activity, "Demo_Appoint_Page", "弹框点击取消");
        }
    }

    /**
     * isConfirm is ignored, so any callback from the success dialog closes the activity with
     * RESULT_OK.
     */
    private void onAppointSuccess(boolean isConfirm) {
        UMAnalyticsHelper.onEvent(activity, "Demo_Appoint_Page", "预约成功弹框点击确定");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }



    private static class ViewHolder {
        TextView titleView;
        ImageView imageView;
        View background;
    }
}
