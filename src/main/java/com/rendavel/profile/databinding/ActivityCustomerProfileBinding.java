/*
 * Holds the views of the customer profile screen in public final fields, so callers read them
 * directly instead of looking each one up by id. A subclass passes in views that are already
 * inflated, and the protected constructor copies view1 through view33, in order, into a through G,
 * then stores view11 a second time as rootLayout. Beyond that, the class does nothing: dirty
 * tracking and rebinding are left to ViewDataBinding and the subclass.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_customer_profile (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). The constructor takes the views in the order its Impl hands them on; each is kept
 * in the field its screen reads, named by its place (the n-th view the n-th of a ... z, A ... Z, the
 * order of the shrunk fields; the screen's reads match each field's type), and the root also as rootLayout,
 * which the Impl reads.
 */
public abstract class ActivityCustomerProfileBinding extends ViewDataBinding {
  /**
   * rootLayout and k hold the same RelativeLayout object, so a change made through either field
   * shows through the other.
   */
  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout a;

  @NonNull
  public final android.widget.ImageView b;

  @NonNull
  public final android.widget.ImageView c;

  @NonNull
  public final android.widget.ImageView d;

  @NonNull
  public final android.widget.ImageView e;

  @NonNull
  public final android.widget.ImageView f;

  @NonNull
  public final android.widget.ImageView g;

  @NonNull
  public final android.widget.TextView h;

  /**
   * i is typed as a plain View, so callers can use only View methods on it without a cast.
   */
  @NonNull
  public final android.view.View i;

  @NonNull
  public final android.widget.ImageView j;

  @NonNull
  public final android.widget.RelativeLayout k;

  @NonNull
  public final androidx.appcompat.widget.Toolbar l;

  @NonNull
  public final android.widget.TextView m;

  @NonNull
  public final android.widget.TextView n;

  @NonNull
  public final android.widget.TextView o;

  @NonNull
  public final android.widget.TextView p;

  @NonNull
  public final android.widget.TextView q;

  @NonNull
  public final android.widget.TextView r;

  @NonNull
  public final android.widget.TextView s;

  @NonNull
  public final android.widget.TextView t;

  @NonNull
  public final android.widget.TextView u;

  @NonNull
  public final android.widget.TextView v;

  @NonNull
  public final android.widget.LinearLayout w;

  @NonNull
  public final android.widget.FrameLayout x;

  @NonNull
  public final android.widget.LinearLayout y;

  @NonNull
  public final android.widget.LinearLayout z;

  @NonNull
  public final android.widget.RelativeLayout A;

  @NonNull
  public final android.widget.LinearLayout B;

  @NonNull
  public final android.widget.LinearLayout C;

  @NonNull
  public final android.widget.LinearLayout D;

  @NonNull
  public final android.widget.LinearLayout E;

  @NonNull
  public final cn.cydevex.ui.widget.ViewPagerFixed F;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator G;

  /**
   * The parameter order is the contract with the subclass. Swapping two arguments of the same
   * type, such as two ImageViews or two TextViews, still compiles but fills the wrong fields; a
   * wrong type fails at compile time.
   */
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
    // The superclass has to be set up first. Every field is final, so each must be assigned
    // exactly once in this constructor or the class will not compile.
    super(_bindingComponent, _root, _localFieldCount);
    // The mapping runs in step: view1 goes to a, view26 to z, view27 to A and view33 to G. That
    // makes 26 lower-case and 7 upper-case fields, one for each of the 33 views.
    this.a = view1;
    this.b = view2;
    this.c = view3;
    this.d = view4;
    this.e = view5;
    this.f = view6;
    this.g = view7;
    this.h = view8;
    this.i = view9;
    this.j = view10;
    this.k = view11;
    this.l = view12;
    this.m = view13;
    this.n = view14;
    this.o = view15;
    this.p = view16;
    this.q = view17;
    this.r = view18;
    this.s = view19;
    this.t = view20;
    this.u = view21;
    this.v = view22;
    this.w = view23;
    this.x = view24;
    this.y = view25;
    this.z = view26;
    this.A = view27;
    this.B = view28;
    this.C = view29;
    this.D = view30;
    this.E = view31;
    this.F = view32;
    this.G = view33;
    // rootLayout takes view11 rather than view27, although both are RelativeLayouts; changing this
    // line changes which layout the rootLayout field refers to.
    this.rootLayout = view11;
  }
}
