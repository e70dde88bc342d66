/*
 * Holds direct references to a grid-based search screen's search bar, result grid and empty-state
 * text. The generated Impl subclass passes in these views from the inflated layout, and the final
 * fields stay fixed after construction.
 */
package com.obvalia.search.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.obvalia.talk.baseui.widgets.SearchBar;

public abstract class ActivitySearchLiveCastBinding extends ViewDataBinding {
  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final QueryGridView2 resultGrid;

  @NonNull
  public final TextView emptyView;

  protected ActivitySearchLiveCastBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchBar searchBar, QueryGridView2 resultGrid, TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBar = searchBar;
    this.resultGrid = resultGrid;
    this.emptyView = emptyView;
  }
}
