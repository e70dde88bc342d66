package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_customer_profile (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). The constructor takes the views in the order its Impl hands them on; of
 * them, only the root, which the Impl reads, is kept.
 */
public abstract class ActivityCustomerProfileBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  protected ActivityCustomerProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.appbar.AppBarLayout view1,
      android.widget.ImageView view2,
      android.widget.ImageView view3,
      android.widget.ImageView view4,
      android.widget.ImageView view5,
      android.widget.ImageView view6,
      android.widget.ImageView view7,
      android.widget.TextView view8,
      android.view.View view9,
      android.widget.ImageView view10,
      android.widget.RelativeLayout view11,
      androidx.appcompat.widget.Toolbar view12,
      android.widget.TextView view13,
      android.widget.TextView view14,
      android.widget.TextView view15,
      android.widget.TextView view16,
      android.widget.TextView view17,
      android.widget.TextView view18,
      android.widget.TextView view19,
      android.widget.TextView view20,
      android.widget.TextView view21,
      android.widget.TextView view22,
      android.widget.LinearLayout view23,
      android.widget.FrameLayout view24,
      android.widget.LinearLayout view25,
      android.widget.LinearLayout view26,
      android.widget.RelativeLayout view27,
      android.widget.LinearLayout view28,
      android.widget.LinearLayout view29,
      android.widget.LinearLayout view30,
      android.widget.LinearLayout view31,
      cn.cydevex.ui.widget.ViewPagerFixed view32,
      com.obvalia.talk.baseui.widgets.ViewPagerIndicator view33) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = view11;
  }
}
