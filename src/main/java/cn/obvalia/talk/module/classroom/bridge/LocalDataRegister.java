/*
 * Lets the page store and read string values under string keys in the app's SharedPreferences,
 * through "localdata.save" and "localdata.read". The two handlers share no state here beyond that
 * preference store.
 */
package cn.obvalia.talk.module.classroom.bridge;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.callback.Callback;

import com.obvalia.log.Param;
import com.obvalia.utils.AppInstanceHelper;

public class LocalDataRegister {

    /**
     * apply() writes asynchronously, so success is reported before the value reaches disk, though
     * a later read in this process sees it.
     */
    private static boolean saveData(Param param, final Callback callback) {
        String key = param.getString("key");
        String value = param.getString("value");

        AppInstanceHelper.getInstance().getSharedPreferences()
                .edit()
                .putString(key, value)
                .apply();

        callback.succeed(null);

        return true;
    }

    /**
     * A missing key comes back as an empty string rather than as a failure.
     */
    private static boolean readData(Param param, final Callback callback) {
        String key = param.getString("key");
        String value = AppInstanceHelper.getInstance().getSharedPreferences().getString(key, "");

        Param result = new Param();
        result.put("value", value);
        callback.succeed(result);

        return true;
    }

    public static void registerBridge(IWebBridge webBridge) {
        if (webBridge == null) {
            return;
        }

        webBridge.registerHandler("localdata", "save",
                (input, callback) -> saveData(input, callback));

        webBridge.registerHandler("localdata", "read",
                (input, callback) -> readData(input, callback));
    }
}
