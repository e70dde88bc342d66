package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout adapter_auto_appointment, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class AdapterAutoAppointmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  protected AdapterAutoAppointmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView leftImage, TextView titleText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
