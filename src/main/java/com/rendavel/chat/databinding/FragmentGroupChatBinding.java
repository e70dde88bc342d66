/*
 * Holds the seven views of layout fragment_group_chat as public final fields, set once by the
 * protected constructor from the concrete binding's view lookups. rootLayout receives the layout's
 * root view itself, so callers reach the root through a typed LinearLayout field.
 */
package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code fragment_group_chat}, with the views that the classroom chat reads.
 */
public abstract class FragmentGroupChatBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.ImageView leftImage;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView rightImage;
    @NonNull
    public final android.widget.FrameLayout bottomPanel;
    @NonNull
    public final android.widget.ListView messageList;
    @NonNull
    public final android.widget.LinearLayout bottomDivider;

    protected FragmentGroupChatBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout rootLayout, android.widget.ImageView leftImage, android.widget.TextView titleText, android.widget.ImageView rightImage, android.widget.FrameLayout bottomPanel, android.widget.ListView messageList, android.widget.LinearLayout bottomDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
        this.titleText = titleText;
        this.rightImage = rightImage;
        this.bottomPanel = bottomPanel;
        this.messageList = messageList;
        this.bottomDivider = bottomDivider;
    }
}
