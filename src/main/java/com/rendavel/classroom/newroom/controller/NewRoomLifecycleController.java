/*
 * Provides static steps for starting and tearing down the classroom web room. loadRoomWebView
 * prepares interception, logging and camera rotation before loading the page. Teardown has two
 * entry points: destroyLifecycleState stops handlers, pings and media, and
 * releaseLifecycleResource releases the presenter, maps, packages and pings. Callers pass state
 * through small get/set interfaces, so these methods can read a field and null it without seeing
 * the owning object. The Mutable*State classes build those interfaces from a Supplier and a
 * Consumer.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.diagnostics.ping.Ping;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OfflinePkgManager;

import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.classroom.helper.HttpInterceptor;
import com.rendavel.classroom.model.VirtualBackground;
import com.rendavel.classroom.newroom.operation.ClassRoomHelpOperation;
import com.rendavel.classroom.performance.AbnormalityMonitor;
import com.rendavel.classroom.presenter.ClassroomPresenter;
import com.rendavel.classroom.userview.base.ClassroomUserViewAnimationUtil;
import com.rendavel.rtc.constants.RotationDevice;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.log.TKLog;
import com.obvalia.utils.ContextUtil;
import com.obvalia.web.RendaVelWebView;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class NewRoomLifecycleController {

    /**
     * Interception is switched on only for a first entry; a re-entry leaves its current setting
     * alone. Returns the "open_classroom_voice_level" gray flag (default false), which the caller
     * uses as keepRunningWhenOnPause.
     */
    public static boolean loadRoomWebView(@NonNull Activity activity, boolean isReEnter,
                                          @NonNull RendaVelWebView webView, @NonNull String url) {
        if (!isReEnter) {
            HttpInterceptor.getInstance().setEnabled(true);
        }
        boolean keepRunningWhenOnPause =
                FunctionGray.getGrayValueOrDefault("open_classroom_voice_level", false);
        AbnormalityMonitor.Companion.saveInfo();
        TKLog.logMessage("device_config", String.valueOf(activity.getResources().getConfiguration()));
        // The config value is checked with a substring match, so any model name that appears
        // inside it gets the fixed 90/270 angles.
        String devicesConfig =
                OnlineConfig.getInstance().getConfig().optString("camera_device_rotation_90_degree");
        if (devicesConfig.contains(Build.MODEL)) {
            RotationDevice.INSTANCE.setDeviceAngle(Build.MODEL, 90, 270);
        }
        // The URL is loaded last, after interception, logging and rotation are set up, so the page
        // starts with them in place.
        webView.loadUrl(url);
        return keepRunningWhenOnPause;
    }

    /**
     * Holds what destroyLifecycleState needs: the main handler and two ping slots to clear, plus
     * the exit action it runs last.
     */
    public static final class DestroyParams {
        @NonNull public final HandlerState handlerState;
        @NonNull public final PingState pingState;
        @NonNull public final PingState backupPingState;
        @NonNull public final ExitRoomAction exitAction;

        public DestroyParams(@NonNull HandlerState handlerState, @NonNull PingState pingState,
                             @NonNull PingState backupPingState, @NonNull ExitRoomAction exitAction) {
            this.handlerState = handlerState;
            this.pingState = pingState;
            this.backupPingState = backupPingState;
            this.exitAction = exitAction;
        }
    }

    public interface HandlerState {
        @Nullable Handler get();
        void setHandler(@Nullable Handler handler);
    }

    public interface PingState {
        @Nullable Ping get();
        void setPing(@Nullable Ping ping);
    }

    public interface ExitRoomAction {
        void run();
    }

    /**
     * Holds what releaseLifecycleResource needs. keepConnection false turns HTTP interception off.
     * The maps and pings may be null and are then skipped.
     */
    public static final class DestroyResourceParams {
        public final boolean keepConnection;
        @NonNull public final String offlinePkgId;
        @NonNull public final PresenterState presenterState;
        @Nullable public final Map resourceMap;
        @Nullable public final Map sessionMap;
        @Nullable public final Ping probePing;
        @Nullable public final Ping routePing;
        @NonNull public final ExitRoomAction exitAction;

        public DestroyResourceParams(boolean keepConnection, @NonNull String offlinePkgId,
                                     @NonNull PresenterState presenterState, @Nullable Map resourceMap,
                                     @Nullable Map sessionMap, @Nullable Ping probePing, @Nullable Ping routePing,
                                     @NonNull ExitRoomAction exitAction) {
            this.keepConnection = keepConnection;
            this.offlinePkgId = offlinePkgId;
            this.presenterState = presenterState;
            this.resourceMap = resourceMap;
            this.sessionMap = sessionMap;
            this.probePing = probePing;
            this.routePing = routePing;
            this.exitAction = exitAction;
        }
    }

    public interface PresenterState {
        @Nullable ClassroomPresenter get();
        void setPresenter(@Nullable ClassroomPresenter presenter);
    }

    public static void destroyActionRegister(@Nullable ClassRoomActionRegister actionToDestroy) {
        if (actionToDestroy != null) {
            actionToDestroy.clearAbnormalTipCallback();
        }
    }

    /**
     * Stops the ping if one is present, then clears the slot either way, so the slot is null
     * afterward even when it was already empty.
     */
    private static void clearPingState(@NonNull PingState pingState) {
        Ping ping = pingState.get();
        if (ping != null) {
            ping.stop();
        }
        pingState.setPing(null);
    }

    /**
     * Unlike clearPingState, the slot is written only when a presenter was there, so an empty slot
     * gets no setPresenter(null) call.
     */
    private static void clearPresenterState(@NonNull PresenterState presenterState) {
        ClassroomPresenter presenter = presenterState.get();
        if (presenter != null) {
            presenter.release();
            presenterState.setPresenter(null);
        }
    }

    private static void clearMapState(@Nullable Map map) {
        if (map != null) {
            map.clear();
        }
    }

    private static void releasePingResource(@Nullable Ping ping) {
        if (ping != null) {
            ping.release();
        }
    }

    /**
     * Cancels animators and pending handler work first, so no queued message runs against state
     * torn down later. The exit action runs last, after pings, the help operation, the emergency
     * listener and media are stopped.
     */
    public static void destroyLifecycleState(@NonNull DestroyParams params) {
        ClassroomUserViewAnimationUtil.INSTANCE.cancelAllAnimators();
        Handler mainHandler = params.handlerState.get();
        if (mainHandler != null) {
            // A null token removes every pending callback and message on this handler, not just
            // one kind.
            mainHandler.removeCallbacksAndMessages(null);
            params.handlerState.setHandler(null);
        }
        clearPingState(params.pingState);
        clearPingState(params.backupPingState);
        ClassRoomHelpOperation.Companion.releaseInstance();
        OfflinePkgManager.clearEmergencyListener();
        MediaHelper.stopAllMedia();
        params.exitAction.run();
    }

    /**
     * Runs the exit action after the offline-package housekeeping and before the presenter, maps
     * and pings are released. Those objects still exist while the exit action runs.
     */
    public static void releaseLifecycleResource(@NonNull DestroyResourceParams params) {
        if (!params.keepConnection) {
            HttpInterceptor.getInstance().setEnabled(false);
        }
        TKLog.switchLogMode0();
        OfflinePkgManager.refreshPackages(true);
        // When lane mode is off the lane name is "", so cleanup runs without a lane.
        String laneName = NewClassRoomLargeHelper.isLaneModeEnabled(ContextUtil.getAppContext()) ?
                NewClassRoomLargeHelper.getCurrentLaneName(ContextUtil.getAppContext()) : "";
        OfflinePkgManager.cleanupOldVersion(params.offlinePkgId, laneName);
        params.exitAction.run();
        clearPresenterState(params.presenterState);
        clearMapState(params.resourceMap);
        clearMapState(params.sessionMap);
        releasePingResource(params.probePing);
        releasePingResource(params.routePing);
        VirtualBackground.Companion.recycleCurrent();
    }

    public static void markInClassroom() {
        NewClassRoomHelper.bakground = true;
        AbnormalityMonitor.Companion.saveInfo();
    }

    public static void markOutOfClassroom() {
        NewClassRoomHelper.bakground = false;
        AbnormalityMonitor.Companion.saveInfo();
    }

    /**
     * Adapts a raw Supplier and a typed Consumer to PresenterState. get() casts the supplier's
     * value, so a supplier that returns a non-presenter object throws ClassCastException.
     */
    public static final class MutablePresenterState implements PresenterState {
        @NonNull private final Supplier supplier;
        @NonNull private final Consumer<ClassroomPresenter> consumer;

        public MutablePresenterState(@NonNull Supplier supplier, @NonNull Consumer<ClassroomPresenter> consumer) {
            this.supplier = supplier;
            this.consumer = consumer;
        }

        @Nullable
        @Override
        public ClassroomPresenter get() {
            return (ClassroomPresenter) supplier.get();
        }

        @Override
        public void setPresenter(@Nullable ClassroomPresenter presenter) {
            consumer.accept(presenter);
        }
    }

    /**
     * Same adapter shape as MutablePresenterState, for the main Handler slot used by
     * destroyLifecycleState.
     */
    public static final class MutableHandlerState implements HandlerState {
        @NonNull private final Supplier supplier;
        @NonNull private final Consumer<Handler> consumer;

        public MutableHandlerState(@NonNull Supplier supplier, @NonNull Consumer<Handler> consumer) {
            this.supplier = supplier;
            this.consumer = consumer;
        }

        @Nullable
        @Override
        public Handler get() {
            return (Handler) supplier.get();
        }

        @Override
        public void setHandler(@Nullable Handler handler) {
            consumer.accept(handler);
        }
    }

    /**
     * Same adapter shape, for the ping slots stopped and nulled by clearPingState.
     */
    public static final class MutablePingState implements PingState {
        @NonNull private final Supplier supplier;
        @NonNull private final Consumer<Ping> consumer;

        public MutablePingState(@NonNull Supplier supplier, @NonNull Consumer<Ping> consumer) {
            this.supplier = supplier;
            this.consumer = consumer;
        }

        @Nullable
        @Override
        public Ping get() {
            return (Ping) supplier.get();
        }

        @Override
        public void setPing(@Nullable Ping ping) {
            consumer.accept(ping);
        }
    }
}
