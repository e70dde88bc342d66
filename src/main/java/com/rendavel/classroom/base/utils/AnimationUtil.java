/*
 * Plays XML view animations one after another by chaining them: each animation's end listener
 * looks up its place in a list and starts the next one on the same view. startAnimationChain runs
 * three resources on any view. startFlyAnimation waits for the image view's first layout with a
 * nonzero width. It then runs six upward steps, followed by a combined fade and translate toward a
 * given point. Only that final combined set reports its events to the caller's listener. Every
 * call loads fresh animation instances, so each chain keeps its own list and listener.
 */
package com.rendavel.classroom.base.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.rendavel.classroom.R;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class AnimationUtil {
    /**
     * Runs R.anim.i, then j, then b on the view. No caller is told when the last one ends.
     */
    public static void startAnimationChain(Context context, final View view) {
        final ArrayList<Animation> animations = new ArrayList<>();
        animations.add(AnimationUtils.loadAnimation(context, R.anim.i));
        animations.add(AnimationUtils.loadAnimation(context, R.anim.j));
        animations.add(AnimationUtils.loadAnimation(context, R.anim.b));
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finds the animation that just ended and moves one step on. When j (index 1)
                // ends, b (index 2) starts. When b ends, index becomes 3, which is not below the
                // size of 3, so the chain stops.
                int index = animations.indexOf(animation) + 1;
                if (index < animations.size()) {
                    // The listener is attached before the next animation starts, so that
                    // animation's end also advances the chain.
                    animations.get(index).setAnimationListener(this);
                    view.startAnimation(animations.get(index));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // Only the first animation needs the listener here; each later one receives it from the
        // step before it.
        animations.get(0).setAnimationListener(animationListener);
        view.startAnimation(animations.get(0));
    }

    /**
     * 星星动画
     */
    public static void startFlyAnimation(final Context context, final Point point, final ImageView imageView, final Animation.AnimationListener listener) {
        // Width, height, left and top are not valid until layout has run, so the start is deferred
        // to a layout callback.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that leave the view at zero width are ignored, and the listener
                // stays registered for the next pass.
                if (imageView.getWidth() == 0) {
                    return;
                }
                // The listener removes itself so later layout passes cannot restart the animation.
                // Below API 16 the older method name is used.
                if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                //星星向上
                final ArrayList<Animation> animationsUp = new ArrayList<>();
                animationsUp.add(AnimationUtils.loadAnimation(context, R.anim.a));
                animationsUp.add(AnimationUtils.loadAnimation(context, R.anim.c));
                animationsUp.add(AnimationUtils.loadAnimation(context, R.anim.d));
                animationsUp.add(AnimationUtils.loadAnimation(context, R.anim.e));
                animationsUp.add(AnimationUtils.loadAnimation(context, R.anim.f));
                animationsUp.add(AnimationUtils.loadAnimation(context, R.anim.g));

                //星星淡出
                final Animation animationFade = AnimationUtils.loadAnimation(context, R.anim.h);

                //星星飞入动画
                float destPositionX = point.x - imageView.getWidth() / 2; // 终点x坐标
                float destPositionY = point.y - imageView.getHeight() / 2; // 终点Y坐标
                // Aims the view's centre at the point. For a point of (500,300) and a 100x60 view
                // at left 50, top 40, the destination is (450,270) and the offsets are (400,230).
                // The half size uses integer division.
                float offsetX = destPositionX - imageView.getLeft();
                float offsetY = destPositionY - imageView.getTop();
                // The deltas are relative to the view's current position, so the animation runs
                // from no offset to the full offset.
                Animation animationFly = new TranslateAnimation(0.0f, offsetX, 0.0f, offsetY);
                animationFly.setDuration(800);
                // The fade and the 800 ms translate run together as one animation. Passing false
                // lets each child keep its own interpolator.
                final AnimationSet set = new AnimationSet(false);
                set.addAnimation(animationFade);
                set.addAnimation(animationFly);

                //星星飞入动画监听
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (null != listener) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (null != listener) {
                            listener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (null != listener) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });

                //星星向上动画监听
                Animation.AnimationListener vupAnimationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Works the same way as the simple chain, except that ending the sixth
                        // upward step (index 6 equals the size) starts the fade-and-fly set.
                        int index = animationsUp.indexOf(animation) + 1;
                        if (index < animationsUp.size()) {
                            animationsUp.get(index).setAnimationListener(this);
                            imageView.startAnimation(animationsUp.get(index));
                        } else {
                            imageView.startAnimation(set);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

                animationsUp.get(0).setAnimationListener(vupAnimationListener);
                imageView.startAnimation(animationsUp.get(0));
            }
        });
    }
}
