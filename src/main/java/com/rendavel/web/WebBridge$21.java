/*
 * Reports the current lane name to the page, read from the default shared preferences of the
 * application context. If there is no application context, the call fails with code -1.
 */
package com.rendavel.web;

import android.preference.PreferenceManager;

import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.obvalia.log.Param;
import com.obvalia.utils.ContextUtil;

class WebBridge$21 implements Handler {
    @Override
    public boolean handle(Param param, Callback callback) {
        // With a null callback nothing is read and true is still returned.
        if(callback != null) {
            if(ContextUtil.getAppContext() != null) {
                String lane = "";
                // The lane is read only when key_current_env is 2. With the key absent the default
                // 1 applies, so the page gets an empty lane string.
                if(PreferenceManager.getDefaultSharedPreferences(ContextUtil.getAppContext()).getInt("key_current_env", 1) == 2) {
                    lane = PreferenceManager.getDefaultSharedPreferences(ContextUtil.getAppContext()).getString("key_current_lane_name", "");
                }

                Param ret = new Param();
                ret.put("lane", lane);
                callback.succeed(ret);
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("env", "context == null", -1));
            }
        }

        return true;
    }
}
