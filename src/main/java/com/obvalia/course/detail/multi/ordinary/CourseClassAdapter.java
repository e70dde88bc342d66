/*
 * Shows a course's classes in a list where the user can pick one, reporting the pick through
 * OnCourseClassSelected. Each row shows the class name with a buyer count, a date or date range, a
 * detail link that opens a dialog, and a check mark for the chosen class. Setting filterClassId to
 * a nonzero id that is in the list narrows the adapter to that single class; getCount and getItem
 * both apply this filter, and a single row is picked automatically when drawn. Both setters redraw
 * the list.
 */
package com.obvalia.course.detail.multi.ordinary;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.course.R;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.dialog.CourseClassDetailDialog;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;

public class CourseClassAdapter extends BaseListAdapter<CourseClass> {

    public interface OnCourseClassSelected {
        void onCourseClassSelected(CourseClass courseClass);
    }

    /**
     * Compared by reference when drawing the check mark, so only the same object counts as chosen.
     */
    private CourseClass selectedClass = null;

    private OnCourseClassSelected onCourseClassSelected;

    private boolean selectable = true;

    /**
     * 0 means no filter.
     */
    private long filterClassId = 0;

    public CourseClassAdapter(Context context, BaseList list) {
        super(context, list);
    }

    private void openClassDetail(CourseClass item, View view) {
        if (context instanceof Activity) {
            UMAnalyticsHelper.onEvent(context, "Mini_Class", "点击查看课程安排（老师小班课）");
            CourseClassDetailDialog.showDialog((Activity) context, item.getClassId(), null);
        }
    }

    /**
     * Refuses picks when selection is off, or when the class is full (sell count equals the
     * maximum, e.g. 10 of 10) unless it is the filtered class, which can still be picked.
     */
    private void selectClass(CourseClass item, View view) {
        if (!selectable ||
                (item.getMaxStudentCount() == item.getSellCount() && item.getClassId() != filterClassId)) {
            return;
        }
        this.selectedClass = item;
        // Redraws so the check mark moves to the new row before the listener runs.
        notifyDataSetChanged();

        if (this.onCourseClassSelected != null) {
            this.onCourseClassSelected.onCourseClassSelected(this.selectedClass);
        }
    }

    @Override
    protected View getItemView(int position, View itemView, ViewGroup viewGroup) {
        // Rows are inflated once and reused; the holder in the tag keeps the child views so
        // findViewById is not repeated on every bind.
        if (itemView == null) {
            ViewHolder viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.Z, null);
            viewHolder.setTimeView((TextView)itemView.findViewById(R.id.o1));
            viewHolder.setNameView((TextView)itemView.findViewById(R.id.n1));
            viewHolder.setDetailView((TextView)itemView.findViewById(R.id.m1));
            viewHolder.setCheckIcon((ImageView) itemView.findViewById(R.id.X));
            viewHolder.setSelectView(itemView.findViewById(R.id.k4));

            itemView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        CourseClass courseClass = (CourseClass) getItem(position);
        viewHolder.getNameView().setText(courseClass.getClassName());
        viewHolder.getNameView().append("  ");
        // Below 6 buyers the exact count is appended; from 6 on, a fixed string is used instead.
        if (courseClass.getSellCount() < 6) {
            viewHolder.getNameView().append(context.getString(R.string.r0, courseClass.getSellCount()));
        } else {
            viewHolder.getNameView().append(context.getString(R.string.r1));
        }

        // An extend price id of 0 means none, and then the detail click is cleared, but it is set
        // again just below. Otherwise the start and end times in seconds are shown.
        if (courseClass.getExtendPriceId() == 0) {
            viewHolder.getTimeView().setText(context.getString(R.string.K0));
            viewHolder.getDetailView().setOnClickListener(null);
        } else if (TimeUtil.isSameDay(courseClass.getStartTime() * 1000L,
                courseClass.getEndTime() * 1000L)) {
            long time = courseClass.getStartTime() * 1000L;
            viewHolder.getTimeView().setText(FormatUtils.formatMonthDay(
                    TimeUtil.getMonth(time), TimeUtil.getDayOfMonth(time)));
        } else {
            long time1 = courseClass.getStartTime() * 1000L;
            long time2 = courseClass.getEndTime() * 1000L;
            viewHolder.getTimeView().setText(context.getString(R.string.t0,
                    FormatUtils.formatMonthDay(TimeUtil.getMonth(time1), TimeUtil.getDayOfMonth(time1)),
                    FormatUtils.formatMonthDay(TimeUtil.getMonth(time2), TimeUtil.getDayOfMonth(time2))));
        }

        // Every row gets a fresh listener bound to its current class, since recycled rows would
        // otherwise open the wrong class.
        viewHolder.getDetailView().setOnClickListener((view) -> openClassDetail(courseClass, view));

        if (selectable) {
            viewHolder.getCheckIcon().setVisibility(View.VISIBLE);
            viewHolder.getCheckIcon().setSelected(courseClass == this.selectedClass);
        } else {
            viewHolder.getCheckIcon().setVisibility(View.GONE);
        }

        viewHolder.getSelectView().setOnClickListener((view) -> selectClass(courseClass, view));

        // With a single row, binding clicks it automatically so that row gets selected and the
        // listener fires, once while it is not yet the selected class.
        if (getCount() == 1 && courseClass != this.selectedClass) {
            viewHolder.getSelectView().performClick();
        }

        return itemView;
    }

    /**
     * Holds a row's child views between binds.
     */
    private static class ViewHolder {
        private TextView timeView, nameView, detailView;
        private ImageView checkIcon;

        private View selectView;

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getDetailView() {
            return detailView;
        }

        public void setDetailView(TextView detailView) {
            this.detailView = detailView;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public void setCheckIcon(ImageView checkIcon) {
            this.checkIcon = checkIcon;
        }

        public View getSelectView() {
            return selectView;
        }

        public void setSelectView(View view) {
            this.selectView = view;
        }
    }

    /**
     * If the filter id matches a class in the list, the adapter reports one row; if no class
     * matches, the full list count is used, as with no filter.
     */
    @Override
    public int getCount() {
        if (this.filterClassId != 0) {
            for (int i = 0; i < this.list.itemCount(); i++) {
                if (this.filterClassId == ((CourseClass) this.list.itemAt(i)).getClassId()) {
                    return 1;
                }
            }
        }

        return super.getCount();
    }

    /**
     * When the filter matches, the position is ignored and the matching class is returned.
     */
    @Override
    public Object getItem(int i) {
        if (this.filterClassId != 0) {
            for (int index = 0; index < this.list.itemCount(); index++) {
                if (this.filterClassId == ((CourseClass) this.list.itemAt(index)).getClassId()) {
                    return this.list.itemAt(index);
                }
            }
        }

        return super.getItem(i);
    }

    public void setOnCourseClassSelectedListener(OnCourseClassSelected listener) {
        this.onCourseClassSelected = listener;
    }

    /**
     * Passing 0 turns the filter off.
     */
    public void setFilterClassId(long filterClassId) {
        this.filterClassId = filterClassId;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }
}
