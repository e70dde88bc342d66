/*
 * Holds the views of a Singapore appointment card as final, typed fields set once by the protected
 * constructor, with no bindable variables.
 */
package com.rendavel.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout w (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 */
public abstract class ViewAppointmentCardSingaporeBinding extends ViewDataBinding {
  /**
   * The single FrameLayout and LinearLayout come first, filled from slots 1 and 2 of the subclass.
   */
  @NonNull
  public final android.widget.FrameLayout a;

  @NonNull
  public final android.widget.LinearLayout b;

  @NonNull
  public final android.widget.TextView c;

  @NonNull
  public final android.widget.TextView d;

  @NonNull
  public final android.widget.ImageView f;

  @NonNull
  public final android.widget.TextView h;

  @NonNull
  public final android.widget.TextView i;

  @NonNull
  public final android.widget.TextView j;

  @NonNull
  public final android.widget.TextView k;

  @NonNull
  public final android.widget.TextView m;

  /**
   * Takes ten views in field order; seven of them are TextViews, so only the subclass's slot order
   * keeps those apart.
   */
  protected ViewAppointmentCardSingaporeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout a, android.widget.LinearLayout b, android.widget.TextView c, android.widget.TextView d, android.widget.ImageView f, android.widget.TextView h, android.widget.TextView i, android.widget.TextView j, android.widget.TextView k, android.widget.TextView m) {
    // Passes the local field count on unchanged; the subclass supplies 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.f = f;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.m = m;
  }
}
