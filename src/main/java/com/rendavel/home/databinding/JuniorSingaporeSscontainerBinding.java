/*
 * Holds the views of a container screen as public final fields: an AppointmentCardView, three
 * LinearLayout rows, a MathHomeTaskTipCard and four TextViews for title, subtitle, note and
 * footer. It declares no variables or listeners. The protected constructor stores the views a
 * subclass passes in and hands the local field count to ViewDataBinding.
 */
package com.rendavel.home.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.rendavel.home.singaporemath.view.AppointmentCardView;
import com.rendavel.home.singaporemath.view.MathHomeTaskTipCard;

public abstract class JuniorSingaporeSscontainerBinding extends ViewDataBinding {
  @NonNull
  public final AppointmentCardView appointmentCard;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final MathHomeTaskTipCard taskTipCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView footerText;

  /**
   * The nine views are stored exactly as given, with no checks, so a subclass must match this
   * parameter order.
   */
  protected JuniorSingaporeSscontainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppointmentCardView appointmentCard, LinearLayout firstRow,
      LinearLayout secondRow, LinearLayout thirdRow, MathHomeTaskTipCard taskTipCard,
      TextView titleText, TextView subtitleText, TextView noteText, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appointmentCard = appointmentCard;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.taskTipCard = taskTipCard;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.noteText = noteText;
    this.footerText = footerText;
  }
}
