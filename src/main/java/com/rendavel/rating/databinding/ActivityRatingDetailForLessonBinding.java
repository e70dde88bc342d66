/*
 * Keeps the lesson ratings layout's navigation bar and list view as public final fields, filled
 * once by the constructor from ActivityRatingDetailForLessonBindingImpl's mapped slots 1 and 2.
 * The local field count passes through to ViewDataBinding, and the subclass gives 0.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * A lesson's ratings (RatingDetailForLessonActivity): the navigation bar and the ratings' list; no variables.
 */
public abstract class ActivityRatingDetailForLessonBinding extends ViewDataBinding {
    @NonNull
    public final NavigationBarNew navigationBar;

    @NonNull
    public final QueryListView queryListView;

    protected ActivityRatingDetailForLessonBinding(Object _bindingComponent, View _root, int _localFieldCount, NavigationBarNew navigationBar, QueryListView queryListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.queryListView = queryListView;
    }
}
