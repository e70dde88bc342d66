/*
 * Routes RTC engine events and room-finish events to reporting, logging and dialogs through static
 * methods, reaching page state only through the callback interfaces declared here.
 * dispatchRtcEvent adds common fields to the event parameters, and adds web info for two event
 * types. It then feeds CPU values to a CpuUsageState, refreshes network status for a fixed set of
 * event types, forwards the data to the web bridge and logs it. handleFinishEvent picks a blocking
 * dialog by event type. The two runRtc helpers start or stop recording on the engine, or report
 * error -7 when the engine is null.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;

import com.rendavel.classroom.R;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.network.NetworkUtils;
import com.rendavel.classroom.network.UserNetworkBean;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

/**
 * 收到 RTC 事件后的统一分发规则。
 */
public final class BaseRtcEventController {

    /**
     * Receives CPU usage values; for event 8211 the value passed is the reported systemCpu divided
     * by 100.
     */
    public interface CpuUsageState {
        void onCpuUsage(double cpuUsage);
    }

    public interface FinishAction {
        void run();
    }

    public interface NetworkStatusAction {
        void onNetworkStatus(UserNetworkBean networkBean);
    }

    /**
     * Order matters: CPU reporting, the network update and the bridge report all read the enriched
     * param, so addCommonParams (and addWebInfo) must run first. networkStatusAction is called
     * only for network-report events, and cpuUsageState only for 8028, 8108 and 8211, so either
     * may be null for other event types; webRegister may be null for any event.
     */
    public static void dispatchRtcEvent(String eventID,
                                        int eventType,
                                        Param params,
                                        long roomId,
                                        WebBridgeRegister webRegister,
                                        CpuUsageState cpuUsageState,
                                        NetworkStatusAction networkStatusAction) {
        Param param = NewClassRoomHelper.addCommonParams(params);
        // Event types 8028 and 8211 also carry web info; these are two of the events whose CPU
        // value is read from the enriched param below.
        if (eventType == 8028
                || eventType == 8211) {
            param = NewClassRoomHelper.addWebInfo(param);
        }

        reportCpuUsage(eventType, param, cpuUsageState);
        if (isNetworkReportEvent(eventType)) {
            UserNetworkBean userNetworkBean = NetworkUtils.updateNetworkStatus(roomId, eventType, param);
            networkStatusAction.onNetworkStatus(userNetworkBean);
        }

        if (webRegister != null) {
            webRegister.reportCollectData(eventID, param);
        }
        TKLog.logWithLabel(eventType, param);
    }

    /**
     * Only 1500 and 2000/2001 open a dialog; every other event type is just logged with the given
     * reason under the classroom label.
     */
    public static void handleFinishEvent(Activity activity,
                                         int eventType,
                                         String reason,
                                         FinishAction finishAction) {
        Param param = NewClassRoomHelper.addCommonParams(null);
        param.put("reason", reason);
        if (eventType == 1500) {
            showExitAppDialog(activity, param);
        } else if (eventType == 2000 || eventType == 2001) {
            showFinishDialog(activity, finishAction);
        }
        TKLog.logNamedParam("classroom", param);
    }

    // 需要同步更新网络状态的 RTC 事件
    private static boolean isNetworkReportEvent(int eventType) {
        return eventType == 8010
                || eventType == 8026
                || eventType == 8005
                || eventType == 8006
                || eventType == 8009
                || eventType == 8115
                || eventType == 8113;
    }

    /**
     * Shows a confirm-only dialog that a blank-area touch cannot dismiss, and runs finishAction on
     * confirm, so the page decides how to close.
     */
    private static void showFinishDialog(Activity activity, FinishAction finishAction) {
        SDAlertDlg.showMessageDialog(
                activity.getString(R.string.classroom_finished_tip),
                activity,
                alertDlg -> finishAction.run())
                .setCancelOnBlankTouch(false)
                .setCancelVisible(false)
                .setConfirmText(activity.getString(R.string.classroom_confirm))
                .setConfirmTextColor(R.color.classroom_confirm_text);
    }

    /**
     * Adds action=exit_app to the caller's param before the dialog shows, so the log written
     * afterwards by handleFinishEvent carries it. Confirming restarts the app into the class named
     * by getSettingsRoute() after 1500 ms; if that class cannot be loaded, the stack trace is
     * printed and no restart happens.
     */
    private static void showExitAppDialog(Activity activity, Param param) {
        param.put("action", "exit_app");
        SDAlertDlg.showMessageDialog(
                activity.getString(R.string.classroom_kicked_off_tip),
                activity,
                alertDlg -> {
                    try {
                        AndroidPlatformUtil.restartApp(activity, Class.forName(BaseAppHelper.instance.getSettingsRoute()), 1500L);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setCancelOnBlankTouch(false)
                .setCancelVisible(false)
                .setConfirmText(activity.getString(R.string.classroom_restart_app));
    }

    /**
     * Starts recording with a timeout when the engine exists. With a null engine the callback, if
     * any, gets error code -7 with message rtc invalid; a null engine and a null callback together
     * make the call a no-op.
     */
    public static void runRtcWithTimeout(RTCEngine engine, RtcCallback callback, long timeoutMillis) {
        if (engine != null) {
            engine.startRecord(callback, timeoutMillis);
        } else if (callback != null) {
            callback.onError("classroom", "rtc invalid", -7);
        }
    }

    /**
     * Counterpart of runRtcWithTimeout for stopping the recording, with the same -7 error path
     * when the engine is null.
     */
    public static void runRtcCallback(RTCEngine engine, RtcCallback callback) {
        if (engine != null) {
            engine.stopRecord(callback);
        } else if (callback != null) {
            callback.onError("classroom", "rtc invalid", -7);
        }
    }

    /**
     * Each source event stores CPU differently: 8028 nests a Double under rtcStats.cpuTotalUsage,
     * 8108 gives an int cpuTotalUsage, and 8211 gives systemCpu as a percentage, so a systemCpu of
     * 75 is reported as 0.75.
     */
    private static void reportCpuUsage(int eventType, Param param, CpuUsageState cpuUsageState) {
        if (eventType == 8028) {
            // CPU 占用在 rtcStats 中
            Param rtcStats = (Param) param.get("rtcStats");
            cpuUsageState.onCpuUsage((Double) rtcStats.get("cpuTotalUsage"));
        } else if (eventType == 8108) {
            cpuUsageState.onCpuUsage(param.getInt("cpuTotalUsage"));
        } else if (eventType == 8211) {
            // 系统 CPU 以百分比上报
            cpuUsageState.onCpuUsage(param.getInt("systemCpu") * 1.0 / 100.0);
        }
    }
}
