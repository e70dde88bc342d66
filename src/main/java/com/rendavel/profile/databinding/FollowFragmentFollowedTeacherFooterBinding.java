/*
 * Abstract binding for the followed-teacher footer layout. It exposes the title TextView and a
 * GridViewInScrollView as final fields, assigned once in the constructor, which takes the grid
 * before the title; a subclass must pass them in that order.
 */
package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

public abstract class FollowFragmentFollowedTeacherFooterBinding extends ViewDataBinding {

  @NonNull
  public final GridViewInScrollView gvRecommendTeacher;

  @NonNull
  public final TextView tvFollowedTeacherTitle;

  @SuppressWarnings("unchecked")
  protected FollowFragmentFollowedTeacherFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridViewInScrollView gvRecommendTeacher,
      TextView tvFollowedTeacherTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gvRecommendTeacher = gvRecommendTeacher;
    this.tvFollowedTeacherTitle = tvFollowedTeacherTitle;
  }
}
