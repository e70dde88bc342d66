/*
 * Lets page JavaScript show native UI through WebBridge: alert dialogs, star dialogs, toasts and a
 * loading indicator, all forwarded to one AlertDialogCallback set by the app. An alert dialog
 * holds on to the page's bridge callback, and notifyIndex later answers it with the chosen index,
 * so that reply waits until the app calls notifyIndex. A shared instance is created when the class
 * loads, while create() builds separate instances with their own state. Without a dialog callback,
 * handlers fail with a "ui" error "callback invalid", code -1.
 */
package cn.obvalia.talk.module.classroom.bridge;

import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.module.classroom.model.AlertDialogInfo;

import com.obvalia.log.Param;

/**
 * 显示对话框
 */
public class AlertDialogRegister {

    /**
     * Built in the static block below and returned by getInstance.
     */
    private static AlertDialogRegister instance;

    private AlertDialogCallback dialogCallback;
    /**
     * Bridge callback of the most recent alertDialog call; a newer call replaces it and clear()
     * drops it.
     */
    private WebBridge.Callback notifyCallback;

    static {
        instance = new AlertDialogRegister();
    }

    public static AlertDialogRegister getInstance() {
        return instance;
    }

    private boolean showStarDialog(Param param, WebBridge.Callback callback) {
        if (dialogCallback != null) {
            // The count is passed on unchecked.
            int count = param.getInt("starCount");
            dialogCallback.showStarDialog(count);
            callback.onSuccess(null);
        } else {
            WebBridge.Error error = new WebBridge.Error("ui", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    private boolean showToast(Param param, WebBridge.Callback callback) {
        if (dialogCallback != null && param != null) {
            // A missing "text" becomes an empty string rather than null.
            String text = param.getString("text", "");
            dialogCallback.showToast(text);
            callback.onSuccess(null);
        } else {
            WebBridge.Error error = new WebBridge.Error("ui", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    private boolean showLoadingText(Param param, WebBridge.Callback callback) {
        if (dialogCallback != null && param != null) {
            String text = param.getString("text", "");
            dialogCallback.showLoadingText(text);
            callback.onSuccess(null);
        } else {
            WebBridge.Error error = new WebBridge.Error("ui", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    /**
     * Takes no values from the page, so it succeeds whenever a dialog callback is set, even with a
     * null Param.
     */
    private boolean hideLoading2(Param param, WebBridge.Callback callback) {
        if (dialogCallback != null) {
            dialogCallback.hideLoading();
            callback.onSuccess(null);
        } else {
            WebBridge.Error error = new WebBridge.Error("ui", "callback invalid", -1);
            callback.onFailure(error);
        }
        return true;
    }

    public static AlertDialogRegister create() {
        return new AlertDialogRegister();
    }


    /**
     * Sends {"index": index} to the pending alert's callback, and does nothing when no alert is
     * pending. notifyCallback is kept afterwards, so another call answers the same callback again.
     */
    public void notifyIndex(int index) {
        if (notifyCallback != null) {
            Param param = new Param();
            param.put("index", index);
            notifyCallback.onSuccess(param);
        }
    }

    public void registerBridge(WebBridge webBridge) {
        if (webBridge == null) {
            return;
        }

        webBridge.registerHandler("ui", "alertDialog", new WebBridge.Handler() {
            @Override
            public boolean handle(Param param, WebBridge.Callback callback) {
                if (param != null && dialogCallback != null) {
                    //记录执行的 callback
                    notifyCallback = callback;
                    // Success is not reported here; the dialog info is parsed from the Param's
                    // JSON, and the answer waits for notifyIndex.
                    dialogCallback.showAlertDialog(AlertDialogInfo.fromJson(param.toJson()));
                } else {
                    WebBridge.Error error = new WebBridge.Error("ui", "callback invalid", -1);
                    callback.onFailure(error);
                }
                return true;
            }
        });

        // Registered under the "classroom" namespace, unlike the other handlers, which use "ui".
        webBridge.registerHandler("classroom", "alertStarDialog", (p, callback) -> showStarDialog(p, callback));
        webBridge.registerHandler("ui", "toast", (p, callback) -> showToast(p, callback));
        webBridge.registerHandler("ui", "showLoading", (p, callback) -> showLoadingText(p, callback));
        webBridge.registerHandler("ui", "hideLoading", (p, callback) -> hideLoading2(p, callback));

    }

    public void setDialogCallback(AlertDialogCallback callback) {
        dialogCallback = callback;
    }

    /**
     * Drops both callbacks, so pending alerts get no answer and new requests fail.
     */
    public void clear() {
        dialogCallback = null;
        notifyCallback = null;
    }

    public interface AlertDialogCallback {
        void showAlertDialog(AlertDialogInfo alertDialogInfo);

        void showToast(String text);

        void showStarDialog(int starCount);

        void hideLoading();

        void showLoadingText(String text);
    }
}
