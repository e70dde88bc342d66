/*
 * Holds eighteen final view references for one inflated header layout, each set once by the
 * protected constructor and never reassigned. ViewHeaderCustomerProfileBindingImpl finds the views
 * and passes them in declaration order, while ViewDataBinding keeps the root and the local field
 * count. Callers then read the public fields directly.
 */
package com.rendavel.profile.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout view_header_customer_profile (written: the data-binding compiler makes it from the layout, and
 * the tree lacks it). It holds the views CustomerProfileDetailHeaderHolder reads, under the hidden
 * names its code reads them by (ids cph_<name> of its layout; types from what the code does with them).
 */
public abstract class ViewHeaderCustomerProfileBinding extends ViewDataBinding {
  /**
   * Each field's declared type is what the subclass casts its lookup to, so a view of another type
   * under the matching id fails with a ClassCastException when the binding is built.
   */
  @androidx.annotation.NonNull
  public final android.widget.LinearLayout a;

  @androidx.annotation.NonNull
  public final android.widget.GridView b;

  @androidx.annotation.NonNull
  public final android.widget.ListView c;

  @androidx.annotation.NonNull
  public final android.widget.TextView d;

  @androidx.annotation.NonNull
  public final android.widget.TextView e;

  /**
   * Typed only as View, so callers reach no widget-specific methods here without a cast of their
   * own.
   */
  @androidx.annotation.NonNull
  public final android.view.View f;

  @androidx.annotation.NonNull
  public final android.widget.TextView g;

  @androidx.annotation.NonNull
  public final android.view.View j;

  @androidx.annotation.NonNull
  public final android.widget.TextView l;

  @androidx.annotation.NonNull
  public final android.widget.TextView o;

  @androidx.annotation.NonNull
  public final android.widget.TextView p;

  @androidx.annotation.NonNull
  public final android.view.View q;

  @androidx.annotation.NonNull
  public final android.view.View r;

  @androidx.annotation.NonNull
  public final android.view.View s;

  @androidx.annotation.NonNull
  public final android.view.View t;

  @androidx.annotation.NonNull
  public final cn.cydevex.ui.widget.FlowLayout x;

  @androidx.annotation.NonNull
  public final android.view.View z;

  @androidx.annotation.NonNull
  public final android.view.View B;

  /**
   * Arguments are matched by position, not by name; swapping two of the same type, such as d and
   * e, would still compile but put each view in the other's field.
   */
  protected ViewHeaderCustomerProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout a,
      android.widget.GridView b,
      android.widget.ListView c,
      android.widget.TextView d,
      android.widget.TextView e,
      android.view.View f,
      android.widget.TextView g,
      android.view.View j,
      android.widget.TextView l,
      android.widget.TextView o,
      android.widget.TextView p,
      android.view.View q,
      android.view.View r,
      android.view.View s,
      android.view.View t,
      cn.cydevex.ui.widget.FlowLayout x,
      android.view.View z,
      android.view.View B) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.j = j;
    this.l = l;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.x = x;
    this.z = z;
    this.B = B;
  }
}
