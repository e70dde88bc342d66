package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_group_modify_sign}, with the views that its screen (GroupModifySignActivity) reads.
 */
public abstract class ActivityGroupModifySignBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText editText;

    protected ActivityGroupModifySignBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
    }
}
