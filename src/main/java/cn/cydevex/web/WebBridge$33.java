/*
 * Bridge handler that reads phone, area, code and pw from the web request and starts the account's
 * phone-number change. The answer comes asynchronously through WebBridge$33$1, while handle
 * returns true at once.
 */
package cn.cydevex.web;

import com.obvalia.account.Account;
import com.obvalia.log.Param;
import com.obvalia.utils.AppInstanceHelper;

class WebBridge$33 implements WebBridge.Handler {
    final boolean passParam;

    WebBridge$33(WebBridge bridge, boolean passParam) {
        this.passParam = passParam;
    }

    @Override
    public boolean handle(Param params, WebBridge.Callback callback) {
        String phone = params.getString("phone");
        String area = params.getString("area");
        String token = params.getString("code");
        String pwd = params.getString("pw");

        ((Account) AppInstanceHelper.getAccount()).getModifyPhoneNumberTask().modify(area, phone, pwd, token,
                new WebBridge$33$1(this, callback));
        return true;
    }
}
