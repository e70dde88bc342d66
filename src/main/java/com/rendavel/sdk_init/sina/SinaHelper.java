/*
 * Wraps the Weibo open API in a lazily created singleton. The constructor registers the app with
 * the key, redirect URL and scope from SocialConfig. The public share methods send a text and
 * image message through the API. The host activity forwards its result to onActivityResult, which
 * uses the pending action to pick the SDK's authorization handler or its share-result handler. The
 * stored share callback is then notified at most once. openWeibo separately launches the Weibo
 * app's splash screen if it resolves.
 */
package com.rendavel.sdk_init.sina;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.social.SocialConfig;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONException;

public class SinaHelper {

    /**
     * Set on the first getInstance call, and no shown code resets it.
     */
    private static SinaHelper instance;
    /**
     * Decides how onActivityResult reads a result, and returns to NONE after each handled result.
     */
    private Action action;
    private final IWBAPI wbApi;
    /**
     * Belongs to the share in flight. A newer share replaces it, and each result clears it before
     * notifying.
     */
    private PWbShareCallback shareCallback;

    private enum Action {
        SHARE,
        AUTH,
        NONE;
    }

    private ImageObject buildImageObject(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bmp);
        return imageObject;
    }

    private ImageObject buildImageObjectFromPath(String path) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = path;
        return imageObject;
    }

    private SinaHelper() {
        // Depends on BaseApp's application already existing, since both authorization info and API
        // creation use it.
        AuthInfo authInfo = new AuthInfo(BaseApp.getApplication(),
                SocialConfig.getSinaAppKey(), SocialConfig.getSinaRedirectUrl(), SocialConfig.getSinaScope());

        action = Action.NONE;

        wbApi = WBAPIFactory.createWBAPI(BaseApp.getApplication());
        wbApi.registerApp(BaseApp.getApplication(), authInfo);
    }

    private TextObject buildTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }


    public static SinaHelper getInstance() {
        if (instance == null) {
            instance = new SinaHelper();
        }
        return instance;
    }

    public static boolean openWeibo(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity"));

        // Returns false without launching when nothing resolves the explicit component.
        if (!AndroidPlatformUtil.queryIntentActivitiesCompat(
                context.getPackageManager(), intent).isEmpty()) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private void share(Activity activity, String text, Bitmap bitmap, String imgPath, PWbShareCallback callback) {
        shareCallback = callback;
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

        if (!TextUtils.isEmpty(text)) {
            weiboMultiMessage.textObject = buildTextObject(text);
        }

        // A file path takes priority over a bitmap. With neither, and with empty text, the message
        // carries no objects.
        if (!TextUtils.isEmpty(imgPath)) {
            weiboMultiMessage.imageObject = buildImageObjectFromPath(imgPath);
        } else if (bitmap != null) {
            weiboMultiMessage.imageObject = buildImageObject(bitmap);
        }

        // The outcome arrives later through onActivityResult, which the hosting activity must
        // forward.
        wbApi.shareMessage(activity, weiboMultiMessage, false);
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) throws JSONException {
        // Only AUTH goes to authorization. Every other value, including NONE, is handled as a
        // share result.
        if (wbApi != null && action != null) {
            if (action == Action.AUTH) {
                wbApi.authorizeCallback(activity, requestCode, resultCode, data);
            } else {
                //不是授权，则是分享
                wbApi.doResultIntent(data, new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        if (shareCallback != null) {
                            // Copying and clearing before the call makes a repeated or re-entrant
                            // result find null, so the callback fires once.
                            PWbShareCallback cb = shareCallback;
                            shareCallback = null;
                            cb.onComplete();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (shareCallback != null) {
                            PWbShareCallback cb = shareCallback;
                            shareCallback = null;
                            // Carries the SDK error's code, message and detail into the app's
                            // PUiError.
                            cb.onError(new PUiError(uiError.errorCode, uiError.errorMessage, uiError.errorDetail));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (shareCallback != null) {
                            PWbShareCallback cb = shareCallback;
                            shareCallback = null;
                            cb.onCancel();
                        }
                    }
                });
            }
            // Reset after either branch so the next result starts from NONE.
            action = Action.NONE;
        }
    }

    /**
     * Embeds the bitmap itself. Empty text adds no text object.
     */
    public void shareBitmap(Activity activity, String text, Bitmap bitmap, PWbShareCallback callback){
        share(activity, text, bitmap, null, callback);
    }

    /**
     * Shares by file path, which takes priority over any bitmap inside share.
     */
    public void shareImageFile(Activity activity, String text, String path, PWbShareCallback callback){
        share(activity, text, null, path, callback);
    }
}
