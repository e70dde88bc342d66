/*
 * Holds thirteen views as final fields, each assigned once in the constructor: two LinearLayouts,
 * seven TextViews and four plain Views.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout s (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class MathHomeTaskTipCardBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout a;

  @NonNull
  public final android.widget.LinearLayout b;

  @NonNull
  public final android.widget.TextView d;

  @NonNull
  public final android.widget.TextView e;

  @NonNull
  public final android.widget.TextView f;

  @NonNull
  public final android.widget.TextView g;

  @NonNull
  public final android.widget.TextView h;

  /**
   * Declared as a plain View, so callers get only View methods on it.
   */
  @NonNull
  public final android.view.View i;

  @NonNull
  public final android.widget.TextView j;

  @NonNull
  public final android.widget.TextView k;

  @NonNull
  public final android.view.View l;

  @NonNull
  public final android.view.View m;

  @NonNull
  public final android.view.View n;

  /**
   * Parameters come in field order and are assigned to the field of the same name; the seven
   * TextViews share a type, so a caller passing them out of order would compile and bind the wrong
   * views.
   */
  protected MathHomeTaskTipCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout a, android.widget.LinearLayout b, android.widget.TextView d, android.widget.TextView e, android.widget.TextView f, android.widget.TextView g, android.widget.TextView h, android.view.View i, android.widget.TextView j, android.widget.TextView k, android.view.View l, android.view.View m, android.view.View n) {
    // The root and field count reach ViewDataBinding before any view is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
  }
}
