/*
 * Base type for a view binding that exposes two TextViews of its layout as followedTitle and
 * noFollowedTip, set by the protected constructor after ViewDataBinding gets the binding
 * component, root and local field count.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FollowFragmentFollowedTeacherHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView followedTitle;
  @NonNull
  public final TextView noFollowedTip;

  protected FollowFragmentFollowedTeacherHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvFollowedTeacherTitle, TextView tvNoFollowedTeacher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.followedTitle = tvFollowedTeacherTitle;
    this.noFollowedTip = tvNoFollowedTeacher;
  }
}
