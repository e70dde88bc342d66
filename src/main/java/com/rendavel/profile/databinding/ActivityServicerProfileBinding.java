/*
 * Holds the views of the servicer profile screen in public final fields, so callers use them
 * without lookups by id. A subclass passes in views that are already inflated; the protected
 * constructor copies view1 through view42, in order, into a through P, then stores view14 again as
 * rootLayout. Binding state, dirty flags and rebinding are handled by ViewDataBinding and the
 * subclass, not here.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_servicer_profile (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). The constructor takes the views in the order its Impl hands them on; each is kept
 * in the field its screen reads, named by its place (the n-th view the n-th of a ... z, A ... Z, the
 * order of the shrunk fields; the screen's reads match each field's type), and the root also as rootLayout,
 * which the Impl reads.
 */
public abstract class ActivityServicerProfileBinding extends ViewDataBinding {
  /**
   * rootLayout and n are the same RelativeLayout object, so work done through one is seen through
   * the other.
   */
  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout a;

  /**
   * b holds the ViewPagerIndicator and sits second in the order, while the ViewPagerFixed is the
   * last field, P.
   */
  @NonNull
  public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator b;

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
  public final android.widget.ImageView h;

  @NonNull
  public final android.widget.ImageView i;

  @NonNull
  public final android.widget.ImageView j;

  @NonNull
  public final android.widget.TextView k;

  @NonNull
  public final android.view.View l;

  @NonNull
  public final android.widget.ImageView m;

  @NonNull
  public final android.widget.RelativeLayout n;

  @NonNull
  public final androidx.appcompat.widget.Toolbar o;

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
  public final android.widget.TextView w;

  @NonNull
  public final android.widget.TextView x;

  @NonNull
  public final android.widget.TextView y;

  @NonNull
  public final android.widget.TextView z;

  @NonNull
  public final android.widget.TextView A;

  @NonNull
  public final android.widget.TextView B;

  @NonNull
  public final android.widget.TextView C;

  @NonNull
  public final android.widget.TextView D;

  @NonNull
  public final android.widget.TextView E;

  /**
   * F is the only field typed as StatusView in this class.
   */
  @NonNull
  public final com.obvalia.baselogic.widgets.StatusView F;

  @NonNull
  public final android.widget.LinearLayout G;

  @NonNull
  public final android.widget.FrameLayout H;

  @NonNull
  public final android.widget.LinearLayout I;

  @NonNull
  public final android.widget.FrameLayout J;

  @NonNull
  public final android.widget.LinearLayout K;

  @NonNull
  public final android.widget.LinearLayout L;

  @NonNull
  public final android.widget.LinearLayout M;

  @NonNull
  public final android.widget.LinearLayout N;

  /**
   * O, like l, is typed as a plain View, so only View methods apply to it without a cast.
   */
  @NonNull
  public final android.view.View O;

  @NonNull
  public final cn.cydevex.ui.widget.ViewPagerFixed P;

  /**
   * The order of the parameters must match the order in which the subclass passes views. Among the
   * many ImageView and TextView arguments, a swap still compiles and quietly fills the wrong
   * field.
   */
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
    // The superclass is set up before any field. Because the fields are final, each must be
    // assigned exactly once below.
    super(_bindingComponent, _root, _localFieldCount);
    // The mapping runs in step: view1 goes to a, view26 to z, view27 to A and view42 to P. That
    // makes 26 lower-case and 16 upper-case fields, one for each of the 42 views.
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
    this.H = view34;
    this.I = view35;
    this.J = view36;
    this.K = view37;
    this.L = view38;
    this.M = view39;
    this.N = view40;
    this.O = view41;
    this.P = view42;
    // view14 is the only RelativeLayout parameter, so rootLayout and n always end up holding the
    // same view.
    this.rootLayout = view14;
  }
}
