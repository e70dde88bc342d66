package com.obvalia.course.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of layout item_order_deadline (written: the data-binding compiler makes it, and the tree lacks it):
 * the views its code reads, by id, with no variables.
 * the fields of both order-deadline adapters (buy/adapter/OrderDeadlineAdapter reads a to k, buy/OrderDeadlineAdapter reads w, x, y).
 */
public abstract class ItemOrderDeadlineBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View a;

  @NonNull
  public final android.widget.TextView b;

  @NonNull
  public final android.widget.TextView c;

  @NonNull
  public final android.widget.TextView d;

  @NonNull
  public final android.widget.TextView e;

  @NonNull
  public final android.widget.TextView f;

  @NonNull
  public final android.widget.TextView h;

  @NonNull
  public final android.widget.TextView i;

  @NonNull
  public final android.widget.TextView j;

  @NonNull
  public final android.view.View k;

  @NonNull
  public final android.widget.TextView w;

  @NonNull
  public final android.widget.TextView x;

  @NonNull
  public final android.widget.TextView y;

  protected ItemOrderDeadlineBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View a, android.widget.TextView b, android.widget.TextView c, android.widget.TextView d, android.widget.TextView e, android.widget.TextView f, android.widget.TextView h, android.widget.TextView i, android.widget.TextView j, android.view.View k, android.widget.TextView w, android.widget.TextView x, android.widget.TextView y) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.w = w;
    this.x = x;
    this.y = y;
  }
}
