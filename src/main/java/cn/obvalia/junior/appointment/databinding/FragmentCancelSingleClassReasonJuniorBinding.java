/*
 * Holds typed references to the ten views of the cancel-reason page, so code can reach them
 * without looking each one up by id. The concrete subclass finds the views in the inflated tree
 * and passes them to the constructor in a fixed order, and the fields never change after that.
 */
package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout fragment_cancel_single_class_reason_junior (a cancel page). Written: the data-binding compiler makes it from the layout, which the tree lacks.
 */
public abstract class FragmentCancelSingleClassReasonJuniorBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clClassInfo;
    @NonNull
    public final TextView tvCourseName;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvLessonTip;
    @NonNull
    public final TextView tvReason;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ConstraintLayout clReasonContainer;
    @NonNull
    public final RecyclerView rvReasons;
    @NonNull
    public final TextView tvSubmit;

    /**
     * Takes the views in the same order as the subclass's id slots 1 to 10. Swapping two arguments
     * of the same type, such as two of the TextViews, would still compile but would bind the wrong
     * view.
     */
    protected FragmentCancelSingleClassReasonJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clClassInfo
        , TextView tvCourseName
        , TextView tvDate
        , TextView tvTime
        , TextView tvLessonTip
        , TextView tvReason
        , ImageView ivArrow
        , ConstraintLayout clReasonContainer
        , RecyclerView rvReasons
        , TextView tvSubmit) {
        // Passes the local field count on to ViewDataBinding. The subclass gives 0 because nothing
        // is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.clClassInfo = clClassInfo;
        this.tvCourseName = tvCourseName;
        this.tvDate = tvDate;
        this.tvTime = tvTime;
        this.tvLessonTip = tvLessonTip;
        this.tvReason = tvReason;
        this.ivArrow = ivArrow;
        this.clReasonContainer = clReasonContainer;
        this.rvReasons = rvReasons;
        this.tvSubmit = tvSubmit;
    }
}
