package cn.obvalia.talk.module.classroom.bridge;

import cn.cydevex.web.WebBridge;

import com.obvalia.log.Param;
import com.obvalia.utils.AppInstanceHelper;

public class LocalDataRegister {

    private static boolean saveData(Param param, final WebBridge.Callback callback) {
        String key = param.getString("key");
        String value = param.getString("value");

        AppInstanceHelper.getInstance().getPreferences()
                .edit()
                .putString(key, value)
                .apply();

        callback.onSuccess(null);

        return true;
    }

    private static boolean readData(Param param, final WebBridge.Callback callback) {
        String key = param.getString("key");
        String value = AppInstanceHelper.getInstance().getPreferences().getString(key, "");

        Param result = new Param();
        result.put("value", value);
        callback.onSuccess(result);

        return true;
    }

    public static void registerBridge(WebBridge webBridge) {
        if (webBridge == null) {
            return;
        }

        webBridge.registerHandler("localdata", "save",
                (input, callback) -> saveData(input, callback));

        webBridge.registerHandler("localdata", "read",
                (input, callback) -> readData(input, callback));
    }
}
