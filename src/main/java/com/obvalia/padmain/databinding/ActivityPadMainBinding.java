/*
 * Holds the pad main activity layout's views that have ids as public final fields, typed by their
 * widget classes. A subclass passes the views in through the protected constructor, which hands
 * the binding component, root and local field count to ViewDataBinding and then stores each view
 * once, so no field changes after construction.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_pad_main.xml that have ids, in the order the binding class takes them.
 */
public abstract class ActivityPadMainBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout relativeLayout;

  @NonNull
  public final android.widget.FrameLayout frameLayout;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.widget.ImageView courseIcon;

  @NonNull
  public final android.widget.TextView homeLabel;

  @NonNull
  public final android.widget.LinearLayout bottomBar;

  @NonNull
  public final android.widget.RadioGroup tabGroup;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NoScrollViewPager viewPager;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  public final android.widget.RadioButton homeTab;

  @NonNull
  public final android.widget.RadioButton courseTab;

  @NonNull
  public final android.widget.ImageView profileIcon;

  @NonNull
  public final android.widget.TextView profileLabel;

  @NonNull
  public final android.widget.RadioButton secondTabA;

  @NonNull
  public final android.widget.RadioButton secondTabB;

  @NonNull
  public final android.view.View bottomDivider;

  /**
   * Views arrive by position, and homeTab, courseTab, secondTabA and secondTabB are all
   * RadioButtons, so swapping two of them here or in a caller still compiles but binds the wrong
   * tab; keep parameter order matched to the order callers pass.
   */
  protected ActivityPadMainBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.RelativeLayout relativeLayout
      , android.widget.FrameLayout frameLayout
      , android.view.View divider
      , android.widget.ImageView courseIcon
      , android.widget.TextView homeLabel
      , android.widget.LinearLayout bottomBar
      , android.widget.RadioGroup tabGroup
      , com.obvalia.talk.baseui.widgets.NoScrollViewPager viewPager
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      , android.widget.RadioButton homeTab
      , android.widget.RadioButton courseTab
      , android.widget.ImageView profileIcon
      , android.widget.TextView profileLabel
      , android.widget.RadioButton secondTabA
      , android.widget.RadioButton secondTabB
      , android.view.View bottomDivider
  ) {
    // ViewDataBinding takes the component, root and count of observed local fields first, and each
    // view below is stored only after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeLayout = relativeLayout;
    this.frameLayout = frameLayout;
    this.divider = divider;
    this.courseIcon = courseIcon;
    this.homeLabel = homeLabel;
    this.bottomBar = bottomBar;
    this.tabGroup = tabGroup;
    this.viewPager = viewPager;
    this.rootLayout = rootLayout;
    this.homeTab = homeTab;
    this.courseTab = courseTab;
    this.profileIcon = profileIcon;
    this.profileLabel = profileLabel;
    this.secondTabA = secondTabA;
    this.secondTabB = secondTabB;
    this.bottomDivider = bottomDivider;
  }
}
