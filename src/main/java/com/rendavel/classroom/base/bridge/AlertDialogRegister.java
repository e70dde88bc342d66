package com.rendavel.classroom.base.bridge;

import com.rendavel.classroom.base.bridge.callback.AlertDialogCallback;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;

/**
 * Bridges the web page's dialog calls ("ui": alertDialog, toast, showLoading, hideLoading) to the
 * room (written: the room, its controllers and ClassRoomDialogHelper use it, and no file of this
 * package holds it; the old module's cn.obvalia.talk.module.classroom.bridge.AlertDialogRegister does
 * the same on the older bridge). The index of the button the user chose goes back to the page that
 * opened the dialog.
 */
public class AlertDialogRegister {

    private AlertDialogCallback dialogCallback;
    private Callback notifyCallback;

    public static AlertDialogRegister create() {
        return new AlertDialogRegister();
    }

    public void setDialogCallback(AlertDialogCallback callback) {
        dialogCallback = callback;
    }

    /** Sends the chosen button's index to the page whose alertDialog is showing. */
    public void notifySelectedIndex(int index) {
        if (notifyCallback != null) {
            Param param = new Param();
            param.put("index", index);
            notifyCallback.succeed(param);
        }
    }

    public void registerBridge(IWebBridge bridge) {
        if (bridge == null) {
            return;
        }
        bridge.registerHandler("ui", "alertDialog", (param, callback) -> {
            if (param != null && dialogCallback != null) {
                notifyCallback = callback;
                dialogCallback.showAlertDialog(AlertDialogInfo.parse(param.toJson()));
            } else {
                callback.fail(new Error("ui", "callback invalid", -1));
            }
            return true;
        });
        bridge.registerHandler("ui", "toast", (param, callback) -> {
            if (param != null && dialogCallback != null) {
                dialogCallback.showAlertText(param.getString("text", ""));
                callback.succeed(null);
            } else {
                callback.fail(new Error("ui", "callback invalid", -1));
            }
            return true;
        });
        bridge.registerHandler("ui", "showLoading", (param, callback) -> {
            if (param != null && dialogCallback != null) {
                dialogCallback.showLoadingText(param.getString("text", ""));
                callback.succeed(null);
            } else {
                callback.fail(new Error("ui", "callback invalid", -1));
            }
            return true;
        });
        bridge.registerHandler("ui", "hideLoading", (param, callback) -> {
            if (dialogCallback != null) {
                dialogCallback.hideLoading();
                callback.succeed(null);
            } else {
                callback.fail(new Error("ui", "callback invalid", -1));
            }
            return true;
        });
    }

    /** Drops the room's callback and the page's pending dialog, so an index chosen after this is not sent. */
    public void clearCallbacks() {
        dialogCallback = null;
        notifyCallback = null;
    }
}
