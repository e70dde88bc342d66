/*
 * Opens the app named by the "app" parameter for the page, using the Activity resolved from the
 * bridge's navigation callback. The callback succeeds with no data when the open call returns
 * true. Otherwise it fails with code 1, and an unknown app name fails with code 2. Without an
 * Activity nothing is sent and false is returned.
 */
package com.rendavel.web;

import android.app.Activity;

import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.obvalia.log.Param;

class WebBridge$20 implements Handler {
    WebBridge bridge;

    @Override
    public boolean handle(Param param, Callback callback) {
        Activity activity = this.bridge.toActivity(this.bridge.navigationCallback);
        if(activity == null) return false;
        else {
            String app = param.getString("app");
            switch(app) {
                case "weixin":
                    if(this.bridge.openWeChat(activity)) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("env", "open app fail", 1));
                    }
                    break;
                case "weibo":
                    if(this.bridge.openWeibo(activity)) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("env", "open app fail", 1));
                    }
                    break;
                default:
                    callback.fail(new com.rendavel.web.bridge.Error("env", "unsupport app", 2));
            }

            // True is returned once any reply has been sent, whatever the outcome.
            return true;
        }
    }
}
