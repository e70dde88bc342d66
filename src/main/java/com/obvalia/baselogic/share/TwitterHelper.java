/*
 * Provides the Twitter entry points the share manager calls when Twitter sharing is enabled.
 */
package com.obvalia.baselogic.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class TwitterHelper {

    /**
     * Returns a new instance on each call; nothing is cached here.
     */
    public static TwitterHelper create() {
        return new TwitterHelper();
    }

    public void init() {
    }

    public void shareImage(Activity context, String message, String imageUrl, Bitmap bitmap) {
    }

    public void shareMedia(Activity context, String message, String shareUrl) {
    }

    public void shareText(Activity context, String message, String shareUrl) {
    }

    public void shareLink(Activity context, String message, String shareUrl) {
    }
}
