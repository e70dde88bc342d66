/*
 * Declares the views of fragment_main_pad that a subclass fills in. The constructor takes the 17
 * views as positional arguments after the binding component, root and local field count, and
 * stores each one in a final public field. Callers read the views through these fields. Because
 * the arguments go by position, a subclass must pass them in the declared order: passing two views
 * of the same type the wrong way round still compiles and swaps the fields. The fields are final,
 * so they are fixed once the constructor returns.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentMainPadBinding extends ViewDataBinding {
  public final android.widget.RelativeLayout relativeLayout;
  public final android.widget.FrameLayout frameLayout;
  public final android.view.View divider;
  public final android.widget.ImageView homeIcon;
  public final android.widget.ImageView courseIcon;
  public final android.widget.TextView homeLabel;
  public final android.widget.LinearLayout bottomBar;
  public final android.widget.RadioGroup tabGroup;
  public final com.obvalia.talk.baseui.widgets.NoScrollViewPager viewPager;
  /**
   * The root ConstraintLayout, which the subclass takes from slot 0 of its bindings array.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  /**
   * homeTab, courseTab, secondTabA and secondTabB are all RadioButtons, so only the argument order
   * tells them apart.
   */
  public final android.widget.RadioButton homeTab;
  public final android.widget.RadioButton courseTab;
  public final android.widget.ImageView profileIcon;
  public final android.widget.TextView profileLabel;
  public final android.widget.RadioButton secondTabA;
  public final android.widget.RadioButton secondTabB;
  public final android.view.View bottomDivider;
  /**
   * _localFieldCount goes to ViewDataBinding unchanged; the subclass passes 0.
   */
  protected FragmentMainPadBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.RelativeLayout relativeLayout
      , android.widget.FrameLayout frameLayout
      , android.view.View divider
      , android.widget.ImageView homeIcon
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
    // Must come first; each view is then stored in the field of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeLayout = relativeLayout;
    this.frameLayout = frameLayout;
    this.divider = divider;
    this.homeIcon = homeIcon;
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
