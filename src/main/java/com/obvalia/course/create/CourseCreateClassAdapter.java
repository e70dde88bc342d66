/*
 * Shows a course's classes as list rows, each with the class name plus a coloured suffix and
 * either a fixed label or a date or date range. A tap on a row's count view opens the lesson-time
 * screen for that class, and a long press asks for confirmation and then deletes the class on the
 * server. The shared classes list changes through addCourseClass, updateLessonTimes and a
 * successful delete, and each change is followed by notifyDataSetChanged so the list redraws. The
 * context must be an Activity, because it is cast to one to start screens and show dialogs.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.Lesson;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;

/**
 * 创建课程已创建班级列表适配器
 * use : 创建课程已创建班级列表展示
 */
public class CourseCreateClassAdapter extends BaseAdapter {
    /**
     * May be null when the constructor receives null; getCount then reports 0, and addCourseClass
     * creates the list on the first add.
     */
    private ArrayList<CourseClass> classes;
    private final Context context;
    /**
     * Stays 0 until setLessonType is called, and is read only when a count view is tapped.
     */
    private int lessonType;

    public CourseCreateClassAdapter(Context context, ArrayList<CourseClass> list) {
        this.context = context;
        this.classes = list;
    }


    /**
     * Hands the lesson-time screen this class's course and class ids, its name, the adapter's
     * current lessonType and its teacher details; the Activity is taken by casting context.
     */
    private void openLessonTime(CourseClass courseClass, View view) {
        CreateCourseClassLessonTimeActivity.start((Activity) context, courseClass.getCourseId(),
                courseClass.getClassId(), courseClass.getClassName(),
                lessonType, courseClass.getTeacherDetails(),
                1007);
    }

    /**
     * isRefresh is the dialog's answer, and nothing happens unless it is true. The row is removed
     * only in onSuccess, so a failed delete leaves the list as it was and shows the server message
     * as a long toast.
     */
    private void deleteCourseClass(final CourseClass courseClass, boolean isRefresh) {
        if (isRefresh) {
            CourseOperation.deleteCourseClass(context, courseClass.getCourseId(),
                    courseClass.getClassId(), new CourseOperation.OnDeleteCourseClass() {
                        @Override
                        public void onSuccess() {
                            classes.remove(courseClass);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String message) {
                            RendavelToastUtils.instance.showLongToast(message);
                        }
                    });
        }
    }

    private boolean confirmDelete(CourseClass courseClass, View view) {
        // The dialog result is forwarded unchanged, so the confirm choice decides whether
        // deleteCourseClass calls the server.
        SDAlertDlg.SDAlertDlgClickListener onAlertSelectId = isRefresh -> deleteCourseClass(courseClass, isRefresh);

        SDAlertDlg.showMessageDialog(context.getString(R.string.l0),
                (Activity) context, onAlertSelectId);
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }

    /**
     * A null class is ignored, and a new class is appended at the end of the list.
     */
    public void addCourseClass(CourseClass courseClass) {
        if (null != courseClass) {
            if (null == classes) {
                classes = new ArrayList<>();
            }
            classes.add(courseClass);
            notifyDataSetChanged();
        }
    }

