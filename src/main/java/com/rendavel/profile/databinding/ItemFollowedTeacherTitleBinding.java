package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout item_followed_teacher_title (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it), with the views its code reads: titleText.
 */
public abstract class ItemFollowedTeacherTitleBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView titleText;

  protected ItemFollowedTeacherTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }
}
