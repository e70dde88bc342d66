/*
 * Binds CourseClass items into rows that show the class name with its sales count, the class date
 * or date range, and a tap target that opens a class detail dialog. onCreateItemView inflates each
 * row and stores a ViewHolder as the view's tag. onBindItem fills that holder for one position,
 * converting times from seconds. The dialog opens only when the adapter's context is an Activity.
 */
package com.obvalia.course.create.history;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;

import com.obvalia.course.R;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.CourseClassStatus;
import com.obvalia.course.dialog.CourseClassDetailDialog;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;

public class CourseClassHistoryAdapter extends BaseListAdapter2<CourseClassHistoryAdapter.ViewHolder, CourseClass> {

    public CourseClassHistoryAdapter(Context context, BaseList mCourseClasses) {
        super(context, mCourseClasses);
    }

    /**
     * Caches the four row views; the fields are private and are set and read only through the
     * static accessors.
     */
    static class ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView clickView;
        private TextView statusText;

        static TextView getClickView(CourseClassHistoryAdapter.ViewHolder holder) {
            return holder.clickView;
        }

        static TextView getStatusText(CourseClassHistoryAdapter.ViewHolder holder) {
            return holder.statusText;
        }

        static TextView getTimeText(CourseClassHistoryAdapter.ViewHolder holder) {
            return holder.timeText;
        }

        static TextView getTitleText(CourseClassHistoryAdapter.ViewHolder holder) {
            return holder.titleText;
        }

        static void setClickView(CourseClassHistoryAdapter.ViewHolder holder, TextView clickView) {
            holder.clickView = clickView;
        }

        static void setStatusText(CourseClassHistoryAdapter.ViewHolder holder, TextView statusText) {
            holder.statusText = statusText;
        }

        static void setTimeText(CourseClassHistoryAdapter.ViewHolder holder, TextView timeText) {
            holder.timeText = timeText;
        }

        static void setTitleText(CourseClassHistoryAdapter.ViewHolder holder, TextView titleText) {
            holder.titleText = titleText;
        }
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {

        CourseClassHistoryAdapter.ViewHolder holder = new CourseClassHistoryAdapter.ViewHolder();

        final View itemView = LayoutInflater.from(context).inflate(R.layout.c0, parent, false);
        ViewHolder.setTitleText(holder, itemView.findViewById(R.id.a3));
        ViewHolder.setTimeText(holder, itemView.findViewById(R.id.X2));
        ViewHolder.setClickView(holder, itemView.findViewById(R.id.m1));
        ViewHolder.setStatusText(holder, itemView.findViewById(R.id.Q2));
        itemView.setTag(holder);

        return itemView;
    }

    @Override
    protected void onBindItem(int position, CourseClassHistoryAdapter.ViewHolder holder) {
        if (holder == null) {
            return;
        }

        CourseClass courseClass = (CourseClass) getItem(position);
        // setText runs before append so a reused row starts from the new name; otherwise the
        // R.string.o0 sales text would pile up on each bind.
        ViewHolder.getTitleText(holder).setText(courseClass.getClassName());
        ViewHolder.getTitleText(holder).append(context.getString(R.string.o0,
                courseClass.getSellCount()));

        // Times are in seconds; converted to milliseconds before formatting
        if (courseClass.getExtendPriceId() == 0L) {
            // A class whose extend price id is 0 shows the fixed R.string.K0 instead of any dates.
            ViewHolder.getTimeText(holder).setText(context.getString(R.string.K0));
        } else {
            // When start and end fall on the same day, one month-day string is shown; otherwise
            // both are formatted and placed into R.string.t0, so a class spanning two days shows
            // two month-day strings.
            if (TimeUtil.isSameDay(courseClass.getStartTime() * 1000L, courseClass.getEndTime() * 1000L)) {
                long start = courseClass.getStartTime() * 1000L;
                ViewHolder.getTimeText(holder).setText(FormatUtils.formatMonthDay(TimeUtil.getMonth(start),
                        TimeUtil.getDayOfMonth(start)));
            } else {
                long start = courseClass.getStartTime() * 1000L;
                long end = courseClass.getEndTime() * 1000L;
                ViewHolder.getTimeText(holder).setText(context.getString(R.string.t0,
                        FormatUtils.formatMonthDay(TimeUtil.getMonth(start), TimeUtil.getDayOfMonth(start)),
                        FormatUtils.formatMonthDay(TimeUtil.getMonth(end), TimeUtil.getDayOfMonth(end))));
            }
        }

        // Replaces the previous listener, so a tap acts on the class bound now.
        ViewHolder.getClickView(holder).setOnClickListener(v -> showCourseClassDetail(courseClass, v));

        if (courseClass.getStatus() != CourseClassStatus.kSignUp
                && courseClass.getStatus() != CourseClassStatus.kSignUpFailed
                && courseClass.getStatus() != CourseClassStatus.kSignUpSuccess) {
            ViewHolder.getStatusText(holder).setText("");
        }
    }

    /**
     * Opens CourseClassDetailDialog with the class id and null as the last argument; when the
     * context is not an Activity, the tap does nothing.
     */
    private void showCourseClassDetail(CourseClass courseClass, View view) {
        if (context instanceof Activity) {
            CourseClassDetailDialog.showDialog((Activity) context,
                    courseClass.getClassId(),
                    null);
        }
    }
}
