/*
 * Exposes its layout's navigation bar, grid, root and title text as final fields. They are set
 * once through the protected constructor, which a concrete subclass calls after locating each view
 * in the inflated tree. The local field count goes straight to ViewDataBinding.
 */
package com.rendavel.profile.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityServicerListBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final QueryGridView2 gridView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter order fixes which cast slot lands in which field, so a subclass must pass the views
   * in exactly this sequence.
   */
  protected ActivityServicerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBarNew navigationBar, QueryGridView2 gridView, RelativeLayout rootLayout,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.gridView = gridView;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }
}
