package cn.cydevex.util.listener;

import android.view.animation.Animation;

/**
 * An animation listener whose steps do nothing, so a caller overrides only the steps it needs (written: the
 * classroom's star animations use it, and no file holds it).
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
