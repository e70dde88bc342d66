/*
 * Detaches the user view's animator listeners once an animation finishes, and routes a cancel
 * through the same end path so both outcomes clean up alike.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClassRoomUserView$2 extends AnimatorListenerAdapter {
  ClassRoomUserView userView;

  public void onAnimationEnd(Animator animation) {
    userView.cancelAnimator();
  }

  public void onAnimationCancel(Animator animation) {
    onAnimationEnd(animation);
  }
}
