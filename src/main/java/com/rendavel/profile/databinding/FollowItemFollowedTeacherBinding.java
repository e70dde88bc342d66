package com.rendavel.profile.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout follow_item_followed_teacher (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). Only the module's mapper creates it; no built code reads its views, so it
 * holds none.
 */
public abstract class FollowItemFollowedTeacherBinding extends ViewDataBinding {
  protected FollowItemFollowedTeacherBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
