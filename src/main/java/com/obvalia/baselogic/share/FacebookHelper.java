/*
 * Offers share calls for text, links, images and messages, each with an empty body, so a call
 * returns without effect; getInstance builds a new helper on every call.
 */
package com.obvalia.baselogic.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class FacebookHelper {
    public static FacebookHelper getInstance(){
        return new FacebookHelper();
    }

    public void shareText(SocialType type, Activity activity, String title, String text) {

    }

    public void shareLink(SocialType type, Activity activity, String title, String link) {

    }

    public void shareWithImage(SocialType type, Activity activity,String title, String picUrl, Bitmap bitmap){
    }

    public void shareMessage(SocialType type, Activity activity,String title, String url){}
}
