/*
 * Plays star-award animations in the classroom and shows the teacher-only level dialog. The pooled
 * path (sendStars, sendStarsFromJson) reuses ImageViews from a list the caller owns. It flies each
 * star with a frame animation plus a translate toward the user view's star point, then updates the
 * counts and reports success. A weak set marks views that are reserved but not yet visible, so one
 * view is never picked twice. The per-star path (sendStarsToUsers) makes a new view for each star,
 * shows a parent view by id while stars fly, and hides it after the star of the last known user.
 * These methods touch views and so belong on the UI thread.
 */
package com.jalroria.classroom.newroom.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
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

import com.jalroria.classroom.R;
import com.jalroria.classroom.adapter.ClassCourseLevelAdapter;
import com.rendavel.classroom.base.utils.AnimationUtil;
import com.rendavel.onlineclass.dialog.SetLevelDialog;
import com.rendavel.onlineclass.helper.ClassServerHelper;
import com.rendavel.onlineclass.userview.ClassRoomUserView;
import com.rendavel.onlineclass.userview.base.ClassRoomUserViewBase;
import com.rendavel.onlineclass.widgets.PictureBookUserView;
import com.rendavel.rtc.callback.RtcCallback;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendStarHelper {
    // Pooled star views that have a star queued or in flight.
    private static final Set<ImageView> sBusyStars = Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());
