/*
 * Keeps typed references to the five named views of this list item: a title, a pay control and
 * three separate text views for hour, minute and second. The generated subclass supplies them once
 * through the protected constructor.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * One item of the pad home page list (item_home_card_order.xml): the views its adapter sets.
 */
public abstract class ItemHomeCardOrderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView textOrderTitle;

  @NonNull
  public final android.view.View btnPay;

  @NonNull
  public final android.widget.TextView textHour;

  @NonNull
  public final android.widget.TextView textMinute;

  @NonNull
  public final android.widget.TextView textSecond;

  /**
   * Views are taken by position. textHour, textMinute and textSecond share a type, so swapping any
   * of them compiles silently but shows the wrong value.
   */
  protected ItemHomeCardOrderBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView textOrderTitle
      , android.view.View btnPay
      , android.widget.TextView textHour
      , android.widget.TextView textMinute
      , android.widget.TextView textSecond
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textOrderTitle = textOrderTitle;
    this.btnPay = btnPay;
    this.textHour = textHour;
    this.textMinute = textMinute;
    this.textSecond = textSecond;
  }
}
