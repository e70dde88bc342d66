/*
 * Holds the view references for the official-course teacher-selection layout, which exposes only
 * its root ConstraintLayout. A subclass supplies that view after mapping the inflated tree.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityOfficialCourseSelectTeacherNewBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    protected ActivityOfficialCourseSelectTeacherNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                            ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
