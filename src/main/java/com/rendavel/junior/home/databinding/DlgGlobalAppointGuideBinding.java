/*
 * Holds direct references to the views of a guide dialog layout, so callers can reach the guide
 * view and the background view without looking them up. A subclass supplies the views and the
 * binding behavior.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.view.GlobalApointGuideView;

public abstract class DlgGlobalAppointGuideBinding extends ViewDataBinding {
  @NonNull
  public final GlobalApointGuideView guideView;

  @NonNull
  public final View viewBg;

  /**
   * Receives every mapped view in a fixed order, but stores only the guide view and the background
   * view as fields.
   */
  protected DlgGlobalAppointGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GlobalApointGuideView guideView, ImageView ivArrows, ImageView ivHighLightView,
      TextView tvConfirm, View viewBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideView = guideView;
    this.viewBg = viewBg;
  }
}
