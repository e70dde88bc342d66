package com.obvalia.report.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout activity_illegality_report (the report screen: the container the report fragment goes in), as the data-binding compiler writes it: the views the
 * module's code reads, by id.
 */
public abstract class ActivityIllegalityReportBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  protected ActivityIllegalityReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }
}
