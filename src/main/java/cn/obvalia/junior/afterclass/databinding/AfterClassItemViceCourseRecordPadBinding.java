/*
 * Holds final, non-null references to the six views of one course-record item, including a
 * CornerImageView and a date TextView. A subclass passes the views once through the protected
 * constructor, and callers then read the fields directly.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.TextView;
import cn.obvalia.talk.utils.widgets.CornerImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of after_class_item_vice_course_record_pad (written: the data-binding compiler makes it), with the views its callers read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AfterClassItemViceCourseRecordPadBinding extends ViewDataBinding {
    @NonNull
    public final View tvTagTestLesson;
    @NonNull
    public final CornerImageView ivPoster;
    @NonNull
    public final TextView tvCourseName;
    @NonNull
    public final TextView tvLessonName;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvDate;

    // Subclasses must pass the views in this exact order. Four parameters are TextViews, so
    // swapping two would compile yet attach the wrong view to a field.
    protected AfterClassItemViceCourseRecordPadBinding(Object _bindingComponent, View _root, int _localFieldCount, View tvTagTestLesson, CornerImageView ivPoster, TextView tvCourseName, TextView tvLessonName, TextView tvTime, TextView tvDate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTagTestLesson = tvTagTestLesson;
        this.ivPoster = ivPoster;
        this.tvCourseName = tvCourseName;
        this.tvLessonName = tvLessonName;
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }
}
