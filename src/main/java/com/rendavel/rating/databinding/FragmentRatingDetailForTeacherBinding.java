/*
 * Exposes a layout's navigation bar and query list view as public final fields, fixed once in the
 * constructor. FragmentRatingDetailForTeacherBindingImpl finds those views and passes them up with
 * the binding component, root and local field count.
 */
package com.rendavel.rating.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class FragmentRatingDetailForTeacherBinding extends ViewDataBinding {
    @NonNull
    public final NavigationBarNew navigationBar;
    @NonNull
    public final QueryListView queryListView;

    protected FragmentRatingDetailForTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount, NavigationBarNew navigationBar, QueryListView queryListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.queryListView = queryListView;
    }

}
