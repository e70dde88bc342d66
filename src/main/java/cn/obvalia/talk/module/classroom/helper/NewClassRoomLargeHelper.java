/*
 * Static helpers for the large-group classroom. Gray-flag and preference lookups choose the video
 * system, camera API version, environment and lane, and createVideoSource combines them into an
 * AgoraVideoSource, attaching a FURenderer unless only the camera is wanted. showHandsUp and
 * sendStar add temporary views to a caller's ViewGroup, wait for a global layout pass that gives
 * them a non-zero width, then post an animation whose end listener posts the view's removal
 * through a Handler. Those helpers build Handlers with the no-argument constructor, so they must
 * run on a thread that has a Looper. uploadScreenCapture saves a bitmap as a JPEG in app files and
 * passes the path to FileUploadHelper, turning its RtcCallback results into WebBridge callback
 * calls.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.util.image.Util;
import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.module.classroom.R;
import cn.obvalia.talk.module.classroom.camerakit.capture.CameraVern;
import cn.obvalia.talk.module.classroom.camerakit.capture.CaptureParams;
import cn.obvalia.talk.module.classroom.faceunity.AgoraVideoSource;
import cn.obvalia.talk.module.classroom.faceunity.OpenCameraFailureCallback;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineFactory;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.utils.LargeGroupAnimationUtil;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomHandsUpView;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomLargeGroupUserView;
import cn.obvalia.talk.module.faceunity.manager.OnFaceUnityControlManager;

import com.faceunity.camera.CameraUtils;
import com.faceunity.entity.Effect;
import com.faceunity.render.FURenderer;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.helper.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewClassRoomLargeHelper {
    private static String laneNameKey = "key_current_lane_name";
    private static String envKey = "key_current_env";

    /**
     * True whenever the stored "use_new_video_system" int is non-zero. When it is 0 or absent, the
     * result is the negation of the "large_group_use_new_video_system" gray flag, so an unset flag
     * also gives true.
     */
    public static boolean isUseNewVideoSystem() {
        int defaultValue = 0;
        boolean result;
        if (AppInstanceHelper.getInstance().getPreferences().getInt("use_new_video_system", 0) == defaultValue) {
            result = !FunctionGray.getBoolean("large_group_use_new_video_system", false);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Reads per-user gray keys built as uid plus suffix; for uid 42 the keys are
     * "42_only_use_camera1" and "42_only_use_camera2". The camera1 key is checked first, so it
     * wins if both are set. Without either key, API 23 and above gets ALL, and older devices get
     * ONE.
     */
    public static CameraVern getCameraVern(long byUid) {
        CameraVern cameraVern;
        if (FunctionGray.getBoolean(byUid + "_only_use_camera1", false)) {
            cameraVern = CameraVern.ONE;
        } else if (FunctionGray.getBoolean(byUid + "_only_use_camera2", false)) {
            cameraVern = CameraVern.TWO;
        } else if (AndroidPlatformUtil.isSdkAtLeast(23)) {
            cameraVern = CameraVern.ALL;
        } else {
            cameraVern = CameraVern.ONE;
        }

        return cameraVern;
    }

    /**
     * Returns one of the Surface.ROTATION_* constants. It falls back to ROTATION_0 when no
     * WindowManager or default Display is available.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (mWindowManager != null) {
            Display display = mWindowManager.getDefaultDisplay();
            if (display != null) {
                return display.getRotation();
            }
        }
        return Surface.ROTATION_0;
    }

    /**
     * Builds one coin view for sendStar: a fixed 660dp square with FrameLayout params, anchored at
     * the parent's top-left so the fly animation can position it from there.
     */
    private static ImageView createCoinImageView(Context context) {
        ImageView coinIv = new ImageView(context);
        Drawable coinDrawable = Util.getDrawable(context, R.drawable.online_class_large_group_coin_big);
        coinIv.setImageDrawable(coinDrawable);
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParams.width = (int) cn.cydevex.util.AndroidPlatformUtil.dpToPx(660.0F, context);
        ivParams.height = (int) cn.cydevex.util.AndroidPlatformUtil.dpToPx(660.0F, context);
        ivParams.gravity = Gravity.START | Gravity.TOP;
        coinIv.setLayoutParams(ivParams);

        return coinIv;
    }

    /**
     * An empty string means no lane has been stored; isCurrentLaneValid treats that as invalid.
     */
    public static String getCurrentLaneName(@NonNull Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(laneNameKey, "");
    }

    /**
     * Defaults to 1, the value isDefaultEnv treats as the default environment.
     */
    private static int getCurrentEnv(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(envKey, 1);
    }

    /**
     * Both coordinate readers return -1 when the key is missing, and sendStar's non-negative check
     * then rejects the point.
     */
    private static int getLeftPosition(JSONObject jsonObject) {
        return jsonObject.optInt("left", -1);
    }

    private static int getTopPosition(JSONObject jsonObject) {
        return jsonObject.optInt("top", -1);
    }

    /**
     * useCameraEngine is only logged. useFuRender is true unless the user's "_faceu_enabled" gray
     * key is set. A texture view is used only when both the RTC setting and device support allow
     * it. With onlyCamera true, no FURenderer is built and onFaceUnityControlManager is ignored.
     * Capture params, the open-failure callback and the first-frame callback are set on both
     * paths.
     */
    public static IVideoSourceWrapper createVideoSource(Context context, FURenderer.OnSelectEffect onSelectEffect, FURenderer.OnSystemErrorListener onSystemErrorListener, FURenderer.OnTrackingStatusChangedListener onTrackingStatusChangedListener, OnFaceUnityControlManager onFaceUnityControlManager, OpenCameraFailureCallback openCameraFailureCallback, OnFirstLocalVideoFrameCallback onFirstLocalVideoFrameCallback, long userId, boolean onlyCamera) {
        boolean magicWindow = isMagicWindow(context);
        boolean useCameraEngine = true;

        boolean useFuRender = !FunctionGray.getBoolean(userId + "_faceu_enabled", false);
        CameraVern cameraVern = getCameraVern(userId);
        TKLog.log("CameraEngine", "thread: " + Thread.currentThread() + "   engineType: " + RTCEngineFactory.getInstance().getEngineType() + ", useCameraEngine: " + useCameraEngine + ", magicWindow: " + magicWindow + ", useFURender: " + useFuRender + ", cameraVern: " + cameraVern + ", disableBeauty: " + onlyCamera);
        AgoraVideoSource videoSourceWrapper;
        boolean useTextureView = RTCHelper.isTextureViewEnabled(context) && AppHelper.isTextureViewSupported();
        videoSourceWrapper = new AgoraVideoSource(context, magicWindow, useTextureView);
        if(!onlyCamera) {
            FURenderer furRender = new FURenderer
                    .Builder(context)
                    .f(onSelectEffect)
                    .d(Effect.e())
                    .g(onSystemErrorListener)
                    .h(onTrackingStatusChangedListener)
                    .b(true)
                    .c(false)
                    .i(0)
                    .e(CameraUtils.b(1))
                    .j(useFuRender)
                    .a();
            videoSourceWrapper.setFURenderer(furRender);

            // The control manager receives the same renderer instance that the video source uses,
            // so its controls act on the live pipeline.
            if (null != onFaceUnityControlManager) {
                onFaceUnityControlManager.setOnFaceUnityControlListener(furRender);
            }
        }

        CaptureParams params = new CaptureParams.Builder().setCameraVern(cameraVern).build();
        videoSourceWrapper.setCaptureParams(params);
        videoSourceWrapper.setOpenCameraFailureCallback(openCameraFailureCallback);
        videoSourceWrapper.setOnFirstLocalVideoFrameCallback(onFirstLocalVideoFrameCallback);

        return videoSourceWrapper;
    }

    /**
     * Detects the multi-window mode by searching the Configuration's toString() for the two marker
     * substrings, since no structured field is read.
     */
    public static boolean isMagicWindow(Context context) {
        boolean isMagicWindow;
        Configuration conf = context.getResources().getConfiguration();
        String confStr = conf.toString();
        isMagicWindow = confStr.contains("hwMultiwindow-magic") || confStr.contains("hw-magic-windows");
        return isMagicWindow;
    }

    /**
     * A missing preference counts as the default environment, because the fallback value is 1.
     */
    public static boolean isDefaultEnv(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentEnv = sp.getInt(envKey, 1);
        return currentEnv == 1;
    }

    public static boolean isCurrentLaneValid(Context context) {
        // env 为 2，且 laneName 必须有效
        int envValue = getCurrentEnv(context);
        return envValue == 2 && !TextUtils.isEmpty(
                NewClassRoomLargeHelper.getCurrentLaneName(context)
        );
    }

    /**
     * Runs once per coin when its fly animation ends: it reports one statistics event, then
     * schedules the coin's removal.
     */
    private static void onCoinAnimationEnd(RtcCallback callback, ViewGroup parent, ImageView coinIv) {
        if (null != callback) {
            callback.onStatistics(null);
        }
        // 把view从父viewGroup里删除掉
        postRemoveImageView(parent, coinIv);
    }

    /**
     * Any exception from removeView is swallowed, so a view already detached or a parent in an odd
     * state does not break the error path in sendStar.
     */
    private static void removeImageViewSafely(ViewGroup parent, ImageView coinIv) {
        if (null != parent && null != coinIv) {
            try {
                parent.removeView(coinIv);
            } catch (Exception e) {
            }
        }
    }

    private static void removeViewSafely(ViewGroup parent, View view) {
        if (null != parent && null != view) {
            try {
                parent.removeView(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the coin's index times durationUnit on to the fly animation; with a stagger of 100
     * the coins get 0, 100, 200 and so on. That lets the coins separate instead of moving as one.
     */
    private static void startCoinAnimation(Point startPoint, Point endPoint, ViewGroup parent, ImageView coinIv, int i, int durationUnit, RtcCallback callback) {
        int startX = startPoint.x;
        int endX = endPoint.x;
        int startY = startPoint.y;
        int endY = endPoint.y;
        Context context = parent.getContext();
        LargeGroupAnimationUtil.startFlyAnimation(startX, endX, startY, endY, context, coinIv, i * durationUnit, () -> onCoinAnimationEnd(callback, parent, coinIv));
    }

    /**
     * Removal is queued on the calling thread's Looper instead of being done inline. The view
     * therefore leaves the hierarchy after the animation-end callback that triggered it has
     * returned.
     */
    private static void postRemoveImageView(ViewGroup parent, ImageView coinIv) {
        Handler handler = new Handler();
        handler.post(() -> removeImageViewSafely(parent, coinIv));
    }

    private static void postRemoveView(ViewGroup parent, View view) {
        Handler handler = new Handler();
        handler.post(() -> removeViewSafely(parent, view));
    }

    /**
     * A uid of -1, a null map or parent, or a uid with no user view does nothing and reports
     * nothing.
     */
    public static void showHandsUp(Map<Long, ClassRoomLargeGroupUserView> allUserView, ViewGroup parent, long uid) {
        if (null != allUserView && null != parent && -1 != uid) {
            ClassRoomLargeGroupUserView v = allUserView.get(uid);
            if (null != v) {
                Point handsUpPoint = v.getHandsUpPoint();
                int handsUpPointX = handsUpPoint.x;
                int handsUpPointY = handsUpPoint.y;
                // 新建一个个ViewGroup，加到parent里
                View handsUp = View.inflate(parent.getContext(), R.layout.online_class_room_hands_up_layout, null);

                ClassRoomHandsUpView handsUpView = handsUp.findViewById(R.id.class_room_hands_up_view);
                if (null != handsUpView) {
                    RelativeLayout.LayoutParams handsUpViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margins place the bubble relative to the user's hands-up point. For
                    // example, at density 2 with x = 300 and a default size of 80, leftMargin =
                    // 300 - 120 + 40 = 220. topMargin subtracts 128dp and adds the full default
                    // size.
                    handsUpViewParams.leftMargin = handsUpPointX - cn.cydevex.util.AndroidPlatformUtil.dpToPxInt(60.0F, parent.getContext()) + (handsUpView.getDefaultWidthAndHeight() >> 1);
                    handsUpViewParams.topMargin = handsUpPointY - cn.cydevex.util.AndroidPlatformUtil.dpToPxInt(128.0F, parent.getContext()) + handsUpView.getDefaultWidthAndHeight();
                    handsUp.setLayoutParams(handsUpViewParams);

                    // 把view添加到parent上
                    parent.addView(handsUp);
                    // The animation starts only once the inflated view has a real width. The
                    // listener detaches itself on that first measured pass, so later layouts do
                    // not restart it.
                    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

                        private static void removeHandsUpView(ViewGroup parent, View handsUp) {
                            postRemoveView(parent, handsUp);
                        }

                        private static void startHandsUpAnimation(ClassRoomHandsUpView handsUpView, ViewGroup parent, View handsUp) {
                            handsUpView.setHandsUpAnimEndListener(() -> removeHandsUpView(parent, handsUp));
                            handsUpView.startHandsUpAnim();
                        }

                        @Override
                        public void onGlobalLayout() {
                            if (0 != handsUp.getWidth()) {
                                // removeOnGlobalLayoutListener exists from API 16; older devices
                                // use the deprecated name.
                                if (cn.cydevex.util.AndroidPlatformUtil.isSdkAtLeast(16)) {
                                    handsUpView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    handsUpView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                // 显示手势动画
                                parent.post(() -> startHandsUpAnimation(handsUpView, parent, handsUp));
                            }
                        }
                    };
                    handsUpView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }
            }
        }
    }

    /**
     * With endJobj null the coins fly to the uid's star point. Otherwise they fly to the given end
     * point. Missing or negative coordinates abort through onError.
     */
    public static void sendStar(Map<Long, ClassRoomLargeGroupUserView> allUserView, ViewGroup parent, JSONObject startJobject, JSONObject endJobj, RtcCallback callback, long uid, int animationAmount, int animationStaggerTime) {
        // The start point must have both coordinates at 0 or above, or the request is rejected
        // before any view is added.
        if (startJobject != null && parent != null && allUserView != null) {
            Point startPoint;
            Point endPoint = null;

            // 读取起点坐标
            int left = getLeftPosition(startJobject);
            int top = getTopPosition(startJobject);
            if (left >= 0 && top >= 0) {
                startPoint = new Point();
                startPoint.x = left;
                startPoint.y = top;

                if (null != endJobj) {
                    int leftEnd = getLeftPosition(endJobj);
                    int topEnd = getTopPosition(endJobj);

                    // A supplied end point is all-or-nothing: if either coordinate is missing or
                    // negative, nothing is animated.
                    if (leftEnd < 0 || topEnd < 0) {
                        if (null != callback) {
                            callback.onError("star", "Send star to nobody", -1);
                        }
                        return;
                    }
                    endPoint = new Point();
                    endPoint.x = leftEnd;
                    endPoint.y = topEnd;
                }
            } else {
                if (null != callback) {
                    callback.onError("star", "Send star to nobody", -1);
                }
                return;
            }

            // 最多只有五枚金币飞动画
            int coins = animationAmount;

            List<ImageView> coinViewList = new ArrayList<>();
            coinViewList.clear();
            // At most five coins are created; for example, an animationAmount of 8 gives 5 coins.
            // A zero or negative amount creates none, and then no animation or callback happens.
            int count = coins > 5 ? 5 : coins;
            for (int i = 0; i < count; ++i) {
                // create an imageview
                ImageView coinIv = createCoinImageView(parent.getContext());
                // Coins are added invisible, so the parent can lay them out and give them a size
                // before the animation runs.
                coinIv.setVisibility(View.INVISIBLE);
                // add imageview
                parent.addView(coinIv);
                coinViewList.add(coinIv);
            }

            // loop add animation
            if (null == endPoint) {
                ClassRoomLargeGroupUserView toView = allUserView.get(uid);
                if (null != toView) {
                    Point point = toView.getStarPoint();

                    int[] loc = new int[2];
                    toView.getLocationInWindow(loc);
                    for (int i = 0; i < coinViewList.size(); ++i) {
                        ImageView starView = coinViewList.get(i);
                        int index = i;
                        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

                            // Besides reporting statistics and removing the coin, this notifies
                            // the target user view once per arriving coin.
                            private static void onStarEnd(ClassRoomLargeGroupUserView toView, RtcCallback callback, ViewGroup parent, ImageView starView) {
                                toView.onStarArrived();
                                if (null != callback) {
                                    callback.onStatistics(null);
                                }
                                // 把view从父viewGroup里删除掉
                                postRemoveImageView(parent, starView);
                            }

                            private static void startStarAnimation(Point startPoint, float toX, float toY, ViewGroup parent, ImageView starView, int index, int durationUnit, ClassRoomLargeGroupUserView toView, RtcCallback callback) {
                                LargeGroupAnimationUtil.startFlyAnimation(startPoint.x, toX, startPoint.y, toY, parent.getContext(), starView, index * durationUnit, () -> onStarEnd(toView, callback, parent, starView));
                            }

                            @Override
                            public void onGlobalLayout() {
                                if (0 != starView.getWidth()) {
                                    if (cn.cydevex.util.AndroidPlatformUtil.isSdkAtLeast(16)) {
                                        starView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        starView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }

                                    // 终点坐标改为星星的中心
                                    float toX = point.x - (starView.getWidth() >> 1);
                                    float toY = point.y - (starView.getHeight() >> 1);
                                    parent.post(() -> startStarAnimation(startPoint, toX, toY, parent, starView, index, animationStaggerTime, toView, callback));
                                }
                            }
                        };
                        starView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    }
                } else {
                    // The coin views were already added, so they are removed again on this path.
                    LogEx.error("ClassRoomLargeGroupUserView from uid is invalid!");
                    // The coins are removed synchronously here because no animation will ever run
                    // for them.
                    for (ImageView coinIv : coinViewList) {
                        removeImageViewSafely(parent, coinIv);
                    }
                    if (null != callback) {
                        callback.onError("star", "Send star to nobody", -1);
                    }
                }
            } else {
                // With an explicit end point, no size-based adjustment is needed, so each coin's
                // animation is just posted. finalPoint and index are copies, so the lambda
                // captures effectively final values.
                for (int i = 0; i < coinViewList.size(); ++i) {
                    ImageView coinIv = coinViewList.get(i);
                    Point finalPoint = endPoint;
                    int index = i;
                    parent.post(() -> startCoinAnimation(startPoint, finalPoint, parent, coinIv, index, animationStaggerTime, callback));
                }
            }
        } else {
            if (null != callback) {
                callback.onError("star", "Send star to nobody", -1);
            }
        }
    }

    /**
     * Any failure, including a null or empty bitmap or an I/O exception, reports a WebBridge error
     * with module "largeGroup" and code -1.
     */
    public static void uploadScreenCapture(Context context, Bitmap bitmap, WebBridge.Callback callback) {
        try {
            if (null != bitmap &&
                    0 < bitmap.getByteCount()) {
                String fileName = "screen_capture.jpg";
                String path = context.getFilesDir() + File.separator + fileName;

                File audioPathFile = new File(path);
                // If an earlier capture file cannot be deleted, it is truncated through a
                // FileWriter instead. The new JPEG is then written into it either way.
                if (audioPathFile.exists()) {
                    if (!audioPathFile.delete()) {
                        FileWriter fileWriter = new FileWriter(audioPathFile);
                        fileWriter.write("");
                        fileWriter.close();
                    }
                }

                FileOutputStream fileOutputStream = new FileOutputStream(audioPathFile);
                // JPEG at quality 75; the stream is flushed and closed before the path is handed
                // to the uploader.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                FileUploadHelper.uploadPhoto(new RtcCallback() {
                    @Override
                    public void onStatistics(Param param) {
                        callback.onSuccess(param);
                    }

                    @Override
                    public void onError(String module, String errorMsg, int errorCode) {
                        // The uploader's own error code is replaced with -1; only the module and
                        // message are kept.
                        callback.onFailure(new WebBridge.Error(module, errorMsg, -1));
                    }
                }, path);
            } else {
                callback.onFailure(new WebBridge.Error("largeGroup", "error", -1));
            }
        } catch (Throwable throwable) {
            callback.onFailure(new WebBridge.Error("largeGroup", "error", -1));
        }
    }

}
