/*
 * Holds view references of the abnormal-records layout: a navigation bar, a title indicator and a
 * pager. Of the views the subclass passes in, only rootLayout is kept as a field.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class ActivityAbnormalRecordsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  protected ActivityAbnormalRecordsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBar navBar, RelativeLayout rootLayout,
      ViewPagerIndicator svpiTitle, ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
