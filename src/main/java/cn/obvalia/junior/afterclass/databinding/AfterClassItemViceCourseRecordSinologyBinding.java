/*
 * Keeps final references to six views of a course-record row, set once by the subclass
 * constructor: five TextViews and one ImageView. Unlike the other rows in this package it has no
 * tag view.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_vice_course_record_sinology (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemViceCourseRecordSinologyBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCourseName;
    @NonNull
    public final TextView tvLessonName;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvCourseTitle;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final ImageView ivAvatar;

    // The first three arguments go straight to ViewDataBinding; the six views follow in the order
    // the subclass reads them from its bindings array, slots 1 to 6.
    protected AfterClassItemViceCourseRecordSinologyBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCourseName, TextView tvLessonName, TextView tvTime, TextView tvCourseTitle, TextView tvDate, ImageView ivAvatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCourseName = tvCourseName;
        this.tvLessonName = tvLessonName;
        this.tvTime = tvTime;
        this.tvCourseTitle = tvCourseTitle;
        this.tvDate = tvDate;
        this.ivAvatar = ivAvatar;
    }
}
