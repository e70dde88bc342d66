/*
 * Animates reward stars flying to classroom user views, and opens a dialog for changing a user's
 * course level. sendStarsWithDelay posts one playStarAnimation per star on a Handler, 300 ms
 * apart, and reuses hidden star views from a caller-supplied cache that it claims through view
 * tags. sendStars instead starts one animateStar per JSON entry, and each of those adds a fresh
 * star view to the root and removes it when the flight ends. On both paths the target view's star
 * count is updated when an animation ends. The RtcCallback hears success there, or an error when
 * the input cannot be used.
 */
package com.rendavel.classroom.newroom.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.util.GeneralTimeUtil;
import cn.cydevex.util.listener.SimpleAnimationListener;

import com.rendavel.classroom.R;
import com.jalroria.classroom.adapter.ClassCourseLevelAdapter;
import com.rendavel.classroom.base.utils.AnimationUtil;
import com.rendavel.classroom.dialog.SetLevelDialog;
import com.rendavel.classroom.helper.ClassServerHelper;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.widgets.PictureBookUserView;
import com.rendavel.rtc.callback.RtcCallback;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendStarHelper {

    /**
     * Sums the per-frame durations so the flight lasts as long as one pass of the frame animation;
     * for example, ten frames of 50 ms give 500 ms, and a null drawable gives 0.
     */
    private static long getDrawableDuration(AnimationDrawable animationDrawable) {
        long duration = 0;
        if( null != animationDrawable ) {
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                duration += animationDrawable.getDuration(i);
            }
        }

        return duration;
    }

    /**
     * Builds an unattached star image view centered in a FrameLayout at wrap-content size; the
     * caller must add it to the root.
     */
    private static ImageView createStarView(Context context) {
        ImageView imageView = new ImageView(context);
        Drawable starDrawable = BitmapUtil.loadDrawable(context, R.mipmap.icon_star);
        imageView.setImageDrawable(starDrawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    /**
     * Returns the first cached view that is not VISIBLE and not claimed by a pending flight, so
     * hidden stars are reused instead of creating new views.
     */
    private static ImageView findHiddenView(List<ImageView> list) {
        // Null entries are skipped and a null list yields null, in which case the caller creates a
        // new view.
        if(null != list) {
            for (ImageView tmp : list) {
                if (null != tmp && tmp.getVisibility() != View.VISIBLE && null == tmp.getTag()) {
                    return tmp;
                }
            }
        }

        return null;
    }

    /**
     * Reads uid, sendStarcn and starcn from each entry and schedules stars only for entries whose
     * uid has a view in viewsMap; other entries are skipped without an error. A null or empty
     * array or map reports a single error and schedules nothing.
     */
    public static void sendStarsWithDelay(Handler handler, final Map<Long, PictureBookUserView> viewsMap, final List<ImageView> starViewCaches, final ViewGroup root, final JSONArray array, RtcCallback callback) {
        if(null == array || 0 == array.length() || null == viewsMap || viewsMap.isEmpty()) {
            if(null != callback) {
                callback.onError("classroom", "params invalid", -1);
            }
            return;
        }

        int arrayLength = array.length();
        for(int index = 0;index < arrayLength;index++) {
            JSONObject jsonObject = array.optJSONObject(index);
            if(null != jsonObject ) {
                long uid = jsonObject.optLong("uid");
                final PictureBookUserView view = viewsMap.get(uid);
                if(null != view) {
                    int sendStarsCount = jsonObject.optInt("sendStarcn");
                    // With sendStarcn 3 the posts run at 0, 300 and 600 ms after this call; a
                    // count of zero or less posts nothing, so no callback is made for that entry.
                    for(int i = 0;i < sendStarsCount;i++) {
                        int totalStars = jsonObject.optInt("starcn");
                        // Only the last star of an entry carries the callback and the real count;
                        // earlier stars pass -1 and null, so they neither show the sent count nor
                        // report success.
                        if(i == sendStarsCount - 1) {
                            //每个星星之间间隔300毫秒依次播放
                            handler.postDelayed(() -> playStarAnimation(root, starViewCaches, view, totalStars, sendStarsCount, callback), i * 300);
                        } else {
                            handler.postDelayed(() -> playStarAnimation(root, starViewCaches, view, totalStars, -1, null), i * 300);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless AppInstanceHelper reports the helper enabled, or when uid has no view.
     * Otherwise it opens SetLevelDialog for that user. Confirming shows the level list in
     * rootContainerView, and picking a level there hides the list and calls this method again with
     * the pick as oldLevel, so the reopened dialog is preset to that level.
     */
    public static void showLevelDialog(Activity activity, Map<Long, ClassRoomUserView> viewsMap,
                                       View rootContainerView, ListView listContainerView, long uid, ClassCourseLevel oldLevel, ArrayList<ClassCourseLevel> levels) {
		if (!AppInstanceHelper.isAppHelperEnabled()) {
			return;
		}

        ClassRoomUserView userView = viewsMap.get(uid);
        if (null != userView) {
            MemberInfo memberInfo = userView.getUserInfo();
            // The birthday value is multiplied by 1000L, so the product is computed in long
            // arithmetic before it reaches getDaysSince.
            SetLevelDialog.show(activity, memberInfo.getDisplayName(), GeneralTimeUtil.getDaysSince(memberInfo.getBirthday() * 1000L), new SetLevelDialog.OnButtonClick() {
                @Override
                public void onConfirm(ClassCourseLevel level) {
                    SetLevelDialog.dismiss(activity);
                    ViewUtil.setVisible(true, rootContainerView);
                    listContainerView.setAdapter(new ClassCourseLevelAdapter(activity, level, levels, new ClassCourseLevelAdapter.OnLevelSelectedListener() {
                        @Override
                        public void onLevelSelected(ClassCourseLevel level) {
                            if (null != level) {
                                rootContainerView.setVisibility(View.GONE);
                                showLevelDialog(activity, viewsMap, rootContainerView, listContainerView, uid, level, levels);
                            }
                        }
                    }));

                }

                @Override
                public void onCancel(ClassCourseLevel level) {
                    // A null level means nothing was chosen, so only a hint toast is shown and no
                    // request is sent.
                    if (null == level) {
                        RendavelToastUtils.instance.showLongRes(R.string.select_level_hint);
                    } else {
                        JSONObject requestBody = new JSONObject();
                        // Any exception from building the body or starting the request is caught
                        // and ignored, and the user sees no message.
                        try {
                            requestBody.put("uid", uid);
                            // Sends the level the dialog passes to onCancel.
                            requestBody.put("level", level.getLevel());
                            // The dialog is dismissed and the level container hidden only after
                            // the server accepts /userinfo/setlevel; on failure the server's error
                            // message is toasted and this code leaves both unchanged.
                            ClassServerHelper.createAndStart("/userinfo/setlevel", requestBody, httpTask -> {
								HttpEngine.Result result = httpTask.result;
								if (result.success) {
									SetLevelDialog.dismiss(activity);
									rootContainerView.setVisibility(View.GONE);
								} else {
									RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
								}
							});
                        } catch (Exception e) {
                        }
                    }
                }
            });
            // Presets the newly opened dialog to the passed level; the list-selection path always
            // passes a non-null one.
            if (null != oldLevel) {
                SetLevelDialog.updateLevel(activity, oldLevel);
            }
        }
    }

    /**
     * Flies one star from near targetView's window position to its star point, using the frame
     * animation both as the image and to set the flight time. callback and sendStarCount take
     * effect only when the caller passes them, and sendStarsWithDelay passes them only for an
     * entry's last star.
     */
    private static void playStarAnimation(final ViewGroup root, List<ImageView> unusedViews, final PictureBookUserView targetView, final int totalStars, final int sendStarCount, final RtcCallback callback) {
        AnimationDrawable animationDrawable = (AnimationDrawable) root.getContext().getDrawable(R.drawable.anim_send_star);
        // A missing drawable ends this star early, and it reports an error only when a callback
        // was passed.
        if (null == animationDrawable) {
            if (null != callback) {
                callback.onError("classroom", "drawable invalid", -1);
            }
            return;
        }


        final Point targetPoint = targetView.getStarPoint();
        int[] loc = new int[2];
        targetView.getLocationInWindow(loc);
        ImageView starView = findHiddenView(unusedViews);
        if (null == starView) {
            starView = new ImageView(root.getContext());
            unusedViews.add(starView);
        }
        // The tag claims the view, so findHiddenView will not hand it to another pending star
        // until this flight's end clears the tag.
        starView.setTag(Boolean.TRUE);
        long duration = getDrawableDuration(animationDrawable);
        starView.setImageDrawable(animationDrawable);
        starView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // A reused view may already be in the root, and adding an attached view again would throw
        // because a view can have only one parent.
        if (!ViewCompat.isAttachedToWindow(starView)) {
            root.addView(starView);
        }
        // The star stays hidden until its animation starts, so it is never seen at its laid-out
        // position.
        ViewUtil.setVisible(false, starView);
        final ImageView finalStarView = starView;
        // Posting lets the root lay out the view first, so getWidth and getHeight return its
        // measured size instead of 0.
        root.post(() -> {
            // TranslateAnimation deltas are offsets from the view's laid-out position. The end
            // centers the star on targetPoint; for example, a 40 px wide star and a target x of
            // 300 give a toXDelta of 280. The start is the target view's window location, shifted
            // up and left by 20 dp.
            float toXDelta = targetPoint.x - (finalStarView.getWidth() / 2);
            float toYDelta = (float) (targetPoint.y - (finalStarView.getHeight() / 2));
            float fromXDelta = loc[0] - AndroidPlatformUtil.dpToPx(20.0F, root.getContext());
            float fromYDelta = loc[1] - AndroidPlatformUtil.dpToPx(20.0F, root.getContext());

            Animation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
            translateAnimation.setDuration(duration);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(duration);
            animationSet.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                    ViewUtil.setVisible(true, finalStarView);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the star and clears its tag so the cache can reuse it, then applies
                    // totalStars to the target view.
                    ViewUtil.setVisible(false, finalStarView);
                    finalStarView.setTag(null);
                    targetView.setStarCount(totalStars);
                    // -1 marks a star that is not its entry's last, so the sent count appears once
                    // per entry.
                    if(-1 != sendStarCount) {
                        targetView.showSendStarCount(sendStarCount);
                    }
                    if(null != callback) {
                        callback.onSuccess(null);
                    }
                }
            });

            // The movement and the frame animation start together, so both run over the same
            // computed duration.
            finalStarView.startAnimation(animationSet);
            animationDrawable.start();
        });
    }

    /**
     * Starts one flight per entry whose uid maps to a view. The flight goes to the view's star
     * point when the helper is enabled, and otherwise to the entry's position object, which
     * defaults to (0, 0) when absent. Each flight's end calls onSuccess, so one callback may hear
     * several successes plus one error per unknown uid. A null or empty array reports a single
     * error and starts nothing.
     */
    public static void sendStars(final Map<Long, ClassRoomUserView> viewsMap, final ViewGroup root, JSONArray array, RtcCallback callback, int rootView) {
        if(null == array || 0 == array.length()) {
            if(null != callback) {
                callback.onError("star", "Send star to nobody", -1);
            }
            return;
        }

        int arrayLength = array.length();
        int lastIndex = arrayLength - 1;
        // Scans back to the last entry that is an object with a mapped view. For entries [A, B,
        // unknown], lastIndex becomes 1; if no entry qualifies it ends at -1, and no flight is
        // marked last.
        while (lastIndex >= 0 && (null == array.optJSONObject(lastIndex)
                || null == viewsMap.get(array.optJSONObject(lastIndex).optLong("uid")))) {
            lastIndex--;
        }
        for(int index = 0;index < arrayLength;index++) {
            JSONObject jsonObject = array.optJSONObject(index);
            if(null != jsonObject) {
                long uid = jsonObject.optLong("uid");
                final ClassRoomUserView view = viewsMap.get(uid);
                if(null != view) {
                    int starCount = jsonObject.optInt("starcn");
                    // The last entry that has a view hides the overlay when its flight ends.
                    boolean isLast = (index == lastIndex);
                    if (AppInstanceHelper.isAppHelperEnabled()) {
                        animateStar(root, view, view.getStarPoint(), starCount, callback, isLast, rootView);
                    } else {
                        Point position = new Point();
                        JSONObject posObject = jsonObject.optJSONObject("position");
                        if (null != posObject) {
                            int posX = posObject.optInt("x");
                            int posY = posObject.optInt("y");
                            position.x = posX;
                            position.y = posY;
                        }
                        animateStar(root, view, position, starCount, callback, isLast, rootView);
                    }
                } else if(null != callback) {
                    callback.onError("star", "Can't find user.", -1);
                }
            }
        }
    }

    /**
     * Adds a new star view on every call; on end it is hidden and removed from root.
     */
    private static void animateStar(final ViewGroup root, final ClassRoomUserView userView, Point target, final int totalStars, RtcCallback callback, boolean isLast, int rootView) {
        // A null root returns before anything is shown, and the callback is not called.
        if(null == root) {
            return;
        }

        // Shows the overlay view with id rootView before each flight; only the flight flagged
        // isLast hides it again.
        ViewUtil.setVisible(true, root.findViewById(rootView));
        final ImageView imageView = createStarView(root.getContext());
        root.addView(imageView);
        AnimationUtil.startFlyAnimation(root.getContext(), target, imageView, new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isLast) {
                    ViewUtil.setVisible(false, root.findViewById(rootView));
                }
                ViewUtil.setVisible(false, imageView);
                // Removal is posted so the view is not taken out of the hierarchy while its own
                // animation-end callback is still running.
                root.post(() -> root.removeView(imageView));
                userView.setStarCount(totalStars);
                // The group animation runs only in helper-enabled mode, the same mode in which
                // sendStars aims at the view's star point.
                if (AppInstanceHelper.isAppHelperEnabled()) {
                    userView.startGroupAnimation();
                }
                if(null != callback) {
                    callback.onSuccess(null);
                } else {
                    LogEx.error("callback is null !!!");
                }
            }
        });
    }
}
