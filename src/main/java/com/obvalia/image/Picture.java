/*
 * Contract for an image that may need downloading: callers add listeners, call download, then
 * decode with loadBitmap, and can show placeholder bitmaps in the meantime.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface Picture {
    boolean isLocal();

    void removeListener(PictureDownloadListener listener);

    boolean isDownloaded();

    Bitmap loadBitmap();

    Bitmap getDefaultBitmap();

    Bitmap getBlurBitmap();

    void download(Context context, boolean priority);

    String getLocalPath();

    void addListener(PictureDownloadListener listener);

    String getUrl();

    interface PictureDownloadListener {
        void onComplete(Picture picture, boolean success, int errorCode, String errorMsg);
    }
}
