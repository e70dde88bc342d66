/*
 * Declares the seven views of activity_group_apply that a screen reads: an avatar, four text
 * lines, a clickable frame and its label. The subclass finds these views and passes them in
 * through the constructor, and the fields are final and set once.
 */
package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code activity_group_apply}, with the views that its screen reads.
 */
public abstract class ActivityGroupApplyBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView memberCountText;
    @NonNull
    public final android.widget.TextView ownerText;
    @NonNull
    public final android.widget.TextView signText;
    /**
     * The button is a FrameLayout, which has no text of its own, so its label is changed through
     * applyButtonText.
     */
    @NonNull
    public final android.widget.FrameLayout applyButton;
    @NonNull
    public final android.widget.TextView applyButtonText;

    /**
     * The argument order here must match the order in which the subclass passes its casts of
     * bindings[1] to bindings[7]; swapping two arguments of the same type would wire the wrong
     * view without any error.
     */
    protected ActivityGroupApplyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView avatarImage, android.widget.TextView nameText, android.widget.TextView memberCountText, android.widget.TextView ownerText, android.widget.TextView signText, android.widget.FrameLayout applyButton, android.widget.TextView applyButtonText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.memberCountText = memberCountText;
        this.ownerText = ownerText;
        this.signText = signText;
        this.applyButton = applyButton;
        this.applyButtonText = applyButtonText;
    }
}
