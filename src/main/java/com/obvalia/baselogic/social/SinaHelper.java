/*
 * Wraps the Weibo SDK's IWBAPI in a lazily created singleton for sharing text and images and for
 * passing activity results back to the SDK. The constructor registers the application with
 * AuthInfo built from SocialConfig's app key, redirect URL and scope. A share stores its
 * WbShareCallback in the instance, and onActivityResult later hands the result intent to the SDK
 * with that stored callback, so the callback from the most recent share receives the result.
 * openWeiboApp is static and independent of the instance.
 */
package com.obvalia.baselogic.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.List;

public class SinaHelper {
    private enum Action {
        SHARE,
        AUTH,
        NONE
    }

    private final IWBAPI wbApi;
    /**
     * pendingAction chooses the onActivityResult route: AUTH goes to authorizeCallback, and any
     * other value, including NONE, goes to doResultIntent.
     */
    private Action pendingAction;
    private WbShareCallback shareCallback;
    private static SinaHelper instance;

    private SinaHelper() {
        AuthInfo authInfo = new AuthInfo(BaseApp.getApplication(), SocialConfig.getSinaAppKey(), SocialConfig.getSinaRedirectUrl(), SocialConfig.getSinaScope());
        pendingAction = Action.NONE;
        wbApi = WBAPIFactory.createWBAPI(BaseApp.getApplication());
        wbApi.registerApp(BaseApp.getApplication(), authInfo);
    }

    /**
     * Creates the instance on the first call, which also registers the app with the SDK; later
     * calls return the same object.
     */
    public static SinaHelper getInstance() {
        if (null == instance) {
            instance = new SinaHelper();
        }
       return instance;
    }

    /**
     * Launches the Weibo splash activity by explicit component only if the package manager
     * resolves it. Returns true when the activity is started and false when no activity matches,
     * for example when the app is not installed.
     */
    public static boolean openWeiboApp(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity"));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = AndroidPlatformUtil.queryIntentActivitiesCompat(pm, intent);
        if (!resolveInfos.isEmpty()) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }


    private TextObject buildTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private ImageObject buildImageObject(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bmp);
        return imageObject;
    }

    private ImageObject buildImageObjectFromPath(String imagePath) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;
    }


    /**
     * Text is attached only when non-empty. A non-empty imageUrl wins over bitmap and is set as
     * the image path. The bitmap is used only when imageUrl is empty, and with neither no image
     * object is set. The callback is kept in shareCallback for onActivityResult.
     */
    private void shareToWeibo(Activity activity,String text,Bitmap bitmap,String imageUrl,WbShareCallback callback) {
        shareCallback = callback;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if(!TextUtils.isEmpty(text)) {
            weiboMessage.textObject = buildTextObject(text);
        }
        if(!TextUtils.isEmpty(imageUrl)) {
            ImageObject imageObject = buildImageObjectFromPath(imageUrl);
            weiboMessage.imageObject = imageObject;
        } else if (null != bitmap) {
            ImageObject imageObject = buildImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
        }
        wbApi.shareMessage(activity, weiboMessage, false);
    }

    public void shareTextAndBitmap(Activity activity,String text, Bitmap bitmap,WbShareCallback callback) {
        shareToWeibo(activity, text, bitmap, null, callback);
    }

    public void shareTextAndImageUrl(Activity activity,String text, String imageUrl,WbShareCallback callback) {
        shareToWeibo(activity, text, null, imageUrl, callback);
    }

    /**
     * Does nothing when wbApi or pendingAction is null. Otherwise it routes the result by
     * pendingAction and then resets it to NONE, so a later result goes through doResultIntent
     * unless AUTH is set again.
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        if (null != wbApi && pendingAction != null) {
            if (pendingAction == Action.AUTH) {
                wbApi.authorizeCallback(activity,requestCode,resultCode,data);
            } else {
                wbApi.doResultIntent(data,shareCallback);
            }
            pendingAction = Action.NONE;
        }
    }

}
