package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_servicer_profile (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). The constructor takes the views in the order its Impl hands them on; of
 * them, only the root, which the Impl reads, is kept.
 */
public abstract class ActivityServicerProfileBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  protected ActivityServicerProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.appbar.AppBarLayout view1,
      com.obvalia.talk.baseui.widgets.ViewPagerIndicator view2,
      android.widget.ImageView view3,
      android.widget.ImageView view4,
      android.widget.ImageView view5,
      android.widget.ImageView view6,
      android.widget.ImageView view7,
      android.widget.ImageView view8,
      android.widget.ImageView view9,
      android.widget.ImageView view10,
      android.widget.TextView view11,
      android.view.View view12,
      android.widget.ImageView view13,
      android.widget.RelativeLayout view14,
      androidx.appcompat.widget.Toolbar view15,
      android.widget.TextView view16,
      android.widget.TextView view17,
      android.widget.TextView view18,
      android.widget.TextView view19,
      android.widget.TextView view20,
      android.widget.TextView view21,
      android.widget.TextView view22,
      android.widget.TextView view23,
      android.widget.TextView view24,
      android.widget.TextView view25,
      android.widget.TextView view26,
      android.widget.TextView view27,
      android.widget.TextView view28,
      android.widget.TextView view29,
      android.widget.TextView view30,
      android.widget.TextView view31,
      com.obvalia.baselogic.widgets.StatusView view32,
      android.widget.LinearLayout view33,
      android.widget.FrameLayout view34,
      android.widget.LinearLayout view35,
      android.widget.FrameLayout view36,
      android.widget.LinearLayout view37,
      android.widget.LinearLayout view38,
      android.widget.LinearLayout view39,
      android.widget.LinearLayout view40,
      android.view.View view41,
      cn.cydevex.ui.widget.ViewPagerFixed view42) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = view14;
  }
}