//--------------------发送星星动画-----------------------------------------------------------------

    public static void sendStars(ViewGroup background,
                                 List<ImageView> starList,
                                 PictureBookUserView userView,
                                 int starcn,
                                 int totalStar,
                                 RtcCallback rtcCallback) {
        sendStarAnimation(background, starList, userView, starcn, totalStar, rtcCallback);
    }

    /**
     * Sums the frame durations; for example 10 frames of 50 ms give 500 ms, which becomes the
     * length of the flight so the translate ends with one pass of the frames.
     */
    private static long getFramesDuration(AnimationDrawable animationDrawable) {
        long totalDuration = 0;
        if (animationDrawable != null) {
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                totalDuration += (long) animationDrawable.getDuration(i);
            }
        }
        return totalDuration;
    }

    /**
     * Used only by the per-star path; the star is centred in a FrameLayout parent.
     */
    private static ImageView createStarView(Context context){
        ImageView starView = new ImageView(context);

        starView.setImageDrawable(BitmapUtil.loadDrawable(context, R.mipmap.ic_star));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        starView.setLayoutParams(layoutParams);

        return starView;
    }

    /**
     * A pooled view counts as idle when it is not VISIBLE and no star is queued or flying on it.
     */
    private static ImageView findIdleView(List<ImageView> starList){
        ImageView targetView = null;
        if (starList != null) {
            for (ImageView imageView : starList) {
                // Visibility alone can't show an idle view, because runStarAnimation hides a view
                // before its posted flight starts; the busy set covers that gap.
                if (imageView != null && imageView.getVisibility() != View.VISIBLE && !sBusyStars.contains(imageView)) {
                    targetView = imageView;
                    break;
                }
            }
        }

        return targetView;
    }

    private static void sendStarAnimation(ViewGroup background,
                                         List<ImageView> starList,
                                         PictureBookUserView userView, int myStarcn,
                                         int totalStar,
                                         RtcCallback rtcCallback) {
        runStarAnimation(background, starList, userView, myStarcn, totalStar, rtcCallback);
    }

    /**
     * Passing -1 and a null callback means intermediate stars neither set the available count nor
     * report completion.
     */
    private static void sendSingleStar(ViewGroup background,
                                       List<ImageView> starList,
                                       PictureBookUserView userView, int myStarcn) {
        runStarAnimation(background, starList, userView, myStarcn, -1, null);
    }

    private static void flyStarView(Point point,
                                    ImageView starImg,
                                    int[] location,
                                    ViewGroup background,
                                    long duration,
                                    PictureBookUserView userView,
                                    int myStarcn,
                                    int totalStar,
                                    RtcCallback rtcCallback,
                                    AnimationDrawable animationDrawable) {

        // Centres the star on the target point, e.g. point (400, 300) with a 40x40 view ends at
        // (380, 280); the halves use integer division.
        float endX = point.x - starImg.getWidth() / 2;
        float endY = point.y - starImg.getHeight() / 2;
        // The start is 20 dp (14 + 6) left of and above the user view's window position.
        float startX = location[0] - AndroidPlatformUtil.dpToPx(14f + 6f, background.getContext());
        float startY = location[1] - AndroidPlatformUtil.dpToPx(14f + 6f, background.getContext());
        Animation android_animation = new TranslateAnimation(startX, endX, startY, endY);
        android_animation.setDuration(duration); // 动画持续时间
        AnimationSet ainimationset = new AnimationSet(false);
        ainimationset.addAnimation(android_animation);
        ainimationset.setDuration(duration);
        ainimationset.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 设置不可见
                ViewUtil.setVisible(false, starImg);
                // Releasing the view here lets findIdleView hand it out again.
                sBusyStars.remove(starImg);

                // 设置获得的星角数量
                userView.setStarCount(myStarcn);

                // 设置本次可以获得的星角的数量
                if (-1 != totalStar) {
                    (userView).setAvailableStarCount(totalStar);
                }

                if (rtcCallback != null) {
                    rtcCallback.onSuccess(null);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // 设置可见
                ViewUtil.setVisible(true, starImg);
            }
        });
        // 执行逐帧动画
        starImg.startAnimation(ainimationset);

        // The frame animation starts right after the translate, so the star animates while it
        // flies for the same summed duration.
        animationDrawable.start();
    }

    private static void runStarAnimation(ViewGroup background,
                                         List<ImageView> starList,
                                         PictureBookUserView userView, int
                                                 myStarcn,
                                         int totalStar,
                                         RtcCallback rtcCallback) {

        AnimationDrawable drawable = (AnimationDrawable) background.getContext().getDrawable(R.drawable.star_frame_animation);
        // Without the frame drawable no view is reserved and the callback gets an error.
        if (drawable == null) {
            if (rtcCallback != null) {
                rtcCallback.onError("classroom", "drawable invalid", -1);
            }
            return;
        }



        // Point and location are read now, before the post, so the flight uses where the user view
        // is at call time.
        Point point = userView.getStarPoint();
        int[] location = new int[2];
        userView.getLocationInWindow(location);

        // 从缓存集合中找到一个闲置的星角视图 如果没有找到 则创建一个
        ImageView starImg = findIdleView(starList);
        // When every pooled view is busy the pool grows; the new view is added to the caller's
        // list.
        if (starImg == null) {
            starImg = new ImageView(background.getContext());
            starList.add(starImg);
        }

        // 获取逐帧动画的时长
        long duration = getFramesDuration(drawable);
        starImg.setImageDrawable(drawable);
        starImg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // A reused view is already attached and is not added to background again.
        if (!ViewCompat.isAttachedToWindow(starImg)) {
            background.addView(starImg);
        }
        // Hidden and marked busy until onAnimationStart makes it visible, so no other send can
        // take it meanwhile.
        ViewUtil.setVisible(false, starImg);
        sBusyStars.add(starImg);

        ImageView finalStarImg = starImg;
        // The flight runs in a later message on background's queue, with the reserved view,
        // drawable and positions captured now.
        background.post(() -> flyStarView(point, finalStarImg, location, background, duration, userView, myStarcn, totalStar, rtcCallback, drawable));
    }

