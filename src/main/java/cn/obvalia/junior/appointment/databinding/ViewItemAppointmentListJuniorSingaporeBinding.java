/*
 * Holds typed references to the Singapore-math list item's thirteen views, assigned once by the
 * protected constructor from a subclass's positional arguments. There are no binding variables, so
 * callers fill the item through these fields.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binding of layout view_item_appointment_list_junior_singapore (the Singapore-math list item). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views in the order its Impl hands them.
 */
public abstract class ViewItemAppointmentListJuniorSingaporeBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnLessonEnter;

    /**
     * The join control is a ConstraintLayout, so setting its visibility also covers every child
     * inside it.
     */
    @NonNull
    public final ConstraintLayout btnJoinGroupLesson;

    @NonNull
    public final ImageView imgTeacherAvatar;

    @NonNull
    public final ImageView imgLessonType;

    /**
     * The root here is a FrameLayout, unlike the RelativeLayout of the junior item.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final TextView tvCourseName;

    @NonNull
    public final TextView tvCourseTitle;

    @NonNull
    public final TextView tvEntranceTypeTag;

    @NonNull
    public final TextView tvLessonStatus;

    /**
     * Declared as a TextView, so it takes text directly and cannot hold child views.
     */
    @NonNull
    public final TextView llContainer;

    @NonNull
    public final TextView tvLessonTitle;

    @NonNull
    public final TextView tvLessonTypeTag;

    /**
     * Typed only as View, so callers can toggle visibility or attach listeners without knowing its
     * concrete class.
     */
    @NonNull
    public final View groupLessonNotePrompt;

    /**
     * llContainer is passed between tvLessonStatus and tvLessonTitle among a run of TextViews, so
     * the argument order at the call site is the only thing keeping them apart.
     */
    protected ViewItemAppointmentListJuniorSingaporeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnLessonEnter
        , ConstraintLayout btnJoinGroupLesson
        , ImageView imgTeacherAvatar
        , ImageView imgLessonType
        , FrameLayout rootLayout
        , TextView tvCourseName
        , TextView tvCourseTitle
        , TextView tvEntranceTypeTag
        , TextView tvLessonStatus
        , TextView llContainer
        , TextView tvLessonTitle
        , TextView tvLessonTypeTag
        , View groupLessonNotePrompt) {
        // The root and local field count go to ViewDataBinding before any field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLessonEnter = btnLessonEnter;
        this.btnJoinGroupLesson = btnJoinGroupLesson;
        this.imgTeacherAvatar = imgTeacherAvatar;
        this.imgLessonType = imgLessonType;
        this.rootLayout = rootLayout;
        this.tvCourseName = tvCourseName;
        this.tvCourseTitle = tvCourseTitle;
        this.tvEntranceTypeTag = tvEntranceTypeTag;
        this.tvLessonStatus = tvLessonStatus;
        this.llContainer = llContainer;
        this.tvLessonTitle = tvLessonTitle;
        this.tvLessonTypeTag = tvLessonTypeTag;
        this.groupLessonNotePrompt = groupLessonNotePrompt;
    }
}
