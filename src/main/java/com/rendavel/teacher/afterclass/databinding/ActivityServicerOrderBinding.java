/*
 * Holds view references of the servicer-order layout: a navigation bar, an abnormal icon, a count
 * badge, a title indicator and a pager. The constructor passes the base arguments to
 * ViewDataBinding and keeps only rootLayout; the other views it receives are not stored.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public abstract class ActivityServicerOrderBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  protected ActivityServicerOrderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBarNew navBar, ImageView imvAbnormalIcon,
      RelativeLayout rootLayout, ViewPagerIndicator svpiTitle, RedPointNumberView vCrumbNumber,
      ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
