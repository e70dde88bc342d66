/*
 * Wraps one Tencent SDK instance for QQ login and for sharing images and links to QQ or Qzone. The
 * instance is created on first use with the QQ app id and context from SocialConfig. login keeps
 * the listener so that onActivityResult, which the hosting activity has to forward, can deliver
 * the result to it. Each share call sends nothing, and calls no listener, when the QQ package is
 * not installed.
 */
package com.obvalia.baselogic.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class TencentHelper {
    @Nullable
    private IUiListener uiListener;

    @NonNull
    private final Tencent tencent;

    private static TencentHelper instance = null;

    private TencentHelper() {
        tencent = Tencent.createInstance(SocialConfig.getTencentAppId(), SocialConfig.getContext());
    }

    public static TencentHelper getInstance() {
        if (instance == null) {
            instance = new TencentHelper();
        }
        return instance;
    }

    /**
     * Asks QQ to sign the user in; the result comes back through onActivityResult to the listener.
     */
    public void login(Activity activity, IUiListener listener) {
        // Kept for onActivityResult; a later login replaces it.
        uiListener = listener;
        tencent.login(activity, "all", listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the forwarded result and the last login listener to the SDK.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    public void shareImageToQQ(Activity activity, boolean isShareToQzone, String content, IUiListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("imageLocalUrl", content);
        bundle.putInt("req_type", 5);
        // cflag is 1 when sharing to Qzone, 0 otherwise.
        bundle.putInt("cflag", isShareToQzone ? 1 : 0);
        if (AndroidPlatformUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
            tencent.shareToQQ(activity, bundle, listener);
        }
    }

    public void shareLinkToQQOrQzone(Activity activity, boolean isShareToQzone,
                                     String title, String desc, String url, String thumb,
                                     IUiListener listener) {
        // With an empty title, the description becomes the title and a fixed text becomes the
        // summary. For example, title "" and desc "Hello" give title "Hello".
        if (TextUtils.isEmpty(title)) {
            title = desc;
            desc = "分享自示例应用";
        }

        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", desc);

        // Qzone takes imageUrl as a one-item list, QQ as a single string; both use req_type 1.
        if (isShareToQzone) {
            ArrayList<String> images = new ArrayList<String>();
            images.add(thumb);
            params.putStringArrayList("imageUrl", images);
            params.putInt("req_type", 1);

            if (AndroidPlatformUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
                tencent.shareToQzone(activity, params, listener);
            }
        } else {
            params.putString("imageUrl", thumb);
            params.putInt("req_type", 1);

            if (AndroidPlatformUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
                tencent.shareToQQ(activity, params, listener);
            }
        }
    }
}
