/*
 * Contract for an image that may exist as a local file or be fetched from a remote address:
 * callers check exists2 before loadBitmap, otherwise call download and receive the outcome through
 * listeners added with addListener.
 */
package com.obvalia.account.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface Picture {

    /**
     * 本地图片文件是否存在
     */
    boolean exists2();

    /**
     * 本地图片，使用前，要使用exists2()，判断文件是否存在
     */
    Bitmap loadBitmap();

    /**
     * 下载图片
     */
    void download(Context context, boolean isFlush);

    /**
     * 获取本地存储的路径
     */
    String getLocalPath();

    /**
     * 获取远端地址，如果是本地的地址，返回本地路径
     */
    String getUrl();

    /**
     * 添加图片下载的监听器
     */
    void addListener(PictureDownloadListener listener);

    /**
     * 图片下载的监听器
     */
    interface PictureDownloadListener {

        /**
         * 下载结果回调
         */
        void onDownloadResult(Picture picture, boolean success, int result, String message);
    }
}