//--------------------设置星级动画-----------------------------------------------------------------

    public static void showSetLevelDialog(final Activity activity, final Map<Long, ClassRoomUserViewBase> userList, final View progressView, final ListView listView, final long uid, final ClassCourseLevel defaultLevel, final ArrayList<ClassCourseLevel> listLevel) {
        // Only the teacher app shows the dialog; elsewhere the call does nothing.
        if(!AppInstanceHelper.isTeacherApp()){
            return;
        }

        // Values in userList must be ClassRoomUserView or this cast fails; an unknown uid shows
        // nothing.
        ClassRoomUserView userView = (ClassRoomUserView) userList.get(uid);
        if(userView != null){
            MemberInfo mi = userView.getUserInfo();
            // The birthday is multiplied by 1000, treating it as seconds, before it is formatted
            // as milliseconds.
            SetLevelDialog.showDialog(activity, mi.getName(), GeneralTimeUtil.formatDate(mi.getBirthday() * 1000L),new SetLevelDialog.OnButtonClick() {
                @Override
                public void onConfirmClick(ClassCourseLevel level) {
                    SetLevelDialog.dismiss(activity);
                    ViewUtil.setVisible(true, progressView);
                    // Confirm swaps the dialog for the level list; picking a level hides
                    // progressView and opens the dialog again with that level preselected as
                    // defaultLevel.
                    ClassCourseLevelAdapter adapter = new ClassCourseLevelAdapter(activity, level, listLevel, new ClassCourseLevelAdapter.OnLevelSelectedListener() {
                        @Override
                        public void onLevelSelected(ClassCourseLevel level) {
                            if (level != null) {
                                progressView.setVisibility(View.GONE);
                                showSetLevelDialog(activity, userList, progressView, listView, uid, level, listLevel);
                            }
                        }
                    });
                    listView.setAdapter(adapter);
                }

                @Override
                public void onCancelClick(ClassCourseLevel level) {
                    // A null level only shows a toast; otherwise the request sends defaultLevel,
                    // the level this dialog was opened with, not the argument.
                    if (level == null) {
                        RendavelToastUtils.INSTANCE.showResource(R.string.level_not_selected);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", uid);
                            jsonObject.put("level", defaultLevel.getLevel());
                            ClassServerHelper.postRequest("/userinfo/setlevel", jsonObject, httpTask -> {
                                // Success closes the dialog and hides progressView; failure leaves
                                // both and shows the server's error text.
                                if (httpTask.result.success) {
                                    SetLevelDialog.dismiss(activity);
                                    progressView.setVisibility(View.GONE);
                                } else {
                                    RendavelToastUtils.INSTANCE.showText(httpTask.result.errorMessage());
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Preselects the level that was passed in, which is how a pick from the list shows up
            // after the dialog reopens.
            if (defaultLevel != null) {
                SetLevelDialog.updateLevel(activity, defaultLevel);
            }
        }
    }

    public static void sendStarsFromJson(Handler handler,
                                         Map<Long, PictureBookUserView> userViewMap,
                                         List<ImageView> starList,
                                         ViewGroup background,
                                         JSONArray array,
                                         RtcCallback rtcCallback
    ) {
        // Nothing is scheduled for an empty array or an empty user map; the callback gets one
        // error.
        if (array == null || array.length() == 0 || userViewMap == null || userViewMap.isEmpty()) {
            // 参数非法
            if (rtcCallback != null) {
                rtcCallback.onError("classroom", "params invalid", -1);
            }
            return;
        }

        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            final PictureBookUserView userView = userViewMap.get(jsonObject.optLong("uid"));
            if (userView != null) { // 确保用户存在
                int sendStarCount = jsonObject.optInt("sendStarcn"); // 发送几个星星
                // A user's stars are posted 300 ms apart; sendStarCount 3 gives delays 0, 300 and
                // 600 ms. Different users' entries all begin at 0, so their stars overlap.
                for (int j = 0; j < sendStarCount; j++) {
                    // 获得的星星数量
                    final int myStarcn = jsonObject.optInt("starcn");
                    // The available count set at the end equals the number of stars sent in this
                    // entry.
                    final int totalStar = sendStarCount;
                    // Only each user's final star gets the callback, so with several users the
                    // same callback is handed over once per user.
                    if (j == sendStarCount - 1) {
                        final RtcCallback callback = rtcCallback;

                        SendStarTask task = new SendStarTask(background, starList, userView, myStarcn, totalStar, callback);
                        handler.postDelayed(task, j * 300);
                    } else {
                        handler.postDelayed(() -> sendSingleStar(background, starList, userView, myStarcn), j * 300);
                    }
                }
            }
        }
    }

    public static void sendStarsToUsers(final Map<Long, ClassRoomUserView> userViewMap, final ViewGroup background,
                                        final JSONArray array, final RtcCallback rtcCallback, final int ParentId) {
        if (array == null || array.length() == 0) {
            // 参数非法
            if (rtcCallback != null) {
                rtcCallback.onError("star", "Send star to nobody", -1);
            }
            return;
        }
        final int length = array.length();
        int lastIndex = -1;
        // Scans backwards for the last entry whose uid is in the map and stops at the first hit;
        // for uids A, B, C with C unknown, lastIndex becomes 1. If none is known it stays -1 and
        // no star hides the parent.
        for (int i = length - 1; i >= 0 && lastIndex < 0; i--) {
            JSONObject entry = array.optJSONObject(i);
            if (entry != null && userViewMap.get(entry.optLong("uid")) != null) {
                lastIndex = i;
            }
        }

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            final ClassRoomUserView userView = userViewMap.get(jsonObject.optLong("uid"));
            if (userView != null) { // 确保用户存在
                final int myStarcn = jsonObject.optInt("starcn");
                // lastStar marks the last entry that has a known user, so the parent view is
                // hidden after its star.
                final boolean lastStar = i == lastIndex;

                // The teacher app aims at the user view's own star point; others use the JSON
                // "position", which falls back to (0, 0) when absent.
                if (AppInstanceHelper.isTeacherApp()) {
                    animateStarToUser(background, userView, userView.getStarPoint(), myStarcn, rtcCallback, lastStar, ParentId);
                } else {
                    Point point = new Point();
                    JSONObject position = jsonObject.optJSONObject("position");
                    if (position != null) {
                        int x = position.optInt("x");
                        int y = position.optInt("y");
                        point.x = x;
                        point.y = y;
                    }
                    animateStarToUser(background, userView, point, myStarcn, rtcCallback, lastStar, ParentId);
                }

            } else {
                // Each unknown user gets its own error, while known users still report success, so
                // one call can produce both.
                if (rtcCallback != null) {
                    rtcCallback.onError("star", "Can't find user.", -1);
                }
            }
        }
    }

    private static void animateStarToUser(
            final ViewGroup background, final ClassRoomUserView userView,
            final Point point, final int myStarcn, final RtcCallback rtcCallback,
            final boolean lastStar, int ParentId) {
        // A null background returns without calling the callback.
        if (background == null) {
            return;
        }
        // The parent view is shown again for every star, so it stays visible while any star in the
        // batch is starting.
        ViewUtil.setVisible(true, background.findViewById(ParentId));
        final ImageView starView = createStarView(background.getContext());
        // A new view per star is added, then removed once its flight ends.
        background.addView(starView);
        AnimationUtil.playStarAnimation(background.getContext(), point, starView, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the star marked last hides the parent. If that one ends before earlier
                // stars, the parent hides while they are still flying.
                if (lastStar) {
                    // 最后一颗星星结束后隐藏父视图
                    ViewUtil.setVisible(false, background.findViewById(ParentId));
                }

                ViewUtil.setVisible(false, starView);
                // Removal is posted so the view leaves the hierarchy after this animation-end
                // callback returns, not during it.
                background.post(() -> background.removeView(starView));
                userView.setStarCount(myStarcn);
                if (AppInstanceHelper.isTeacherApp()) {
                    userView.startGroupAnimation();
                }

                if (rtcCallback != null) {
                    // Each star reports success separately, so a batch of n known users calls
                    // onSuccess n times.
                    rtcCallback.onSuccess(null);
                } else {
                    LogEx.log("callback is null !!!");
                }
            }
        });
    }
}
