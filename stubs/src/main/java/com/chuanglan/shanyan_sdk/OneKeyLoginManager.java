// Stand-in for the Shanyan one-key sign-in SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
// service not served by Maven Central: only the members this app calls.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The carrier sign-in service. Without a carrier's network (as on this machine) the SDK
 * initialises (1022) but cannot take the phone number (1023), so the app goes on to its own
 * sign-in screens; callbacks come on the main thread, as the SDK's do.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String NO_CARRIER = "{\"innerDesc\":\"no carrier network\"}";

    private final Handler main = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        main.post(() -> listener.getInitStatus(1022, "{\"innerDesc\":\"init ok\"}"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        main.post(() -> listener.getPhoneInfoStatus(1023, NO_CARRIER));
    }

    public void openLoginAuth(boolean finishOnClick, OpenLoginAuthListener openListener,
            OneKeyLoginListener loginListener) {
        main.post(() -> openListener.getOpenLoginAuthStatus(1023, NO_CARRIER));
    }

    public void finishAuthActivity() {
    }

    public void setAuthThemeConfig(ShanYanUIConfig authConfig, ShanYanUIConfig themeConfig) {
    }

    public void setCheckBoxValue(boolean checked) {
    }

    public void setActionListener(ActionListener listener) {
    }
}
