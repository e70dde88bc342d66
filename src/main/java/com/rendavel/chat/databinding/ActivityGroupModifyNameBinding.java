package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_group_modify_name}, with the views that its screen (GroupModifyNameActivity) reads.
 */
public abstract class ActivityGroupModifyNameBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.EditText editText;
    @NonNull
    public final android.widget.Button button;

    protected ActivityGroupModifyNameBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout contentLayout, android.widget.EditText editText, android.widget.Button button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.editText = editText;
        this.button = button;
    }
}
