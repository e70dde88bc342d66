/*
 * Hands out one lazily built, endlessly repeating spin animation that all callers share.
 */
package com.rendavel.chat.anim;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnimationFactory {
    private static final Object lock = new Object();
    private static RotateAnimation animation;

    public static RotateAnimation getRotateAnimation() {
        synchronized (lock){
            if (animation == null) {
                // A full turn from 0 to 360 degrees around the view's centre (1 is
                // Animation.RELATIVE_TO_SELF, at 0.5 of width and height), taking 1000 ms per
                // turn.
                animation = new RotateAnimation(0f, 360, 1, 0.5f, 1, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(1000);
                animation.setRepeatCount(Animation.INFINITE);
            }
        }
        return animation;
    }
}
