package com.rendavel.classroom.base.bridge;

import android.text.TextUtils;

import com.rendavel.classroom.base.bridge.callback.AbnormalTipCallback;
import com.rendavel.classroom.base.bridge.callback.ActionCallback;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;

import kotlin.Unit;

/**
 * Bridges the web page's "classroom" room actions and abnormality tips to the room (written: the
 * room and its controllers use it, and no file of this package holds it; the old module's
 * cn.obvalia.talk.module.classroom.bridge.ClassRoomActionRegister does the same on the older
 * bridge, whose handler names it keeps). Without a room callback a call fails with code -1.
 */
public class ClassRoomActionRegister {

    private ActionCallback actionCallback;
    private AbnormalTipCallback abnormalTipCallback;

    public static ClassRoomActionRegister create() {
        return new ClassRoomActionRegister();
    }

    public void setActionCallback(ActionCallback callback) {
        actionCallback = callback;
    }

    public void setAbnormalTipCallback(AbnormalTipCallback callback) {
        abnormalTipCallback = callback;
    }

    public void clearActionCallback() {
        actionCallback = null;
    }

    public void clearAbnormalTipCallback() {
        abnormalTipCallback = null;
    }

    private static boolean fail(Callback callback, String message) {
        callback.fail(new Error("classroom", message, -1));
        return true;
    }

    public void registerBridge(IWebBridge bridge) {
        if (bridge == null) {
            return;
        }
        // closes the room and opens the page's url
        bridge.registerHandler("classroom", "closeThenOpenUrl", (param, callback) -> {
            if (param == null || actionCallback == null) {
                return fail(callback, "callback invalid");
            }
            String url = param.getString("url");
            if (TextUtils.isEmpty(url)) {
                return fail(callback, "Url is empty");
            }
            actionCallback.onActionMessage(url);
            callback.succeed(null);
            return true;
        });
        // the lesson's highlights video: user, room, lesson and order ids
        bridge.registerHandler("classroom", "openGreatMomentsVideo", (param, callback) -> {
            if (param == null || actionCallback == null) {
                return fail(callback, "callback invalid");
            }
            actionCallback.onActionTriggered(param.getLong("uid"), param.getLong("roomid"),
                    param.getLong("lessonid"), param.getLong("orderid"));
            callback.succeed(null);
            return true;
        });
        bridge.registerHandler("classroom", "setLeaveClassInfo", (param, callback) -> {
            if (param == null || actionCallback == null) {
                return fail(callback, "callback invalid");
            }
            actionCallback.onActionEvent(param);
            callback.succeed(null);
            return true;
        });
        // the page hears the room's abnormal state once the room reports it
        bridge.registerHandler("classroom", "appmonitor", (param, callback) -> {
            if (param == null || abnormalTipCallback == null) {
                return fail(callback, "callback invalid");
            }
            abnormalTipCallback.setAbnormalTipListener(result -> {
                callback.succeed((Param) result);
                return Unit.INSTANCE;
            });
            return true;
        });
        // the page hears whether the warning list was closed by hand (true) or by its timer (false)
        bridge.registerHandler("classroom", "warningalert", (param, callback) -> {
            if (param == null || abnormalTipCallback == null) {
                return fail(callback, "callback invalid");
            }
            abnormalTipCallback.showAbnormalTip(param, isManualClose -> {
                Param result = new Param();
                result.put("isManualClose", isManualClose);
                callback.succeed(result);
                return Unit.INSTANCE;
            });
            return true;
        });
        bridge.registerHandler("classroom", "absentalert", (param, callback) -> {
            if (param == null || abnormalTipCallback == null) {
                return fail(callback, "callback invalid");
            }
            abnormalTipCallback.reportAbnormal(param);
            callback.succeed(null);
            return true;
        });
    }
}
