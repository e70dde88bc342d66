/*
 * Holds typed references to the training list item's twelve views plus a bindable Boolean,
 * selected. The protected constructor stores the views in a subclass's argument order. setSelected
 * is abstract, and getSelected returns mSelected as stored, so the subclass must write that field.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding of layout view_item_appointment_list_junior_training (the training list item). Written: the data-binding compiler makes it from the layout,
 * which the tree lacks; the views in the order its Impl hands them.
 */
public abstract class ViewItemAppointmentListJuniorTrainingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgTeacherAvatar;

    @NonNull
    public final TextView btnLessonEnter;

    @NonNull
    public final TextView tvCourseName;

    @NonNull
    public final TextView tvCourseTitle;

    @NonNull
    public final TextView tvLessonStatus;

    @NonNull
    public final TextView tvLessonTime;

    @NonNull
    public final TextView tvLessonTitle;

    @NonNull
    public final TextView tvLessonTypeTag;

    /**
     * Typed only as View here, so callers can toggle or click it but not set text without a cast.
     */
    @NonNull
    public final View btnJoinGroupLesson;

    @NonNull
    public final TextView tvTutorLabel;

    /**
     * The top and bottom lines are plain Views, so only visibility or size can change on them.
     */
    @NonNull
    public final View viewTopLine;

    @NonNull
    public final View viewBottomLine;

    @Bindable
    protected Boolean mSelected;

    /**
     * viewTopLine comes before viewBottomLine here, the reverse of the customer item. Both are
     * View, so a swap compiles silently.
     */
    protected ViewItemAppointmentListJuniorTrainingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgTeacherAvatar
        , TextView btnLessonEnter
        , TextView tvCourseName
        , TextView tvCourseTitle
        , TextView tvLessonStatus
        , TextView tvLessonTime
        , TextView tvLessonTitle
        , TextView tvLessonTypeTag
        , View btnJoinGroupLesson
        , TextView tvTutorLabel
        , View viewTopLine
        , View viewBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgTeacherAvatar = imgTeacherAvatar;
        this.btnLessonEnter = btnLessonEnter;
        this.tvCourseName = tvCourseName;
        this.tvCourseTitle = tvCourseTitle;
        this.tvLessonStatus = tvLessonStatus;
        this.tvLessonTime = tvLessonTime;
        this.tvLessonTitle = tvLessonTitle;
        this.tvLessonTypeTag = tvLessonTypeTag;
        this.btnJoinGroupLesson = btnJoinGroupLesson;
        this.tvTutorLabel = tvTutorLabel;
        this.viewTopLine = viewTopLine;
        this.viewBottomLine = viewBottomLine;
    }

    /**
     * The subclass must store the value in mSelected and trigger a rebind; null is accepted.
     */
    public abstract void setSelected(@Nullable Boolean selected);

    @Nullable
    public Boolean getSelected() {
        return mSelected;
    }
}
