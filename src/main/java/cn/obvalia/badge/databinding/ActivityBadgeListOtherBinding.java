/*
 * Holds typed references to the three views of one screen layout: a grid view with header and
 * footer support, a navigation bar and the root relative layout. Callers can reach these views
 * directly instead of looking them up, while the base binding class handles rebinding.
 */
package cn.obvalia.badge.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public abstract class ActivityBadgeListOtherBinding extends ViewDataBinding {
  @NonNull
  public final GridViewWithHeaderAndFooter gridView;
  @NonNull
  public final NavigationBarNew navigationBar;
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * The three views must already be resolved and cast by the subclass; they are stored once in
   * final fields and never reassigned.
   */
  protected ActivityBadgeListOtherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridViewWithHeaderAndFooter gridView, NavigationBarNew navigationBar,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.navigationBar = navigationBar;
    this.rootLayout = rootLayout;
  }
}
