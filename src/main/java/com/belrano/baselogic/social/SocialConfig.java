/*
 * Supplies the app keys, ids, scope and context that the social helpers use to set up the WeChat,
 * QQ and Weibo SDKs. The WeChat values come from the role-based config object and fall back to an
 * empty string when none is found. The QQ id is chosen by build variant.
 */
package com.belrano.baselogic.social;

import android.content.Context;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.social.wechat.OpenWeChatApp;
import com.obvalia.utils.helper.AppHelper;

public class SocialConfig {

    public static String getWeChatAppKey() {
        OpenWeChatApp appsConfig = OpenWeChatApp.Companion.getAppsByRole();
        if (appsConfig != null) {
            return appsConfig.getTemplateId();
        }
        return "";
    }

    public static String getWeChatAppId() {
        OpenWeChatApp appsConfig = OpenWeChatApp.Companion.getAppsByRole();
        if (appsConfig != null) {
            return appsConfig.getAppId();
        }
        return "";
    }

    public static String getWeChatSecret() {
        OpenWeChatApp appsConfig = OpenWeChatApp.Companion.getAppsByRole();
        if (appsConfig != null) {
            return appsConfig.getSecretId();
        }
        return "";
    }

    public static String getQQAppId() {
        // The variant checks run in order, so the first matching variant wins, and a build
        // matching none gets the default id.
        return AppHelper.isPrimaryVariant() ? "QQ_APP_ID_PRIMARY" : AppHelper.isSecondaryVariant() ? "QQ_APP_ID_SECONDARY" : AppHelper.isTertiaryVariant() ? "QQ_APP_ID_TERTIARY" : "QQ_APP_ID_DEFAULT";
    }

    public static String getWeiboAppKey(){
        return "WEIBO_APP_KEY";
    }

    /**
     * Returns the application instance, so SDK objects created with it are not tied to any
     * activity.
     */
    public static Context getContext(){
        return BaseApp.instance();
    }
    
    public static String getWeiboRedirectUrl(){
        return "http://sns.whalecloud.com/sina2/callback";
    }
    
    public static String getWeiboScope(){
        return "";
    }
}
