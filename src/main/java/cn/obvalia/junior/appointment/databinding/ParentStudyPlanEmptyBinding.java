package cn.obvalia.junior.appointment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout parent_study_plan_empty (the empty study plan). Written: the data-binding compiler makes it from the layout, which
 * the tree lacks; nothing in the tree reads a view of it, so the root only.
 */
public abstract class ParentStudyPlanEmptyBinding extends ViewDataBinding {
    protected ParentStudyPlanEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
