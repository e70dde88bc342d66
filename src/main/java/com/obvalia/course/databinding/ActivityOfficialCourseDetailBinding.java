/*
 * Holds sixteen final view references, named by single letters, and no variables. The constructor
 * passes the component, root and local field count to ViewDataBinding, then copies each argument
 * into the field of the same name.
 */
package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout w (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ActivityOfficialCourseDetailBinding extends ViewDataBinding {
  /**
   * Typed as plain View, as are c, j, p and s, so only View methods are reachable without a cast.
   */
  @NonNull
  public final android.view.View b;

  @NonNull
  public final android.view.View c;

  @NonNull
  public final android.widget.TextView d;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew e;

  @NonNull
  public final cn.cydevex.ui.widget.queryview.QueryListView2 f;

  @NonNull
  public final android.widget.TextView h;

  @NonNull
  public final android.widget.TextView i;

  @NonNull
  public final android.view.View j;

  @NonNull
  public final android.widget.TextView l;

  @NonNull
  public final android.widget.TextView m;

  @NonNull
  public final android.view.View p;

  @NonNull
  public final android.widget.TextView q;

  /**
   * r is the only field typed as a LinearLayout.
   */
  @NonNull
  public final android.widget.LinearLayout r;

  @NonNull
  public final android.view.View s;

  @NonNull
  public final android.widget.TextView t;

  @NonNull
  public final android.widget.TextView u;

  /**
   * The parameter order is the field order, so whoever builds this must pass the views in exactly
   * this sequence. The compiler would not catch a swap between two TextView arguments.
   */
  protected ActivityOfficialCourseDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View b, android.view.View c, android.widget.TextView d, com.obvalia.talk.baseui.widgets.NavigationBarNew e, cn.cydevex.ui.widget.queryview.QueryListView2 f, android.widget.TextView h, android.widget.TextView i, android.view.View j, android.widget.TextView l, android.widget.TextView m, android.view.View p, android.widget.TextView q, android.widget.LinearLayout r, android.view.View s, android.widget.TextView t, android.widget.TextView u) {
    super(_bindingComponent, _root, _localFieldCount);
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.h = h;
    this.i = i;
    this.j = j;
    this.l = l;
    this.m = m;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.u = u;
  }
}
