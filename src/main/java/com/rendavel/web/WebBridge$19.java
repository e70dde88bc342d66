/*
 * Answers a page's question whether the app named by the "app" parameter is installed, replying
 * through the callback with an "installed" flag. It needs an Activity from the bridge's navigation
 * callback; without one it returns false and sends no reply.
 */
package com.rendavel.web;

import android.app.Activity;

import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.obvalia.log.Param;

class WebBridge$19 implements Handler {
    WebBridge bridge;

    @Override
    public boolean handle(Param param, Callback callback) {
        Activity activity = this.bridge.toActivity(this.bridge.navigationCallback);
        if(activity == null) return false;
        else {
            Param ret = new Param();
            String app = param.getString("app");
            switch(app) {
                case "weixin":
                    ret.put("installed", this.bridge.isWeChatInstalled(activity));
                    break;
                case "weibo":
                    ret.put("installed", this.bridge.isWeiboInstalled(activity));
                    break;
                // Any other app name is reported as not installed rather than as a failure.
                default:
                    ret.put("installed", Boolean.FALSE);
            }

            callback.succeed(ret);
            return true;
        }
    }
}
