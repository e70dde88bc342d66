/*
 * Plays flying-star reward animations toward classroom user views and hosts the teacher's
 * set-level dialog. Picture-book sends reuse hidden views from a caller-owned starList, which are
 * claimed through the view tag. After one post so the view is measured, each star moves from near
 * the user view to the user's star point while a frame animation plays. Class-room sends add a new
 * star view for each flight and remove it afterwards; only the last flight hides the spring view.
 * Level setting posts the chosen level to the server.
 */
package cn.obvalia.talk.module.classroom.classroom.newclassroom.helper;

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
import cn.cydevex.util.image.Util;
import cn.cydevex.util.listener.SimpleAnimationListener;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.leave.ClassCourseLevelAdapter;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.utils.AnimationUtil;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomCommonView;

import com.rendavel.onlineclass.dialog.SetLevelDialog;
import com.rendavel.onlineclass.helper.ClassServerHelper;
import com.rendavel.onlineclass.widgets.ClassRoomUserView;
import com.rendavel.onlineclass.widgets.PictureBookUserView;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendStarHelper {

  /**
   * Plays one picture-book flight with the callback attached. A level other than -1 is shown on
   * the user view at the end.
   */
  public static void showStarAnimation(final ViewGroup container, List<ImageView> starList,
                                       PictureBookUserView userView, int starCount, int level, RtcCallback callback) {
    playStarAnimationWithCallback(container, starList, userView, starCount, level, callback);
  }

  /**
   * For each JSON entry {uid, starcn, sendStarcn}, schedules sendStarcn flights to that user's
   * view, 300 ms apart on handler. For example, sendStarcn 3 posts flights at 0, 300 and 600 ms.
   * Only the last flight of an entry carries the callback and shows sendStarcn as its level, so
   * the callback fires once per animated user. Entries without an object or a view are skipped
   * silently, and a missing or zero sendStarcn schedules nothing.
   */
  public static void sendStarsToPictureBookUsers(Handler handler, Map<Long, PictureBookUserView> userViews, List<ImageView> starList,
                                                 ViewGroup container, JSONArray jsonArray, RtcCallback callback) {
    // 参数合法性检查
    if (jsonArray == null || jsonArray.length() == 0 || userViews == null || userViews.isEmpty()) {
      if (callback != null) {
        callback.onError("classroom", "params invalid", -1);
      }
      return;
    }
    int len = jsonArray.length();
    // 每个动画发送之间的间隔
    final int interval = 300;
    // Delays restart at 0 for every entry, so flights to different users run at the same time.
    for (int i = 0; i < len; i++) {
      final JSONObject obj = jsonArray.optJSONObject(i);
      if (obj == null) {
        continue;
      }
      final long uid = obj.optLong("uid");
      PictureBookUserView userView = userViews.get(uid);
      if (userView == null) {
        continue;
      }

      int sendStarCount = obj.optInt("sendStarcn");
      for (int i1 = 0; i1  < sendStarCount; i1++) {
        // optInt gives 0 when starcn is absent, and every flight of an entry sets the same final
        // count.
        final int starCount = obj.optInt("starcn");
        if (i1 == sendStarCount - 1) {
          Runnable task = () -> playStarAnimationWithCallback(container, starList, userView, starCount, sendStarCount, callback);
          handler.postDelayed(task, i1 * interval);
        } else {
          handler.postDelayed(() -> playStarAnimationWithoutCallback(container, starList, userView, starCount), i1 * interval);
        }
      }
    }

  }

  // 发送星星
  public static void sendStars(Map<Long, ClassRoomUserView> userViews, ViewGroup container,
                               JSONArray jsonArray, RtcCallback callback, int viewSpringContainerId) {
    // Flies one star per entry to its ClassRoomUserView. The teacher app targets the view's own
    // star point; other apps use the entry's position x and y, which stays (0, 0) when position is
    // missing. A missing user reports "Can't find user." but does not stop the other entries. A
    // null or empty array fails once.
    if (jsonArray == null || jsonArray.length() == 0) {
      if (callback != null) {
        callback.onError("star", "Send star to nobody", -1);
      }
      return;
    }

    int len = jsonArray.length();
    // Scans back to the last entry that has both an object and a view. For [A, B] where only A has
    // a view, lastIndex is 0. If no entry matches, it ends at -1 and no flight is marked last.
    int lastIndex = len - 1;
    while (lastIndex >= 0 && (jsonArray.optJSONObject(lastIndex) == null
        || userViews.get(jsonArray.optJSONObject(lastIndex).optLong("uid")) == null)) {
      lastIndex--;
    }

    for (int index = 0; index < len; index++) {
      JSONObject obj = jsonArray.optJSONObject(index);
      if (obj == null) {
        continue;
      }
      long uid = obj.optLong("uid");
      final ClassRoomUserView userView = userViews.get(uid);
      if (userView == null) {
        if (callback != null) {
          callback.onError("star", "Can't find user.", -1);
        }
        continue;
      }
      final int starCount = obj.optInt("starcn");
      // Only the last entry that has a user view hides the spring view when it ends.
      boolean isLast = index == lastIndex;
      if (AppInstanceHelper.isTeacherApp()) {
        playSingleStarAnimation(container, userView, userView.getStarPoint(), starCount, callback, isLast, viewSpringContainerId);
      } else {
        // Despite its name, this point is passed as the flight's target.
        Point startPoint = new Point();
        JSONObject positionJson = obj.optJSONObject("position");
        if (positionJson != null) {
          int x = positionJson.optInt("x");
          int y = positionJson.optInt("y");
          startPoint.x = x;
          startPoint.y = y;
        }
        playSingleStarAnimation(container, userView, startPoint, starCount, callback, isLast, viewSpringContainerId);
      }
    }
  }

  /**
   * Shows the spring view, adds a new star view and animates it to targetPoint through
   * AnimationUtil. At the end the star count is set, the teacher app also plays the user's star
   * animation, and onStatistics(null) is called once per flight. A null container returns without
   * calling the callback.
   */
  private static void playSingleStarAnimation(ViewGroup container, ClassRoomUserView userView,
                                              Point targetPoint, int starCount,
                                              RtcCallback rtcCallback, boolean isLast, int viewSpringId) {
    if (container == null) {
      return;
    }
    ViewUtil.setVisible(true, container.findViewById(viewSpringId));
    // A new star view is added for every flight and removed from the container when it ends.
    ImageView flyStarView = createStarImageView(container.getContext());
    container.addView(flyStarView);
    AnimationUtil.animateStarsToPoint(container.getContext(),
        targetPoint, flyStarView, new SimpleAnimationListener() {
          @Override
          public void onAnimationEnd(Animation animation4) {
            if (isLast) {
              ViewUtil.setVisible(false, container.findViewById(viewSpringId));
            }
            ViewUtil.setVisible(false, flyStarView);
            // Removal is posted rather than done inside the animation-end callback, so the
            // container changes on a later turn of the main looper.
            container.post(() -> container.removeView(flyStarView));
            userView.setStarCount(starCount);
            if (AppInstanceHelper.isTeacherApp()) {
              userView.playStarAnimation();
            }
            if (rtcCallback != null) {
              rtcCallback.onStatistics(null);
            } else {
              LogEx.error("callback is null !!!");
            }
          }
        });
  }

  // 弹出设置等级对话框
  public static void showSetLevelDialog(final Activity activity,
                                        Map<Long, ClassRoomUserView> userViews,
                                        View setLevelContainer,
                                        ListView levelListView,
                                        long uid,
                                        final ClassCourseLevel mCourseLevelSelected,
                                        final ArrayList<ClassCourseLevel> mClassCourseLevels) {
    // Teacher app only; an unknown uid does nothing. Choosing a level opens the list container.
    // Picking a list entry hides the list and calls this method again with that entry, which
    // rebuilds the dialog with it preselected. Confirming posts uid and level to
    // /userinfo/setlevel; on success the dialog and list close, on failure the server's error
    // message is shown as a toast.
    if (!AppInstanceHelper.isTeacherApp()) {
      return;
    }
    ClassRoomCommonView baseUserView = userViews.get(uid);
    if (baseUserView != null) {
      MemberInfo info = baseUserView.getUserInfo();
      // The birthday is multiplied by the long literal 1000L, so the product is computed in long
      // arithmetic.
      SetLevelDialog.show(activity, info.getEnNameOrName(), GeneralTimeUtil.formatDate(info.getBirthday() * 1000L),
          new SetLevelDialog.OnButtonClick() {
            // The parameter shadows the method's own mCourseLevelSelected; it holds the dialog's
            // current choice and is passed to the list adapter.
            @Override
            public void onSelectLevelClick(final ClassCourseLevel mCourseLevelSelected) {
              SetLevelDialog.dismiss(activity);
              ViewUtil.setVisible(true, setLevelContainer);
              levelListView.setAdapter(new ClassCourseLevelAdapter(activity,
                  mCourseLevelSelected, mClassCourseLevels, new ClassCourseLevelAdapter.OnLevelSelectedListener() {
                @Override
                public void onLevelSelected(ClassCourseLevel selectedLevel) {
                  if (selectedLevel != null) {
                    setLevelContainer.setVisibility(View.GONE);
                    showSetLevelDialog(activity, userViews, setLevelContainer,
                        levelListView, uid, selectedLevel, mClassCourseLevels);
                  }
                }
              }));
            }

            @Override
            public void onConfirmClick(final ClassCourseLevel selectedLevel) {
              if (selectedLevel == null) {//请选择等级
                RendavelToastUtils.INSTANCE.showRes(R.string.class_room_set_level_tip);
              } else {
                JSONObject object = new JSONObject();
                // Any exception here, including one thrown while posting, is swallowed with no
                // message.
                try {
                  object.put("uid", uid);
                  // Sends the level confirmed in the dialog.
                  object.put("level", selectedLevel.getLevel());
                  ClassServerHelper.post("/userinfo/setlevel", object, retTask -> {
                    HttpEngine.Result result = retTask.result;
                    if (result.success) {
                      //上报学生关卡后关闭弹窗，并隐藏level列表界面
                      SetLevelDialog.dismiss(activity);
                      setLevelContainer.setVisibility(View.GONE);
                    } else {
                      RendavelToastUtils.INSTANCE.showText(result.getErrorMessage());
                    }
                  });
                } catch (Exception ignored) {
                }
              }
            }
          });
      if (mCourseLevelSelected != null) {
        SetLevelDialog.setSelectedLevel(activity, mCourseLevelSelected);
      }
    }
  }

  /**
   * Uses centered WRAP_CONTENT FrameLayout params; the gravity applies when the container is a
   * FrameLayout.
   */
  private static ImageView createStarImageView(Context context) {
    ImageView starView = new ImageView(context);
    Drawable star = Util.getDrawable(context,
        R.mipmap.icon_reward_star_big);
    starView.setImageDrawable(star);
    FrameLayout.LayoutParams flyStarViewParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    );
    flyStarViewParams.gravity = Gravity.CENTER;
    starView.setLayoutParams(flyStarViewParams);
    return starView;
  }

  /**
   * Reuses any non-visible star view not claimed by a pending flight so repeated sends do not keep
   * growing the container; returns null when all are busy or the list is empty.
   */
  private static ImageView findHiddenImageView(List<ImageView> list) {
    if (list != null && !list.isEmpty()) {
      for (ImageView imageView : list) {
        // The tag is set while a flight owns the view and cleared when it ends. A hidden view
        // still waiting for its posted start is therefore not taken twice.
        if (imageView != null && imageView.getVisibility() != View.VISIBLE && imageView.getTag() == null) {
          return imageView;
        }
      }
    }
    return null;
  }

  /**
   * Sums every frame's duration so the flight lasts one pass of the frames. For example, 12 frames
   * of 50 ms give 600 ms; a null drawable gives 0.
   */
  private static long getDrawableDuration(AnimationDrawable drawable) {
    long totalDuration = 0;
    if (drawable != null) {
      for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
        int frameDuration = drawable.getDuration(i);
        totalDuration += frameDuration;
      }
    }
    return totalDuration;
  }

  private static void playStarAnimationWithCallback(final ViewGroup container, final List<ImageView> starList,
                                                    final PictureBookUserView userView,
                                                    final int starCount, final int level, final RtcCallback callback) {
    playStarAnimationInternal(container, starList, userView, starCount, level, callback);
  }

  /**
   * With level -1 the user view shows no level at the end, and no callback is told.
   */
  private static void playStarAnimationWithoutCallback(final ViewGroup container, final List<ImageView> starList,
                                                       final PictureBookUserView userView, final int starCount) {
    playStarAnimationInternal(container, starList, userView, starCount, -1, null);
  }

  /**
   * If pic_send_star loads as null, the callback gets "drawable invalid" and no view is claimed.
   */
  private static void playStarAnimationInternal(ViewGroup container, List<ImageView> starList, PictureBookUserView userView, int starCount, int level, RtcCallback callback) {
    AnimationDrawable drawable = (AnimationDrawable)
        container.getContext().getDrawable(R.drawable.pic_send_star);
    if (drawable == null) {
      if (callback != null) {
        callback.onError("classroom", "drawable invalid", -1);
      }
      return;
    }

    // Target and window location are read now, before the post, so they reflect the layout at call
    // time.
    final Point targetPoint = userView.getStarPoint();
    int[] location = new int[2];
    userView.getLocationInWindow(location);

    ImageView starView = findHiddenImageView(starList);
    // With no free view, a new one is created and appended to starList. The list therefore grows
    // only to the number of flights claimed at the same time.
    if (starView == null) {
      starView = new ImageView(container.getContext());
      starList.add(starView);
    }
    final ImageView flyStarView = starView;
    flyStarView.setTag(Boolean.TRUE);
    final long durationMillis = getDrawableDuration(drawable);

    flyStarView.setImageDrawable(drawable);
    FrameLayout.LayoutParams flyStarViewParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    );
    flyStarView.setLayoutParams(flyStarViewParams);
    // Reused views are already attached, so only new ones are added. Each view stays hidden until
    // its animation starts.
    if (!ViewCompat.isAttachedToWindow(flyStarView)) {
      container.addView(flyStarView);
    }
    ViewUtil.setVisible(false, flyStarView);

    // Posting lets the container lay the view out first, so runStarTranslation can read its
    // measured width and height.
    container.post(() -> {
      runStarTranslation(targetPoint,
          flyStarView,
          location,
          container,
          durationMillis,
          userView, starCount, level, callback, drawable);
    });
  }

  private static void runStarTranslation(Point targetPoint, ImageView flyStarView, int[] location,
                                         ViewGroup container, long durationMillis,
                                         PictureBookUserView userView, int starCount, int level,
                                         RtcCallback callback, AnimationDrawable drawable) {
    // Centers the view on the target using integer halves. For example, target (400, 300) with an
    // 80×60 view gives toX 360 and toY 270.
    float toXDelta = targetPoint.x - flyStarView.getWidth() / 2;
    float toYDelta = targetPoint.y - flyStarView.getHeight() / 2;

    // Starts 20 dp up and to the left of the user view's window position. At density 2, a location
    // of (100, 200) gives from (60, 160). TranslateAnimation treats these values as offsets from
    // the view's layout position.
    float fromXDelta = location[0] - AndroidPlatformUtil.dpToPx(20.0F, container.getContext());
    float fromYDelta = location[1] - AndroidPlatformUtil.dpToPx(20.0F, container.getContext());

    Animation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
    translateAnimation.setDuration(durationMillis);

    // false keeps each child's own interpolator; the set's duration matches the translation.
    AnimationSet animationSet = new AnimationSet(false);
    animationSet.addAnimation(translateAnimation);
    animationSet.setDuration(durationMillis);
    animationSet.setAnimationListener(new SimpleAnimationListener() {
      @Override
      public void onAnimationStart(Animation animation4) {
        ViewUtil.setVisible(true, flyStarView);
      }

      @Override
      public void onAnimationEnd(Animation animation4) {
        ViewUtil.setVisible(false, flyStarView);
        // Clearing the tag returns the view to the pool that findHiddenImageView draws from.
        flyStarView.setTag(null);
        userView.setStarCount(starCount);
        if (-1 != level) {
          userView.showSendStarCount(level);
        }
        if (callback != null) {
          callback.onStatistics(null);
        }
      }
    });
    flyStarView.startAnimation(animationSet);
    // The frame animation and the translation start together and share the summed duration.
    drawable.start();
  }

}
