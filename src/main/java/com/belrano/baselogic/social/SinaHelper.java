/*
 * Shares text and an optional image to Weibo through the Weibo SDK, and passes activity results
 * back to that SDK. Both public share methods go through doShare, which stores the caller's
 * callback and a new share handler. The host activity must later forward its onActivityResult
 * here, so that the stored handler can give the share outcome to the stored callback. Once a share
 * result is delivered, both stored objects are cleared, so each result is handled once. The SSO
 * handler field is only read in this class and never assigned.
 */
package com.belrano.baselogic.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class SinaHelper {

    /**
     * Created lazily on the first getInstance call, without synchronization.
     */
    private static SinaHelper instance;

    private WbShareHandler shareHandler;
    private WbShareCallback shareCallback;
    private SsoHandler ssoHandler;

    private SinaHelper(){}

    public static SinaHelper getInstance(){
        if (instance == null){
            instance = new SinaHelper();
        }
        return instance;
    }

    /**
     * Must be called from the host activity's onActivityResult. Requests matching neither code are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 32973: 微博授权回调
        if (requestCode == 32973 && ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // 1: 微博分享回调
        if (requestCode == 1 && shareCallback != null && shareHandler != null){
            shareHandler.doResultIntent(data, shareCallback);
            // Clearing both fields means a second result with request code 1 does nothing until
            // another share starts.
            shareHandler = null;
            shareCallback = null;
        }
    }

    public void shareTextWithBitmap(Activity activity,
                             String text,
                             Bitmap bitmap,
                             WbShareCallback callback){

        doShare(activity, text, bitmap, null, callback);
    }

    public void shareTextWithImagePath(Activity activity,
                             String text,
                             String imagePath,
                             WbShareCallback callback){

        doShare(activity, text, null, imagePath, callback);
    }

    /**
     * Each call replaces any earlier handler and callback, so only the latest share's result
     * reaches a callback. registerApp runs before the message is sent.
     */
    private void doShare(Activity activity,
                         String text,
                         Bitmap bitmap,
                         String imagePath,
                         WbShareCallback callback){

        shareCallback = callback;
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();

        WeiboMultiMessage message = new WeiboMultiMessage();

        if (!TextUtils.isEmpty(text)) {
            message.textObject = buildTextObject(text);
        }

        // When both an image path and a bitmap are given, the path wins. With neither, the message
        // carries text only, and with empty text as well the message is sent with no objects.
        if (!TextUtils.isEmpty(imagePath)){
            message.imageObject = buildImageObjectFromPath(imagePath);
        }
        else if (bitmap != null) {
            message.imageObject = buildImageObject(bitmap);
        }

        shareHandler.shareMessage(message, false);
    }

    private TextObject buildTextObject(String text){
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private ImageObject buildImageObject(Bitmap bitmap){
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private ImageObject buildImageObjectFromPath(String imagePath){
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;
    }
}
