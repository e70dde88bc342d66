/*
 * Holds direct references to the combined search screen's search bar, top layout and content
 * layout. The generated Impl subclass passes in these views from the inflated layout, and the
 * final fields never change after that.
 */
package com.obvalia.search.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.SearchBar;

public abstract class ActivityCombineSearchBinding extends ViewDataBinding {
  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  protected ActivityCombineSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchBar searchBar, RelativeLayout topLayout,
      RelativeLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBar = searchBar;
    this.topLayout = topLayout;
    this.contentLayout = contentLayout;
  }
}
