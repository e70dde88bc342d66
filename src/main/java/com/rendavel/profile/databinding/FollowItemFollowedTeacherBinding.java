package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout follow_item_followed_teacher (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it), with the views its code reads: containerView, avatarView, titleView, nameView.
 */
public abstract class FollowItemFollowedTeacherBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout containerView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.CornerImageView avatarView;

  @NonNull
  public final android.widget.TextView titleView;

  @NonNull
  public final android.widget.TextView nameView;

  protected FollowItemFollowedTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout containerView, com.obvalia.talk.baseui.widgets.CornerImageView avatarView, android.widget.TextView titleView, android.widget.TextView nameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerView = containerView;
    this.avatarView = avatarView;
    this.titleView = titleView;
    this.nameView = nameView;
  }
}
