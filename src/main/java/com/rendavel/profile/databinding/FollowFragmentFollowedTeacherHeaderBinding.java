/*
 * Abstract binding for the followed-teacher header layout. It exposes two TextViews, the title and
 * the no-followed-teacher message, assigned once in the constructor in that parameter order, which
 * subclasses must match.
 */
package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FollowFragmentFollowedTeacherHeaderBinding extends ViewDataBinding {

  @NonNull
  public final TextView tvFollowedTeacherTitle;

  @NonNull
  public final TextView tvNoFollowedTeacher;

  @SuppressWarnings("unchecked")
  protected FollowFragmentFollowedTeacherHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvFollowedTeacherTitle, TextView tvNoFollowedTeacher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFollowedTeacherTitle = tvFollowedTeacherTitle;
    this.tvNoFollowedTeacher = tvNoFollowedTeacher;
  }
}
