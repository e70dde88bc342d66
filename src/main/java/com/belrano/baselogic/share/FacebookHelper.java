/*
 * Declares entry points for sharing a link, text, image or video for a social type from an
 * activity; getInstance builds a new helper on every call rather than keeping one.
 */
package com.belrano.baselogic.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obvalia.data.SocialConfig;

public class FacebookHelper {
    public static FacebookHelper getInstance() {
        return new FacebookHelper();
    }

    public void shareLink(SocialConfig.SocialType type, Activity activity, String title, String content) {

    }

    public void shareText(SocialConfig.SocialType type, Activity activity, String title, String content) {

    }

    public void shareImage(SocialConfig.SocialType type, Activity activity, String title, String content, Bitmap bitmap) {

    }

    public void shareVideo(SocialConfig.SocialType type, Activity activity, String title, String content) {

    }
}
