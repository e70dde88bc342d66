/*
 * Plays chained view animations loaded from resources. Each public method builds a list and a
 * listener that, when one animation ends, attaches itself to the next one and starts it on the
 * same view. playStarSequence runs its three animations once, and playPromptRepeated runs its pair
 * a set number of times. animateStarsToPoint waits for the view's first layout, runs six
 * animations, then runs a final set that moves the view's centre onto a point, and reports only
 * that final set to the caller's listener.
 */
package cn.obvalia.talk.module.classroom.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.obvalia.talk.module.classroom.R;

import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class AnimationUtil {

    /**
     * 播放连续规律变化的星星动画
     */
    public static void playStarSequence(final Context context, final View view) {
        // The list order is the play order; the listener looks up the finished animation here to
        // choose the next one.
        final ArrayList<Animation> animations = new ArrayList<>();
        animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_8));
        animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_9));
        animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_10));

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int index = animations.indexOf(animation);
                int nextIndex = index + 1;

                if (nextIndex < animations.size()) {
                    // The listener is set on the next animation just before it starts, so the
                    // chain continues; after the third ends nothing more starts and no one is
                    // notified.
                    animations.get(nextIndex).setAnimationListener(this);
                    view.startAnimation(animations.get(nextIndex));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        animations.get(0).setAnimationListener(animationListener);
        view.startAnimation(animations.get(0));
    }

    public static void playPromptRepeated(final Context context, final View view, final int repeat){
        // A null context or view makes the call do nothing, and no animation is loaded.
        if(context == null || view == null){
            return;
        }

        final ArrayList<Animation> animations = new ArrayList<>();
        animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_prompt));
        animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_prompt2));
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            // round counts passes of the pair and lives in this listener, so each call keeps its
            // own count; it starts at 1 because the first pass is already running.
            int round = 1;
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int index = animations.indexOf(animation);
                int nextIndex = index + 1;
                boolean endRound = nextIndex >= animations.size();
                // Traced with repeat = 3, the first two wraps see 1 < 3 and 2 < 3 and restart at
                // index 0, so the pair plays three times in all; a repeat of 0 or 1 plays it once.
                if(endRound && round++ < repeat){
                    nextIndex = 0;
                }
                // This check runs after the increment, so with repeat = 3 the third wrap sees
                // 3 < 3 fail and stops there. A pass in progress always runs to its end.
                if(nextIndex >= animations.size()){
                    return;
                }
                animations.get(nextIndex).setAnimationListener(this);
                view.startAnimation(animations.get(nextIndex));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        animations.get(0).setAnimationListener(animationListener);
        view.startAnimation(animations.get(0));
    }

    public static void animateStarsToPoint(final Context context,
                                           final Point point,
                                           final ImageView view,
                                           final Animation.AnimationListener listener) {
        // The work waits for a global layout pass because the offsets below need the view's
        // measured size and position.
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that leave the width at 0 are skipped, and the listener stays
                // registered for the next pass.
                if (view.getWidth() == 0) {
                    return;
                }
                // Removing the listener first keeps later layout passes from starting the chain
                // again; API 16 added removeOnGlobalLayoutListener, and older versions only have
                // removeGlobalOnLayoutListener.
                if (AndroidPlatformUtil.isSdkAtLeast(16)) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                final ArrayList<Animation> animations = new ArrayList<>();
                animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_1));
                animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_2));
                animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_3));
                animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_4));
                animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_5));
                animations.add(AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_6));

                Animation starHeart = AnimationUtils.loadAnimation(context, R.anim.anim_gloria_star_7);
                // toXDelta is the left edge a view of this width needs for its centre to sit on
                // point.x; the width is halved in integer arithmetic before it becomes a float.
                float toXDelta = point.x - view.getWidth() /2;
                float toYDelta = point.y - view.getHeight() / 2;
                // Subtracting the current left and top turns that edge into an offset: with
                // point.x = 500, width = 100 and left = 100, toXDelta = 450 and fromXdelta = 350,
                // so the view ends with left 450 and centre 500.
                float fromXdelta = toXDelta - view.getLeft();
                float fromYdelta = toYDelta - view.getTop();
                // The translation starts at no offset and ends at (fromXdelta, fromYdelta),
                // carrying the view from its laid-out place to point.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, fromXdelta,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, fromYdelta);
                translateAnimation.setDuration(800);
                // false lets each child keep its own interpolator, and the loaded animation and
                // the 800 ms translation run together as one set.
                final AnimationSet animationSet1 = new AnimationSet(false);
                animationSet1.addAnimation(starHeart);
                animationSet1.addAnimation(translateAnimation);
                // Only this final set forwards start, end and repeat events, so
                // listener.onAnimationEnd marks the end of the whole sequence; a null listener is
                // allowed.
                animationSet1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });

                Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int index = animations.indexOf(animation);
                        int nextIndex = index + 1;

                        if (nextIndex < animations.size()) {
                            animations.get(nextIndex).setAnimationListener(this);
                            view.startAnimation(animations.get(nextIndex));
                        } else {
                            view.startAnimation(animationSet1);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };

                animations.get(0).setAnimationListener(animationListener);
                view.startAnimation(animations.get(0));
            }
        });
    }

}