    /**
     * Updates the first class whose id matches classId. It returns silently when the list, the
     * lessons or a matching class is missing.
     */
    public void updateLessonTimes(ArrayList<Lesson> lessons, long classId) {
        if (null == classes) {
            return;
        }
        if (lessons == null) {
            return;
        }
        CourseClass courseClass = null;
        for (CourseClass element : classes) {
            if (classId == element.getClassId()) {
                courseClass = element;
                break;
            }
        }
        if (null == courseClass) {
            return;
        }

        // Both bounds come from lesson begin timestamps, and 0 marks a bound that is not yet set.
        // For begins of 500, 300 and 900: the first sets begin=end=500, then 300 lowers begin,
        // then 900 raises end, giving 300..900. An empty lessons list leaves both at 0.
        long begin = 0;
        long end = 0;
        for (Lesson lesson : lessons) {
            if (begin == 0) {
                begin = lesson.getBeginTs();
                end = lesson.getBeginTs();
            } else {
                if (lesson.getBeginTs() > end) {
                    end = lesson.getBeginTs();
                } else if (lesson.getBeginTs() < begin) {
                    begin = lesson.getBeginTs();
                }
            }
        }

        courseClass.setStartTime(begin);
        courseClass.setEndTime(end);
        // The lesson list is stored as the class's teacher details, which openLessonTime later
        // passes to the lesson-time screen.
        courseClass.setTeacherDetails((ArrayList) lessons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == classes) {
            return 0;
        }
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are inflated and looked up only once, and a recycled view reuses the holder stored
        // in its tag.
        if (null == view) {
            ViewHolder viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.b0, null);
            viewHolder.setNameView((TextView) view.findViewById(R.id.a3));
            viewHolder.setTimeView((TextView) view.findViewById(R.id.X2));
            viewHolder.setCountView((TextView) view.findViewById(R.id.F2));
            viewHolder.setRootView(view.findViewById(R.id.s3));
            view.setTag(viewHolder);
        }


        ViewHolder viewHolder = (ViewHolder) view.getTag();

        final CourseClass courseClass = classes.get(i);


        // setText replaces any text left on a recycled row, so the appends below do not pile up.
        viewHolder.getNameView().setText(courseClass.getClassName());
        // The label and date text depend on whether extendPriceId is zero. When it is not zero,
        // the start and end times are used as seconds and times 1000 gives milliseconds.
        if (courseClass.getExtendPriceId() == 0) {
            viewHolder.getTimeView().setText(context.getString(R.string.K0));
            String temp = context.getString(R.string.p0);
            viewHolder.getNameView().append(SpanUtils.applyColor(0,
                    temp.length(), temp, context.getResources().getColor(R.color.f)));
        } else {
            // The class's sell count is formatted into the coloured suffix.
            String temp = context.getString(R.string.n0, courseClass.getSellCount());
            viewHolder.getNameView().append(SpanUtils.applyColor(0,
                    temp.length(), temp, context.getResources().getColor(R.color.f)));
            // Both ends on the same day show a single month-day. Otherwise the start and end
            // month-days are formatted into one range string.
            if (TimeUtil.isSameDay(courseClass.getStartTime() * 1000, courseClass.getEndTime() * 1000)) {
                viewHolder.getTimeView().setText(FormatUtils.formatMonthDay(
                        TimeUtil.getMonth(courseClass.getStartTime() * 1000), TimeUtil.getDayOfMonth(courseClass.getStartTime() * 1000)));
            } else {
                viewHolder.getTimeView().setText(context.getString(R.string.t0,
                        FormatUtils.formatMonthDay(TimeUtil.getMonth(courseClass.getStartTime() * 1000),
                                TimeUtil.getDayOfMonth(courseClass.getStartTime() * 1000)),
                        FormatUtils.formatMonthDay(TimeUtil.getMonth(courseClass.getEndTime() * 1000),
                                TimeUtil.getDayOfMonth(courseClass.getEndTime() * 1000))));
            }
        }

        viewHolder.getCountView().setVisibility(View.VISIBLE);
        // Listeners are set on every bind so that a recycled row acts on the class it currently
        // shows.
        viewHolder.getCountView().setOnClickListener(v -> openLessonTime(courseClass, v));
        viewHolder.getRootView().setOnLongClickListener(v -> confirmDelete(courseClass, v));
        return view;
    }

    /**
     * Only later taps use the new value, since openLessonTime reads the field at click time.
     */
    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    /**
     * Caches the four views looked up when a row is inflated, so rebinding skips findViewById.
     */
    private static class ViewHolder {
        private TextView nameView;
        private TextView countView;
        private TextView timeView;
        private View rootView;

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public TextView getCountView() {
            return countView;
        }

        public void setCountView(TextView countView) {
            this.countView = countView;
        }


        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
