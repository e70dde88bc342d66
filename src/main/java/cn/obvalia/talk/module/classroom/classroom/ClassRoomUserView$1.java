/*
 * Moves a floating view by copying the animator's current "leftMargin" and "topMargin" values into
 * its frame layout params on every frame.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class ClassRoomUserView$1 implements ValueAnimator.AnimatorUpdateListener {
  FrameLayout.LayoutParams layoutParams;

  com.rendavel.onlineclass.widgets.ClassRoomFloatingView floatingView;

  public void onAnimationUpdate(ValueAnimator animation) {
    // Both values must exist as Integer under exactly these property names; a missing one unboxes
    // null and throws.
    int leftMargin = (Integer)animation.getAnimatedValue("leftMargin");
    int topMargin = (Integer)animation.getAnimatedValue("topMargin");

    layoutParams.leftMargin = leftMargin;
    layoutParams.topMargin = topMargin;
    floatingView.setLayoutParams(layoutParams);
  }
}
