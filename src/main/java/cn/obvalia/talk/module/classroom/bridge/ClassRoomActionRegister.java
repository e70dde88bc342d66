/*
 * Bridges classroom actions from page JavaScript to the app: opening a URL, opening a highlights
 * video, storing leave-class info, and three abnormal-state checks. Requests go to two callbacks,
 * ActionCallback for the first three and AbnormalTipCallback for the checks, and a missing
 * callback or null Param produces a "classroom" error with code -1. appmonitor and warningalert
 * reply asynchronously, when the app invokes the Kotlin function it was handed, while the other
 * handlers reply at once. getInstance returns a lazily built shared instance, and create() builds
 * independent ones.
 */
package cn.obvalia.talk.module.classroom.bridge;

import android.text.TextUtils;

import cn.cydevex.web.WebBridge;

import com.obvalia.log.Param;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ClassRoomActionRegister {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ClassRoomActionRegister instance;
    /**
     * Target of closeThenOpenUrl, openGreatMomentsVideo and setLeaveClassInfo.
     */
    private ActionCallback actionCallback;
    /**
     * Target of appmonitor, warningalert and absentalert.
     */
    private AbnormalTipCallback abnormalTipCallback;

    private ClassRoomActionRegister() {}

    /**
     * The second null check inside the lock stops two racing threads from each building an
     * instance.
     */
    public static ClassRoomActionRegister getInstance() {
        if (instance == null) {
            synchronized (ClassRoomActionRegister.class) {
                if (instance == null) {
                    instance = new ClassRoomActionRegister();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the app's result Param to the page unchanged and returns null as the function's Unit
     * value.
     */
    private static Unit forwardParam(WebBridge.Callback callback, Param result) {
        callback.onSuccess(result);
        return null;
    }

    /**
     * Wraps the flag as {"isManualClose": flag}, e.g. true becomes a Param whose isManualClose is
     * true.
     */
    private static Unit forwardManualClose(WebBridge.Callback callback, Boolean isManualClose) {
        Param forwardResult = new Param();
        forwardResult.put("isManualClose", isManualClose);
        callback.onSuccess(forwardResult);
        return null;
    }

    private boolean handleCloseThenOpenUrl(Param p, final WebBridge.Callback callback) {
        if (p != null && actionCallback != null) {
            String url = p.getString("url");
            // An empty or missing url fails with "Url is empty" and does not call openUrl.
            if (!TextUtils.isEmpty(url)) {
                actionCallback.openUrl(url);
                callback.onSuccess(null);
            } else {
                WebBridge.Error error = new WebBridge.Error("classroom", "Url is empty", -1);
                callback.onFailure(error);
            }
        } else {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    //打开精彩瞬间视频
    private boolean handleOpenGreatMomentsVideo(Param p, final WebBridge.Callback callback) {
        if (p != null && actionCallback != null) {
            // Keys map to arguments as uid to treeId, roomid to lessionId, lessonid to serviceId
            // and orderid to orderId.
            long treeId = p.getLong("uid");
            long lessionId = p.getLong("roomid");
            long serviceId = p.getLong("lessonid");
            long orderId = p.getLong("orderid");
            actionCallback.openGreatMomentsVideo(treeId, lessionId, serviceId, orderId);
            callback.onSuccess(null);
        } else {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    private boolean handleSetLeaveClassInfo(Param p, WebBridge.Callback callback) {
        if (p == null || actionCallback == null) {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }
        // The whole Param is handed over; its fields are not checked here.
        actionCallback.setLeaveClassInfo(p);
        callback.onSuccess(null);
        return true;
    }

    private boolean handleAppMonitor(Param p, final WebBridge.Callback callback) {
        if (p == null || abnormalTipCallback == null) {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }
        // The page's reply waits until checkAppMonitor calls back; if it never does, the page gets
        // no reply.
        abnormalTipCallback.checkAppMonitor(result -> forwardParam(callback, result));
        return true;
    }

    private boolean handleWarningAlert(Param p, final WebBridge.Callback callback) {
        if (p == null || abnormalTipCallback == null) {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }
        // The Param goes to checkWarning, and the reply is sent when the app reports whether the
        // alert was closed manually.
        abnormalTipCallback.checkWarning(p, isManualClose -> forwardManualClose(callback, isManualClose));
        return true;
    }

    private boolean handleAbsentAlert(Param p, WebBridge.Callback callback) {
        if (p == null || abnormalTipCallback == null) {
            WebBridge.Error error = new WebBridge.Error("classroom", "callback invalid", -1);
            callback.onFailure(error);
            return true;
        }
        // Success is reported right after notifyAbsent returns.
        abnormalTipCallback.notifyAbsent(p);
        callback.onSuccess(null);
        return true;
    }

    /**
     * Builds an instance separate from the shared one, with its own callbacks.
     */
    public static ClassRoomActionRegister create() {
        return new ClassRoomActionRegister();
    }


    public interface ActionCallback {
        void openUrl(String url);

        void setLeaveClassInfo(Param param);
        //打开精彩瞬间视频
        void openGreatMomentsVideo(long treeId, long roomId, long serviceId, long orderId);
    }

    public interface AbnormalTipCallback {
        void checkWarning(Param param, Function1<Boolean, Unit> function1);
        void notifyAbsent(Param param);
        void checkAppMonitor(Function1<Param, Unit> fallback);
    }

    /**
     * A null bridge registers nothing; each lambda reads this instance's callback fields at call
     * time.
     */
    public void registerBridge(WebBridge webBridge) {

        if (webBridge == null) {
            return;
        }

        webBridge.registerHandler("classroom", "closeThenOpenUrl", (p, callback) -> handleCloseThenOpenUrl(p, callback));
        webBridge.registerHandler("classroom", "openGreatMomentsVideo", (p, callback) -> handleOpenGreatMomentsVideo(p, callback));
        webBridge.registerHandler("classroom", "setLeaveClassInfo", (p, callback) -> handleSetLeaveClassInfo(p, callback));
        webBridge.registerHandler("classroom", "appmonitor", (p, callback) -> handleAppMonitor(p, callback));
        webBridge.registerHandler("classroom", "warningalert", (p, callback) -> handleWarningAlert(p, callback));
        webBridge.registerHandler("classroom", "absentalert", (p, callback) -> handleAbsentAlert(p, callback));

    }


    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setAbnormalTipCallback(AbnormalTipCallback callback) {
        abnormalTipCallback = callback;
    }

    /**
     * The two callbacks are cleared separately, so one group of handlers can keep working while
     * the other fails.
     */
    public void clearAbnormalTipCallback() {
        abnormalTipCallback = null;
    }

    public void clearActionCallback() {
        actionCallback = null;
    }
}
