/*
 * Holds typed references to a layout's navigation bar, query grid view and root RelativeLayout. A
 * subclass constructor locates them and passes them in; all three are declared non-null.
 */
package com.alvevel.reading.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityPictureBookExplainBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBarNew navigationBar;

  @NonNull
  public final QueryGridView gridView;

  @NonNull
  public final RelativeLayout contentLayout;

  protected ActivityPictureBookExplainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navigationBar, QueryGridView gridView,
      RelativeLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.gridView = gridView;
    this.contentLayout = contentLayout;
  }
}
