package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The teacher ratings' host screen (RatingDetailForTeacherActivity), which reads no view of it: the root only.
 */
public abstract class ActivityRatingDetailForTeacherBinding extends ViewDataBinding {
    protected ActivityRatingDetailForTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
