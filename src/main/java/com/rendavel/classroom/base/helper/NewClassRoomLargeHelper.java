/*
 * Reads the environment and lane name from default SharedPreferences and plays two one-shot
 * overlay animations on a parent ViewGroup for the large class. Each animation adds temporary
 * ImageViews positioned by margins and removes them by a post once the animation ends.
 */
package com.rendavel.classroom.base.helper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendavel.classroom.R;
import com.rendavel.rtc.callback.RtcCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * 大班课专用
 */

public class NewClassRoomLargeHelper {

    /**
     * Returns "" when no lane name is stored.
     */
    public static String getCurrentLaneName(Context context) {
        String key = "key_current_lane_name";
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    private static int getCurrentEnv(Context context) {
        String key = "key_current_env";
        // The default 1 means a missing key counts as the online environment.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }

    public static boolean isOnlineEnv(Context context) {
        return getCurrentEnv(context) == 1;
    }

    public static boolean isLaneModeEnabled(Context context) {
        // Lane mode needs environment 2 and a non-empty lane name; OfflinePackageHelper uses this
        // to choose the lane for package fetches.
        return getCurrentEnv(context) == 2 && !TextUtils.isEmpty(getCurrentLaneName(context));
    }
    /**
     * The large class's stars: up to five stars fly from start ({left, top}) to end, or, without
     * end, to the top right corner of uid's view, one stagger (ms) after another; each arrival is
     * reported to the callback. Without a start, parent or views the callback gets an error.
     */
    public static void sendStar(Map<Long, ? extends View> allUserView, ViewGroup parent, JSONObject start,
                                JSONObject end, RtcCallback callback, long uid, int amount, int stagger) {
        if (start == null || parent == null || allUserView == null) {
            if (callback != null) {
                callback.onError("star", "Send star to nobody", -1);
            }
            return;
        }
        // Missing coordinates default to -1, which the check below rejects.
        int left = start.optInt("left", -1), top = start.optInt("top", -1);
        int toX, toY;
        if (end != null) {
            toX = end.optInt("left", -1);
            toY = end.optInt("top", -1);
        } else {
            View toView = allUserView.get(uid);
            if (toView == null) {
                if (callback != null) {
                    callback.onError("star", "Send star to nobody", -1);
                }
                return;
            }
            // Without end, the target is the view's right and top edges, taken from its own layout
            // bounds.
            toX = toView.getRight();
            toY = toView.getTop();
        }
        if (left < 0 || top < 0 || toX < 0 || toY < 0) {
            if (callback != null) {
                callback.onError("star", "Send star to nobody", -1);
            }
            return;
        }
        // At most five stars; an amount of zero or less creates none, and then the callback is
        // never called.
        for (int i = 0; i < Math.min(amount, 5); i++) {
            ImageView star = new ImageView(parent.getContext());
            star.setImageResource(R.mipmap.icon_star);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = left;
            params.topMargin = top;
            parent.addView(star, params);
            // The translation is the delta from start. Example: start (100, 200) and end (400, 50)
            // move by (300, -150).
            Animation fly = new TranslateAnimation(0, toX - left, 0, toY - top);
            fly.setDuration(800);
            // Star i starts i × stagger ms late; with stagger 200 the delays are 0, 200, 400 and
            // so on.
            fly.setStartOffset((long) i * stagger);
            fly.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Called once per star, so up to five successes for one send.
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    // Removal is posted so it runs after this animation callback returns rather
                    // than inside it.
                    parent.post(() -> parent.removeView(star));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            star.startAnimation(fly);
        }
    }

    /** A raised hand rises over the top centre of uid's view and fades out. */
    public static void showHandsUp(Map<Long, ? extends View> allUserView, ViewGroup parent, long uid) {
        // Missing maps, a missing parent, uid -1 or an unknown uid all end silently.
        View view = allUserView != null && parent != null && uid != -1 ? allUserView.get(uid) : null;
        if (view == null) {
            return;
        }
        ImageView hand = new ImageView(parent.getContext());
        hand.setImageResource(R.drawable.online_class_large_group_handsup_red);
        // 30 dp converted to pixels.
        int size = (int) (30 * parent.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Centred over the view. Example: left 100, right 300, size 60 gives 170; the top is
        // placed one size above the view, clamped at 0.
        params.leftMargin = (view.getLeft() + view.getRight() - size) / 2;
        params.topMargin = Math.max(0, view.getTop() - size);
        parent.addView(hand, params);
        AnimationSet set = new AnimationSet(true);
        // Rises by twice its size while fading out over one second; AnimationSet(true) shares one
        // interpolator.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -2 * size));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(1000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.post(() -> parent.removeView(hand));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hand.startAnimation(set);
    }
}
