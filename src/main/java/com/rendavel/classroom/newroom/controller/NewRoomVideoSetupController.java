/*
 * Static helpers that build and bind classroom video render views, attach input handling to user
 * tiles, offer virtual backgrounds, enable camera rotation and pass network quality to tiles.
 * Callers pass a Params bundle whose renderViews map is shared state. createVideoView fills that
 * map per uid, and setUpVideoViews then hands those views to the RTC engine, so views must be
 * created before they are bound. The local user's engine flag and camera video view are kept
 * outside this class and reached through the LocalVideoState callbacks, which
 * MutableLocalVideoState forwards to caller-supplied functions. A background picked in the dialog
 * is handed to VirtualBackgroundAction, while applyVirtualBackground draws the chosen bitmap
 * through a face renderer.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.gray.FunctionGray;

import com.rendavel.classroom.R;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.dialog.VirtualBackgroundSelectDialog;
import com.rendavel.classroom.helper.VideoLogHelper;
import com.rendavel.classroom.listener.ViewClickListener;
import com.rendavel.classroom.listener.ViewTouchListener;
import com.rendavel.classroom.model.NetWorkStatus;
import com.rendavel.classroom.model.VirtualBackground;
import com.rendavel.classroom.network.UserNetworkBean;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.videosource.BaseVideoSource;
import com.rendavel.videosource.render.FISORenderView;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kotlin.Unit;

public final class NewRoomVideoSetupController {
    /**
     * Bundle shared by every helper here. userViews may be null and is checked by the helpers that
     * read it, while renderViews is written in place by createVideoView and must be mutable.
     */
    public static final class Params {
        public final Activity activity;
        public final long localUserId;
        public final Map<Long, ClassRoomUserView> userViews;
        /**
         * Per-uid render views cached across calls so the local view can be reused; this class
         * replaces entries but never removes them.
         */
        public final Map<Long, View> renderViews;
        public final LocalVideoState localVideoState;
        public final VideoSourceProvider videoSourceProvider;
        public final ListenerParams listenerParams;
        public final VirtualBackgroundAction virtualBackgroundAction;

        public Params(
                Activity activity,
                long localUserId,
                Map<Long, ClassRoomUserView> userViews,
                Map<Long, View> renderViews,
                LocalVideoState localVideoState,
                VideoSourceProvider videoSourceProvider,
                ListenerParams listenerParams,
                VirtualBackgroundAction virtualBackgroundAction
        ) {
            this.activity = activity;
            this.localUserId = localUserId;
            this.userViews = userViews;
            this.renderViews = renderViews;
            this.localVideoState = localVideoState;
            this.videoSourceProvider = videoSourceProvider;
            this.listenerParams = listenerParams;
            this.virtualBackgroundAction = virtualBackgroundAction;
        }
    }

    /**
     * Gives access to the local user's engine mode and camera video view, both held by the caller
     * rather than in Params.
     */
    public interface LocalVideoState {
        boolean isUsingEngine();

        void setUseEngine(boolean useEngine);

        View getVideoView();

        void setVideoView(View videoView);
    }

    public interface VideoSourceProvider {
        BaseVideoSource get();
    }

    public interface TeacherBackgroundState {
        void setBackgroundEnabled(boolean enabled);
    }

    public interface RotateAction {
        void onRotationChanged(int degree);
    }

    public interface OppositeNetworkState {
        void onStateChanged(NetWorkStatus quality);
    }

    /**
     * isSupported is checked when the tile's click action is enabled and again when a background
     * is picked.
     */
    public interface VirtualBackgroundAction {
        boolean isSupported();

        void applyBackground(String backgroundName);
    }

    public static final class ListenerParams {
        public final ViewTouchListener touchListener;
        public final ViewClickListener clickListener;

        public ListenerParams(ViewTouchListener touchListener, ViewClickListener clickListener) {
            this.touchListener = touchListener;
            this.clickListener = clickListener;
        }
    }

    /**
     * Returns the render view for uid. The cached view is reused only for the local user, and only
     * when the cached engine mode matches the requested one; in that case the beauty source is
     * pointed at the stored local video view again and the holder is not set up again. In every
     * other case a new view is created, even for remote users, replacing the cached entry and
     * attaching to the holder. Example: the local user has a cached view made without the engine
     * and options now ask for the engine; the modes differ, so a fresh engine view is built and
     * the flag becomes true.
     */
    public static View createVideoView(Params params, ClassRoomUserView holder, RTCEngine rtcEngine, RtcEngineOptions options, long uid) {
        boolean newVideoSystem = NewClassRoomHelper.isNewVideoSystemEnabled();
        boolean isLocalUser = params.localUserId == uid;
        // Only the local user can render through the camera engine; remote uids always get plain
        // views.
        boolean useEngine = isLocalUser && options.useRendaVelCameraEngine();
        View renderView = params.renderViews.get(uid);

        if (isLocalUser && renderView != null && params.localVideoState.isUsingEngine() == useEngine) {
            BaseVideoSource videoSource = params.videoSourceProvider.get();
            if (useEngine && videoSource != null) {
                // Whenever the engine is in use, the stored local video view must be a
                // FISORenderView, or this cast throws.
                videoSource.setBeautyVideoView((FISORenderView) params.localVideoState.getVideoView());
            }
            return renderView;
        }

        View videoView = rtcEngine.createRenderView(useEngine, newVideoSystem);
        // The mode is recorded here so that the reuse check on the next call compares against it.
        if (isLocalUser) {
            params.localVideoState.setUseEngine(useEngine);
        }
        if (useEngine) {
            BaseVideoSource videoSource = params.videoSourceProvider.get();
            // Only the first engine view becomes the stored local video view. A later engine view
            // leaves the earlier one in place, and the beauty source is not bound to the new view.
            if (params.localVideoState.getVideoView() == null) {
                params.localVideoState.setVideoView(videoView);
                if (videoSource != null) {
                    videoSource.setBeautyVideoView((FISORenderView) params.localVideoState.getVideoView());
                } else {
                    VideoLogHelper.INSTANCE.logMessage("ClassroomNewActivity createVideoView: videoSource is null");
                }
            }
        }
        // Overwrites any earlier view for this uid, so the binding step in setUpVideoViews picks
        // up the new one.
        params.renderViews.put(uid, videoView);
        holder.setUpVideoView(videoView);
        return videoView;
    }

    private static ClassRoomUserView getUserView(Params params, long uid) {
        if (params.userViews != null) {
            return params.userViews.get(uid);
        }
        return null;
    }

    /**
     * Creates or reuses a view for each user tile, attaches input listeners, then binds the views
     * to the engine. When isSwitchCamera is true, setLocalView is skipped and every cached view,
     * the local one included, is bound through setRemoteView. Binding reads renderViews, so
     * entries left from earlier calls for uids no longer in userViews are bound too.
     */
    public static void setUpVideoViews(Params params, RTCEngine rtcEngine, RtcEngineOptions options, boolean isSwitchCamera) {
        if (rtcEngine == null || params.userViews == null) {
            TKLog.logMessage("classroom", "rtcEngine or mUserViews invalid");
            return;
        }
        for (Map.Entry<Long, ClassRoomUserView> entry : params.userViews.entrySet()) {
            long uid = entry.getKey();
            ClassRoomUserView userView = entry.getValue();
            boolean useEngine = params.localUserId == uid && options.useRendaVelCameraEngine();
            View videoView = createVideoView(params, userView, rtcEngine, options, uid);
            if (useEngine) {
                if (params.localVideoState.getVideoView() == null) {
                    VideoLogHelper.INSTANCE.logMessage("ClassroomNewActivity setUpVideoViews: useEngine");
                }
            } else {
                VideoLogHelper.INSTANCE.logMessage("ClassroomNewActivity setUpVideoViews: !useEngine");
            }
            // Tablets get touch handling on both the tile and its video view; other devices get a
            // click listener on the tile only.
            if (BaseApp.isTablet()) {
                userView.setOnTouchListener(params.listenerParams.touchListener);
                videoView.setOnTouchListener(params.listenerParams.touchListener);
            } else {
                userView.setOnClickListener(params.listenerParams.clickListener);
            }
        }
        if (!isSwitchCamera) {
            // Passes null when renderViews holds no entry for the local uid.
            rtcEngine.setLocalView(params.renderViews.get(params.localUserId));
        }
        for (Map.Entry<Long, View> entry : params.renderViews.entrySet()) {
            if (isSwitchCamera || params.localUserId != entry.getKey()) {
                rtcEngine.setRemoteView(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Installs a click action on every tile. The action is enabled only for the local user on a
     * tablet, for a non-premium kid, when virtual backgrounds are supported; other tiles get it
     * with the flag false. Each click builds a new dialog from the current background list.
     */
    public static void showVirtualBackgroundDialog(Params params) {
        if (params.userViews == null) {
            return;
        }
        for (Map.Entry<Long, ClassRoomUserView> entry : params.userViews.entrySet()) {
            long uid = entry.getKey();
            ClassRoomUserView userView = entry.getValue();
            boolean showVirtualBackground = BaseApp.isTablet()
                    && uid == params.localUserId
                    && !KidDefinition.INSTANCE.isPremium(NewClassRoomHelper.kid)
                    && params.virtualBackgroundAction.isSupported();

            userView.setOnClickAction(showVirtualBackground, () -> {
                new VirtualBackgroundSelectDialog(
                        params.activity,
                        VirtualBackground.Companion.getVirtualBackgroundList(params.activity),
                        (item, isClear) -> {
                            // Support is checked again at pick time, and a clear choice is
                            // ignored, so clearing never reaches applyBackground from this dialog.
                            if (!isClear && params.virtualBackgroundAction.isSupported()) {
                                params.virtualBackgroundAction.applyBackground(item);
                            }
                            return Unit.INSTANCE;
                        }
                ).show();
                return null;
            });
        }
    }

    /**
     * Treats a null or empty name, or the name matching the U0 string resource, as a clear
     * request: the renderer gets a null bitmap with zero size and the background flag is set to
     * false. Any other name loads its bitmap. If loading yields null, nothing is drawn and the
     * flag is left unchanged, but the event is still logged as set_background.
     */
    public static void applyVirtualBackground(Activity activity, VirtualBackgroundFaceRenderParams virtualBackgroundFaceRenderParams, String item) {
        boolean isClear = TextUtils.isEmpty(item) || item.equals(activity.getString(R.string.U0));
        // Common classroom params are merged into the log entry written at the end of both
        // branches.
        Param param = NewClassRoomHelper.addCommonParams(null);
        if (isClear) {
            Bitmap virtualBackgroundBitmap = VirtualBackground.Companion.getVirtualBackgroundBitmap(activity, item);
            virtualBackgroundFaceRenderParams.faceRender.renderBitmap(null, 0, 0);
            virtualBackgroundFaceRenderParams.teacherBackgroundState.setBackgroundEnabled(false);
            param.put("action", "clear_background");
        } else {
            Bitmap virtualBackgroundBitmap = VirtualBackground.Companion.getVirtualBackgroundBitmap(activity, item);
            if (virtualBackgroundBitmap != null) {
                virtualBackgroundFaceRenderParams.faceRender.renderBitmap(
                        virtualBackgroundBitmap,
                        virtualBackgroundBitmap.getWidth(),
                        virtualBackgroundBitmap.getHeight()
                );
                virtualBackgroundFaceRenderParams.teacherBackgroundState.setBackgroundEnabled(true);
            }
            param.put("action", "set_background");
        }
        TKLog.logNamedParam("virtual_background", param);
    }

    /**
     * Adds a rotate button to the local tile when either gate passes. On tablets the gate is a
     * gray flag keyed by the app id plus _show_rotation. On other devices it is a model listed in
     * online config, or a tablet screen according to AndroidPlatformUtil. Each gate depends on
     * BaseApp.isTablet in the opposite way, so only one of them can apply on a given device.
     */
    public static void setUpRotateCamera(Params params, int degrees, RotateAction rotateAction) {
        boolean isGrayDone = false;
        if (BaseApp.isTablet()) {
            String key = AppInstanceHelper.getAppHelper().getAppId() + "_show_rotation";
            isGrayDone = FunctionGray.getGrayValueOrDefault(key, false);
        }
        boolean isNeedRotate = !BaseApp.isTablet()
                && (OnlineConfig.getInstance().getString("junior_classroom_needrotate_device")
                .contains(Build.MODEL)
                || AndroidPlatformUtil.isTablet(params.activity));
        if (isNeedRotate || isGrayDone) {
            ClassRoomUserView userView = getUserView(params, params.localUserId);
            if (userView != null) {
                userView.setRotateCameraView(v -> {
                    // degrees is fixed when the listener is installed, while the display rotation
                    // is read on each click.
                    int rotation = params.activity.getWindowManager().getDefaultDisplay().getRotation();
                    int selectedRotation = RTCHelper.getSelectedVideoRotation(degrees, rotation);
                    // A negative result maps to 0 and any other result is shifted by 90, so a
                    // result of 0 reports 90 and a result of 90 reports 180.
                    if (selectedRotation < 0) {
                        selectedRotation = 0;
                    } else {
                        selectedRotation += 90;
                    }
                    rotateAction.onRotationChanged(selectedRotation);
                });
            }
        }
    }

    /**
     * Shows the send quality on the local tile when the bean's local uid is the local user, and
     * the receive quality on the opponent's tile; an opponent id of -1 means there is no opponent.
     * The callback fires only when a tile exists for the opponent uid.
     */
    public static void updateNetworkState(Params params, UserNetworkBean bean, OppositeNetworkState oppositeNetworkState) {
        long opponentId = bean.getRemoteUid();
        long currId = bean.getLocalUid();
        if (params.userViews == null) {
            return;
        }
        if (currId == params.localUserId) {
            ClassRoomUserView userView = getUserView(params, currId);
            if (userView != null) {
                userView.setNetworkStatus(bean.getTxQuality());
            }
        }
        if (opponentId != -1L) {
            // a negative id is an unsigned 32-bit uid read as signed
            if (opponentId < 0L) {
                // For example, -2 becomes hex fffffffe, which parses back as 4294967294.
                opponentId = Long.parseLong(Integer.toHexString((int) opponentId), 16);
            }
            ClassRoomUserView userView = getUserView(params, opponentId);
            if (userView != null) {
                oppositeNetworkState.onStateChanged(bean.getRxQuality());
                userView.setNetworkStatus(bean.getRxQuality());
            }
        }
    }

    public static final class VirtualBackgroundFaceRenderParams {
        public final TeacherBackgroundState teacherBackgroundState;
        public final IFaceRender faceRender;

        public VirtualBackgroundFaceRenderParams(
                IFaceRender faceRender,
                TeacherBackgroundState teacherBackgroundState
        ) {
            this.faceRender = faceRender;
            this.teacherBackgroundState = teacherBackgroundState;
        }
    }

    /**
     * Holds no values itself: each accessor forwards to a caller-supplied function, so whoever
     * owns those closures owns the values, and every read reflects their current state.
     */
    public static final class MutableLocalVideoState implements LocalVideoState {
        private final BooleanSupplier engineSupplier;
        private final Consumer<Boolean> useEngineConsumer;
        private final Supplier<View> viewSupplier;
        private final Consumer<View> viewConsumer;

        public MutableLocalVideoState(
                Supplier<View> viewSupplier,
                Consumer<View> viewConsumer,
                BooleanSupplier engineSupplier,
                Consumer<Boolean> useEngineConsumer
        ) {
            this.viewSupplier = viewSupplier;
            this.viewConsumer = viewConsumer;
            this.engineSupplier = engineSupplier;
            this.useEngineConsumer = useEngineConsumer;
        }

        @Override
        public void setVideoView(View videoView) {
            viewConsumer.accept(videoView);
        }

        @Override
        public void setUseEngine(boolean useEngine) {
            useEngineConsumer.accept(useEngine);
        }

        @Override
        public boolean isUsingEngine() {
            return engineSupplier.getAsBoolean();
        }

        @Override
        public View getVideoView() {
            return viewSupplier.get();
        }
    }
}
