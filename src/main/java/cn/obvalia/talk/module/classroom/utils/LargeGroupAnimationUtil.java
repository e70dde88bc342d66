/*
 * Plays a two-stage animation on an ImageView. After interval milliseconds, the view moves along y
 * from a screen-length offset to (leftX, topY) together with a loaded animation. Then a set of two
 * loaded animations plus a translation from (leftX, topY) to (rightX, bottomY) runs, after which
 * the view is hidden and the listener is told. The first set's end callback is what starts the
 * second, so the two stages never overlap.
 */
package cn.obvalia.talk.module.classroom.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.util.AndroidPlatformUtil;
import cn.obvalia.talk.module.classroom.R;

import com.obvalia.utils.AppInstanceHelper;

public class LargeGroupAnimationUtil {

    /**
     * 800 ms is applied to the second stage's parts and to both sets.
     */
    private static final Integer DURATION = 800;
    private static final Integer START_OFFSET = 300;

    public interface AnimationEndListener {
        void onFinish();
    }

    public static void playStarEntrance(final float leftX,
                                        float rightX,
                                        float topY,
                                        float bottomY,
                                        final Context context,
                                        final ImageView view,
                                        final int interval,
                                        final AnimationEndListener listener) {
        Animation entrance = AnimationUtils.loadAnimation(context, R.anim.anim_large_group_star_rotate);
        entrance.setDuration(DURATION);
        entrance.setInterpolator(new LinearInterpolator());

        Animation zoom = AnimationUtils.loadAnimation(context, R.anim.anim_large_group_star_scale);
        zoom.setDuration(DURATION);
        zoom.setInterpolator(new LinearInterpolator());

        TranslateAnimation translateAnimation = new TranslateAnimation(leftX, rightX,
                topY, bottomY);
        translateAnimation.setDuration(DURATION);
        translateAnimation.setInterpolator(new LinearInterpolator());
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(zoom);
        animationSet.addAnimation(entrance);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(DURATION);
        // The second stage waits 300 ms after it is started; with interval = 200 the first stage
        // runs from 200 to 1000 ms and the second from about 1300 to 2100 ms.
        animationSet.setStartOffset(START_OFFSET);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before onFinish, so the caller finds it already gone; a null
                // listener only skips the notice.
                ViewUtil.setVisible(false, view);
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        final Animation endZoomOut = AnimationUtils.loadAnimation(context,
                R.anim.anim_large_group_star_scale_1);
        endZoomOut.setDuration(400);
        endZoomOut.setInterpolator(new LinearInterpolator());

        int distance;
        // distance is the screen width in landscape and the height otherwise, and it is used as
        // the starting y offset.
        if (AppInstanceHelper.isLandscape()) {
            distance = AndroidPlatformUtil.getScreenWidth(context);
        } else {
            distance = AndroidPlatformUtil.getScreenHeight(context);
        }
        // x stays at leftX while y moves from distance to topY.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(leftX, leftX, distance, topY);
        // Fill before and after, with fill enabled, ask for the first and last offsets to be held
        // outside the translation's running time.
        translateAnimation1.setFillBefore(true);
        translateAnimation1.setFillAfter(true);
        translateAnimation1.setFillEnabled(true);
        AnimationSet animationSet1 = new AnimationSet(false);
        animationSet1.addAnimation(endZoomOut);
        animationSet1.addAnimation(translateAnimation1);
        animationSet1.setDuration(DURATION);
        animationSet1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // interval delays only the first stage; the second stage's delay is always START_OFFSET.
        animationSet1.setStartOffset(interval);
        view.startAnimation(animationSet1);
    }
}
