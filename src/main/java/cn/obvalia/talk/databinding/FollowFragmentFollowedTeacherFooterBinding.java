/*
 * Base type for a view binding that exposes a GridViewInScrollView and a TextView of its layout as
 * public final fields, which the protected constructor fills after passing the binding component,
 * root and local field count to ViewDataBinding.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.GridViewInScrollView;

public abstract class FollowFragmentFollowedTeacherFooterBinding extends ViewDataBinding {
  @NonNull
  public final GridViewInScrollView recommendGrid;
  @NonNull
  public final TextView titleText;

  protected FollowFragmentFollowedTeacherFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridViewInScrollView gvRecommendTeacher, TextView tvFollowedTeacherTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recommendGrid = gvRecommendTeacher;
    this.titleText = tvFollowedTeacherTitle;
  }
}
