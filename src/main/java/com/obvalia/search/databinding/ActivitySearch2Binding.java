/*
 * Holds direct references to a search screen's search bar, result list and empty-state text. The
 * generated Impl subclass passes in these views from the inflated layout, and the final fields
 * stay fixed after construction.
 */
package com.obvalia.search.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.SearchBar;

public abstract class ActivitySearch2Binding extends ViewDataBinding {
  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final QueryListView2 resultList;

  @NonNull
  public final TextView emptyView;

  protected ActivitySearch2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchBar searchBar, QueryListView2 resultList, TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBar = searchBar;
    this.resultList = resultList;
    this.emptyView = emptyView;
  }
}
