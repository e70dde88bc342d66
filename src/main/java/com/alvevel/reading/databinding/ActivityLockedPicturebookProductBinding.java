/*
 * Holds typed references to a layout's navigation bar and query grid view. A subclass constructor
 * locates these views and passes them in; they are declared non-null.
 */
package com.alvevel.reading.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityLockedPicturebookProductBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final QueryGridView gridView;

  protected ActivityLockedPicturebookProductBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navigationBar, QueryGridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.gridView = gridView;
  }
}
