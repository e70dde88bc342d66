/*
 * Exposes the views of a global trial course card as public fields, so callers can reach its
 * containers, background image, classroom frame, text labels and two divider views directly. A
 * subclass supplies every view in the constructor's fixed order. The enter-classroom image and the
 * title text are received but not stored.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.CornerImageView;

public abstract class HomepageViewTrialCardGlobalBinding extends ViewDataBinding {
  /**
   * Passed in before cardContainer. Both are RelativeLayouts, so only argument order tells them
   * apart.
   */
  @NonNull
  public final RelativeLayout cardLayout;

  @NonNull
  public final CornerImageView backgroundImage;

  @NonNull
  public final FrameLayout classroomFrame;

  @NonNull
  public final RelativeLayout cardContainer;

  @NonNull
  public final TextView feedbackText;

  @NonNull
  public final TextView courseNameText;

  @NonNull
  public final TextView actionText;

  /**
   * Plain Views that are not narrowed to any widget type. Like every field here, they are set only
   * in the constructor.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * Arguments must arrive in this exact order. Values of the same type, such as the two
   * RelativeLayouts, the four TextViews or the two divider Views, are matched only by position, so
   * a swap would still compile but bind the wrong view.
   */
  protected HomepageViewTrialCardGlobalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout cardLayout, CornerImageView backgroundImage,
      FrameLayout classroomFrame, ImageView imgEnterClassRoom, RelativeLayout cardContainer,
      TextView feedbackText, TextView courseNameText, TextView tvTitle, TextView actionText,
      View topDivider, View bottomDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardLayout = cardLayout;
    this.backgroundImage = backgroundImage;
    this.classroomFrame = classroomFrame;
    this.cardContainer = cardContainer;
    this.feedbackText = feedbackText;
    this.courseNameText = courseNameText;
    this.actionText = actionText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }
}
