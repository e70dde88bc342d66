/*
 * Holds typed references to the sinology list item's fourteen views, assigned once by the
 * protected constructor in a subclass's argument order. It declares no binding variables, so
 * callers set all content through these fields.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binding of layout view_item_appointment_list_junior_sinology (the sinology list item). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views in the order its Impl hands them.
 */
public abstract class ViewItemAppointmentListJuniorSinologyBinding extends ViewDataBinding {
    /**
     * A ConstraintLayout like rootLayout, so the two differ only by position in the constructor.
     */
    @NonNull
    public final ConstraintLayout btnJoinGroupLesson;

    @NonNull
    public final ImageView imgTeacherAvatar;

    @NonNull
    public final ImageView imgLessonType;

    /**
     * Unlike the Singapore item, this llContainer is a LinearLayout that can hold children.
     */
    @NonNull
    public final LinearLayout llContainer;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView btnLessonEnter;

    @NonNull
    public final TextView tvCourseName;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvLessonStatus;

    @NonNull
    public final TextView tvLessonTime;

    @NonNull
    public final TextView tvLessonTitle;

    @NonNull
    public final TextView tvLessonTypeTag;

    @NonNull
    public final TextView tvTeacherName;

    /**
     * Typed only as View, so only its visibility, listeners or background can be set without a
     * cast.
     */
    @NonNull
    public final View groupLessonNotePrompt;

    /**
     * Two ConstraintLayouts come first and fifth, and seven TextViews follow, so an argument
     * swapped within either type still compiles but binds the wrong view.
     */
    protected ViewItemAppointmentListJuniorSinologyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout btnJoinGroupLesson
        , ImageView imgTeacherAvatar
        , ImageView imgLessonType
        , LinearLayout llContainer
        , ConstraintLayout rootLayout
        , TextView btnLessonEnter
        , TextView tvCourseName
        , TextView tvHint
        , TextView tvLessonStatus
        , TextView tvLessonTime
        , TextView tvLessonTitle
        , TextView tvLessonTypeTag
        , TextView tvTeacherName
        , View groupLessonNotePrompt) {
        // ViewDataBinding receives the root and local field count before the fields are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnJoinGroupLesson = btnJoinGroupLesson;
        this.imgTeacherAvatar = imgTeacherAvatar;
        this.imgLessonType = imgLessonType;
        this.llContainer = llContainer;
        this.rootLayout = rootLayout;
        this.btnLessonEnter = btnLessonEnter;
        this.tvCourseName = tvCourseName;
        this.tvHint = tvHint;
        this.tvLessonStatus = tvLessonStatus;
        this.tvLessonTime = tvLessonTime;
        this.tvLessonTitle = tvLessonTitle;
        this.tvLessonTypeTag = tvLessonTypeTag;
        this.tvTeacherName = tvTeacherName;
        this.groupLessonNotePrompt = groupLessonNotePrompt;
    }
}
