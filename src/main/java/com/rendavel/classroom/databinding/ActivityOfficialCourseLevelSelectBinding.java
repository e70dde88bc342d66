/*
 * Abstract view binding that exposes a layout's ListView and NavigationBarNew as final non-null
 * fields. The constructor sets them once from views the subclass looks up, after passing the
 * binding component, root and local field count to ViewDataBinding.
 */
package com.rendavel.classroom.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class ActivityOfficialCourseLevelSelectBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  @NonNull
  public final NavigationBarNew navigationBar;

  protected ActivityOfficialCourseLevelSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView listView, NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navigationBar = navigationBar;
  }
}
