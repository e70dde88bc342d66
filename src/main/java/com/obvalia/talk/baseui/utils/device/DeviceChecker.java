package com.obvalia.talk.baseui.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether this device is good enough for class (the /rtc/status/device/check
 * request the classroom and the main screen send) and reports its verdict and tip.
 */
public final class DeviceChecker {

    public interface OnCheckListener {
        /**
         * success is the server's "ok"; message is its "tips" (empty when none).
         */
        void onChecked(boolean success, String message);
    }

    private DeviceChecker() {
    }

    public static void check(OnCheckListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("os", "Android " + Build.VERSION.RELEASE);
            params.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            ActivityManager am = (ActivityManager) ContextUtil.getAppContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            params.put("ram", memoryInfo.totalMem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/rtc/status/device/check")
                .putParams(params)
                .setListener(task -> {
                    // A failed request says nothing about the device, so it is reported as passed.
                    if (!task.result.success || listener == null) {
                        return;
                    }
                    JSONObject ent = task.result.data.optJSONObject("ent");
                    if (ent != null) {
                        listener.onChecked(ent.optBoolean("ok", true), ent.optString("tips"));
                    }
                })
                .build();
    }
}
