/*
 * Supplies app ids, keys and secrets for the WeChat, WeCom, QQ and Sina SDKs. WeChat values come
 * from BaseApp's OpenWeChatApp and WeCom values from WeComApp's teacher app, and each of these
 * getters returns "" when that object is null. The QQ id depends on the app variant
 * AppInstanceHelper reports, and the Sina values are constants.
 */
package com.obvalia.baselogic.social;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.social.wechat.OpenWeChatApp;
import com.obvalia.baselogic.social.wechat.WeComApp;
import com.obvalia.utils.AppInstanceHelper;

public class SocialConfig {
    @NonNull
    public static Context getContext(){
        return BaseApp.getApplication();
    }

    public static String getWeChatAppId() {
        OpenWeChatApp openWeChatApp = BaseApp.getInstance().getOpenWeChatApp();
        if (openWeChatApp != null) {
            return openWeChatApp.getAppId();
        }
        return "";
    }

    public static String getWeComAppId() {
        // The WeCom "app id" is the agent id; the secret getter below returns the schema, and the
        // key getter returns the app ID.
        WeComApp app = WeComApp.Companion.getTeacherApp();
        return app == null ? "" : app.getAgentId();
    }

    public static String getWeComSecret() {
        WeComApp app = WeComApp.Companion.getTeacherApp();
        return app == null ? "" : app.getSchema();
    }

    public static String getWeChatSecret() {
        OpenWeChatApp openWeChatApp = BaseApp.getInstance().getOpenWeChatApp();
        if (openWeChatApp != null) {
            return openWeChatApp.getAppSecret();
        }
        return "";
    }

    public static String getWeChatAppKey() {
        OpenWeChatApp openWeChatApp = BaseApp.getInstance().getOpenWeChatApp();
        if (openWeChatApp != null) {
            return openWeChatApp.getAppKey();
        }
        return "";
    }

    public static String getWeComAppKey() {
        WeComApp app = WeComApp.Companion.getTeacherApp();
        return app == null ? "" : app.getAppID();
    }

    public static String getTencentAppId() {
        // Checks run in order and the first match wins. The junior and junior-servicer variants
        // share one value, and any other app gets the default.
        if (AppInstanceHelper.getAppHelper().isServicer()) {
            return "<QQ_APP_ID_SERVICER>";
        } else if (AppInstanceHelper.getAppHelper().isJuniorApp()) {
            return "<QQ_APP_ID_JUNIOR>";
        } else if (AppInstanceHelper.getAppHelper().isJuniorServicerApp()) {
            return "<QQ_APP_ID_JUNIOR>";
        }
        return "<QQ_APP_ID_DEFAULT>";
    }

    public static String getSinaAppKey(){
        return "<SINA_APP_KEY>";
    }

    public static String getSinaScope(){
        return "";
    }

    public static String getSinaRedirectUrl(){
        return "http://sns.whalecloud.com/sina2/callback";
    }
}
