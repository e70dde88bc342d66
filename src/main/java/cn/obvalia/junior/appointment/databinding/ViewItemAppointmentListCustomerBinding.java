/*
 * Holds typed references to the customer list item's views, so callers reach them by field instead
 * of looking them up by id. A subclass passes every view into the protected constructor, which
 * stores each one once. The fields are final and marked non-null, and no variables or bindable
 * state are declared here.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Binding of layout view_item_appointment_list_customer (the customer list item). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views in the order its Impl hands them.
 */
public abstract class ViewItemAppointmentListCustomerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgTeacherAvatar;

    @NonNull
    public final ImageView imgLessonType;

    /**
     * The join control is a LinearLayout and so can hold several child views; hiding it hides them
     * all.
     */
    @NonNull
    public final LinearLayout btnJoinGroupLesson;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView btnLessonEnter;

    @NonNull
    public final TextView tvCourseName;

    @NonNull
    public final TextView tvCourseTitle;

    @NonNull
    public final TextView tvLessonNote;

    @NonNull
    public final TextView tvLessonPrice;

    @NonNull
    public final TextView tvLessonStatus;

    @NonNull
    public final TextView tvLessonTime;

    @NonNull
    public final TextView tvLessonTypeTag;

    @NonNull
    public final TextView tvTeacherName;

    @NonNull
    public final TextView tvTutorLabel;

    /**
     * These are plain Views with no text or image, so only their visibility, size or background
     * can be changed.
     */
    @NonNull
    public final View viewBottomLine;

    @NonNull
    public final View viewTopLine;

    /**
     * Parameters are positional and must match the subclass's super call. Two adjacent views of
     * one type swapped there would still compile and bind the wrong views.
     */
    protected ViewItemAppointmentListCustomerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgTeacherAvatar
        , ImageView imgLessonType
        , LinearLayout btnJoinGroupLesson
        , RelativeLayout rootLayout
        , TextView btnLessonEnter
        , TextView tvCourseName
        , TextView tvCourseTitle
        , TextView tvLessonNote
        , TextView tvLessonPrice
        , TextView tvLessonStatus
        , TextView tvLessonTime
        , TextView tvLessonTypeTag
        , TextView tvTeacherName
        , TextView tvTutorLabel
        , View viewBottomLine
        , View viewTopLine) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track, and this
        // call must come before any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.imgTeacherAvatar = imgTeacherAvatar;
        this.imgLessonType = imgLessonType;
        this.btnJoinGroupLesson = btnJoinGroupLesson;
        this.rootLayout = rootLayout;
        this.btnLessonEnter = btnLessonEnter;
        this.tvCourseName = tvCourseName;
        this.tvCourseTitle = tvCourseTitle;
        this.tvLessonNote = tvLessonNote;
        this.tvLessonPrice = tvLessonPrice;
        this.tvLessonStatus = tvLessonStatus;
        this.tvLessonTime = tvLessonTime;
        this.tvLessonTypeTag = tvLessonTypeTag;
        this.tvTeacherName = tvTeacherName;
        this.tvTutorLabel = tvTutorLabel;
        this.viewBottomLine = viewBottomLine;
        this.viewTopLine = viewTopLine;
    }
}
