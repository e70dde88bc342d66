/*
 * Declares the binding for the homework fragment layout, exposing its list view, navigation bar
 * and filter text view as final fields that FragmentHomeworkBindingImpl supplies after locating
 * them.
 */
package com.obvalia.junior_homework.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class FragmentHomeworkBinding extends ViewDataBinding {
  public final QueryListView2 listView;
  public final NavigationBarNew navBar;
  public final TextView tvFilter;
  
  
  /**
   * The navigationBar and headerText arguments become navBar and tvFilter.
   */
  protected FragmentHomeworkBinding(Object bindingComponent, View root, int localFieldCount,
      QueryListView2 listView, NavigationBarNew navigationBar, TextView headerText) {
    super(bindingComponent, root, localFieldCount);
    this.listView = listView;
    this.navBar = navigationBar;
    this.tvFilter = headerText;
  }
}
