/*
 * Holds direct references to the group search screen's views: the search bar, the result list, the
 * root layout, a title text and a content container. The generated Impl subclass passes in these
 * views from the inflated layout. The final fields stay fixed after construction, so callers reach
 * the views without lookups.
 */
package com.obvalia.search.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.SearchBar;

public abstract class ActivitySearchGroupBinding extends ViewDataBinding {
  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final QueryListView resultList;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final FrameLayout contentContainer;

  protected ActivitySearchGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchBar searchBar, QueryListView resultList, RelativeLayout rootLayout,
      TextView titleView, FrameLayout contentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBar = searchBar;
    this.resultList = resultList;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.contentContainer = contentContainer;
  }
}
