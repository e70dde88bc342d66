/*
 * Keeps final references to five views of a training course-record row, set once by the subclass
 * constructor. Four are TextViews and one is the ImageView ivTeacherAvatar. Callers read them
 * directly to fill the row.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_vice_course_record_training (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemViceCourseRecordTrainingBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCoursetime;
    @NonNull
    public final TextView tvCourseName;
    @NonNull
    public final TextView tvDateTime;
    @NonNull
    public final TextView tvLessonName;
    @NonNull
    public final ImageView ivTeacherAvatar;

    // The first three arguments go to ViewDataBinding unchanged; the five views follow in the
    // order the subclass reads them from its bindings array, slots 1 to 5.
    protected AfterClassItemViceCourseRecordTrainingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCoursetime, TextView tvCourseName, TextView tvDateTime, TextView tvLessonName, ImageView ivTeacherAvatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCoursetime = tvCoursetime;
        this.tvCourseName = tvCourseName;
        this.tvDateTime = tvDateTime;
        this.tvLessonName = tvLessonName;
        this.ivTeacherAvatar = ivTeacherAvatar;
    }
}
