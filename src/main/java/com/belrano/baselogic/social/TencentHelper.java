/*
 * Wraps the QQ SDK object for login and for sharing images and web pages to QQ or Qzone. The
 * singleton builds the SDK object with the QQ app id and the application context on first use.
 * login remembers its listener so that onActivityResult, which the host activity must forward, can
 * give the SDK result to it. Share listeners go straight to the SDK calls instead.
 */
package com.belrano.baselogic.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.cydevex.util.AndroidPlatformUtil;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class TencentHelper {

    /**
     * Created lazily without synchronization.
     */
    private static TencentHelper instance;
    private Tencent tencent;
    private IUiListener uiListener;

    private TencentHelper() {
        tencent = Tencent.createInstance(SocialConfig.getQQAppId(), SocialConfig.getContext());
    }

    public static TencentHelper getInstance() {
        if (instance == null) {
            instance = new TencentHelper();
        }
        return instance;
    }

    public void onActivityResult(int request, int respCode, Intent data) {
        Tencent.onActivityResultData(request, respCode, data, uiListener);
    }

    public void login(Activity activity, final IUiListener listener) {

        // When QQ cannot be launched, the call returns without notifying the listener, so the
        // caller gets no callback.
        if (!AndroidPlatformUtil.isPackageLaunchable(activity, "com.tencent.mobileqq")) {
            return;
        }

        uiListener = listener;
        tencent.login(activity, "get_simple_userinfo", listener);
    }

    /**
     * Builds an image-only share of a local file. isHour sets cflag to 1, otherwise 0. Nothing is
     * sent if QQ is not launchable.
     */
    public void shareImageToQQ(Activity activity, boolean isHour, String imgUrl,
                               final IUiListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", imgUrl);
        bundle.putInt("req_type", 5);
        bundle.putInt("cflag", isHour ? 1 : 0);

        if (AndroidPlatformUtil.isPackageLaunchable(activity, "com.tencent.mobileqq")) {
            tencent.shareToQQ(activity, bundle, listener);
        }
    }

    public void shareWebpage(Activity activity,
                             boolean hours,
                             String title,
                             String content,
                             String clickActionUrl,
                             String imgUrl,
                             final IUiListener listener) {

        Bundle bundle = new Bundle();
        // With no title, the content becomes the title and a fixed text fills the summary.
        if (TextUtils.isEmpty(title)) {
            title = content;
            content = "分享自示例应用";
        }

        bundle.putString("title", title);

        bundle.putString("summary", content);

        bundle.putString("targetUrl", clickActionUrl);

        // The hours flag chooses Qzone, which takes a list of image URLs. Otherwise the share goes
        // to a QQ chat, which takes a single URL string.
        if (hours) {
            ArrayList<String> imgUrls = new ArrayList<>();
            imgUrls.add(imgUrl);

            bundle.putStringArrayList("imageUrl", imgUrls);
            bundle.putInt("req_type", 1);
            if (AndroidPlatformUtil.isPackageLaunchable(activity, "com.tencent.mobileqq")) {
                tencent.shareToQzone(activity, bundle, listener);
            }
        }
        else {
            bundle.putString("imageUrl", imgUrl);
            bundle.putInt("req_type", 1);
            if (AndroidPlatformUtil.isPackageLaunchable(activity, "com.tencent.mobileqq")) {
                tencent.shareToQQ(activity, bundle, listener);
            }
        }

    }

}
