/*
 * Reports a phone-number change back to the web callback. On success it passes the account's
 * current token, or null when the parent handler has passParam off. On failure it reports an
 * "account" error with code 2 and the task's message.
 */
package cn.cydevex.web;

import com.obvalia.account.ModifyPhoneNumberTask;
import com.obvalia.log.Param;
import com.obvalia.utils.AppInstanceHelper;

class WebBridge$33$1 implements ModifyPhoneNumberTask.OnPhoneNumberModifiedListener {
    final WebBridge$33 parent;
    final WebBridge.Callback callback;

    WebBridge$33$1(WebBridge$33 parent, WebBridge.Callback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void onPhoneNumberModified(boolean success, String message) {
        if (success) {
            Param params = new Param();
            params.put("token", AppInstanceHelper.getAccount().getToken());
            callback.onSuccess(parent.passParam ? params : null);

        } else {
            callback.onFailure(new WebBridge.Error("account", message, 2));
        }
    }
}
