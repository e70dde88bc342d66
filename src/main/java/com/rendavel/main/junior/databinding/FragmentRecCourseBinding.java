/*
 * Exposes a RecyclerView and an empty-state TextView as public final fields, set once by the
 * subclass constructor. The superclass holds the component, root and field count.
 */
package com.rendavel.main.junior.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class FragmentRecCourseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;

    protected FragmentRecCourseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

}
