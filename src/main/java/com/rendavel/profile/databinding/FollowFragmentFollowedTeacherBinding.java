/*
 * Exposes a RecyclerView as a final field. A subclass sets it once through the protected
 * constructor, and the local field count is handed straight to ViewDataBinding.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FollowFragmentFollowedTeacherBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected FollowFragmentFollowedTeacherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
