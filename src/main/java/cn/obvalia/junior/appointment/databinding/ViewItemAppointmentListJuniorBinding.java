/*
 * Holds typed references to the junior list item's views plus one bindable Boolean, selected. The
 * protected constructor stores each view a subclass hands in. setSelected is left to that
 * subclass, which must write mSelected for getSelected to see the value, since getSelected reads
 * the field directly.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Binding of layout view_item_appointment_list_junior (the junior list item). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views in the order its Impl hands them.
 */
public abstract class ViewItemAppointmentListJuniorBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnJoinExperienceTip;

    @NonNull
    public final RelativeLayout btnJoinGroupLesson;

    @NonNull
    public final ImageView imgTeacherAvatar;

    @NonNull
    public final TextView btnLessonEnter;

    /**
     * The status text sits in this FrameLayout, so the whole status area can be shown or hidden as
     * one view.
     */
    @NonNull
    public final FrameLayout tvLessonStatusContainer;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView tvCourseName;

    @NonNull
    public final TextView tvCourseTitle;

    @NonNull
    public final TextView tvEntranceTypeTag;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvLessonStatus;

    @NonNull
    public final TextView tvLessonTypeTag;

    @NonNull
    public final TextView tvTeacherName;

    @NonNull
    public final TextView tvTutorLabel;

    @Bindable
    protected Boolean mSelected;

    /**
     * Views arrive by position, and btnJoinGroupLesson and rootLayout are both RelativeLayout, so
     * swapping them at the call site would still compile.
     */
    protected ViewItemAppointmentListJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnJoinExperienceTip
        , RelativeLayout btnJoinGroupLesson
        , ImageView imgTeacherAvatar
        , TextView btnLessonEnter
        , FrameLayout tvLessonStatusContainer
        , RelativeLayout rootLayout
        , TextView tvCourseName
        , TextView tvCourseTitle
        , TextView tvEntranceTypeTag
        , TextView tvHint
        , TextView tvLessonStatus
        , TextView tvLessonTypeTag
        , TextView tvTeacherName
        , TextView tvTutorLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnJoinExperienceTip = btnJoinExperienceTip;
        this.btnJoinGroupLesson = btnJoinGroupLesson;
        this.imgTeacherAvatar = imgTeacherAvatar;
        this.btnLessonEnter = btnLessonEnter;
        this.tvLessonStatusContainer = tvLessonStatusContainer;
        this.rootLayout = rootLayout;
        this.tvCourseName = tvCourseName;
        this.tvCourseTitle = tvCourseTitle;
        this.tvEntranceTypeTag = tvEntranceTypeTag;
        this.tvHint = tvHint;
        this.tvLessonStatus = tvLessonStatus;
        this.tvLessonTypeTag = tvLessonTypeTag;
        this.tvTeacherName = tvTeacherName;
        this.tvTutorLabel = tvTutorLabel;
    }

    /**
     * Abstract, so the subclass decides how a new value is stored and rebound; null is allowed.
     */
    public abstract void setSelected(@Nullable Boolean selected);

    @Nullable
    public Boolean getSelected() {
        return mSelected;
    }
}
