/*
 * Represents one image identified by a url or local path, mapping it to a cache file under the app
 * cache directory and turning that file into a display bitmap. loadBitmap first asks the
 * PictureManagerImpl singleton's memory cache by key, then decodes the file, shapes it by type and
 * caches the result under the same key. download queues a DownloadTask on that manager and writes
 * to getLocalPath, and completion is reported to every registered listener. At most one download
 * is in flight per instance, tracked by downloadTask.
 */
package com.obvalia.account.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 上层使用的图片实例, 负责图片的下载以及本地图片的加载和处理.
 */
public class PictureImpl implements Picture, Serializable {

    public enum Type {

        // 一般图片
        kOrdinaryUri,

        // 头像, 加载后处理为圆形
        kAvatar,

        // 特殊的头像, 没有圆形要求.
        kRectAvatar,

        // 需要加圆角的
        kRoundRectangle
    }


    private long uid;
    private String url;
    private final Type type;
    private final HashSet<PictureDownloadListener> listeners = new HashSet<>();
    private DownloadTask downloadTask;
    private final String key;

    // 此处的Context为ApplicationContext
    private final Context appContext;

    PictureImpl(Context callerImpliedContext, Type type, String url, String key) {
        this.appContext = callerImpliedContext.getApplicationContext();
        this.type = type;
        this.key = key;
        this.url = url.startsWith("file://") ? url.substring(7) : url;
    }

    /**
     * 构造存储的路径.
     */
    private static String buildCachePath(Type type, String filename) {
        String subFolder = null;
        switch (type) {
            case kOrdinaryUri:
            case kRoundRectangle:
                subFolder = "url";
                break;
            case kAvatar:
            case kRectAvatar:
                subFolder = "avatar";
                break;
        }
        if (subFolder == null) {
            return null;
        }
        // getCacheDir is joined directly to the subfolder, so it must end with a separator, giving
        // paths like cacheDir + "avatar/" + filename.
        return PathManager.instance().getCacheDir() + subFolder + "/" + filename;
    }

    /**
     * 根据资源路径, 构造真实的存储路径. 本地路径直接返回.
     */
    private static String resolveCachePath(Type type, String resFilename) {
        if (isLocalPath(resFilename)) {
            return resFilename;
        }
        // Remote addresses become the first 10 characters of their hash, so kOrdinaryUri and
        // kRoundRectangle pictures of the same address share one file in "url", while avatar types
        // use "avatar".
        return buildCachePath(type, StringUtil.hash(resFilename).substring(0, 10));
    }

    /**
     * 获取已存在的本地图片文件, 并更新其最后修改时间. 文件不存在时返回null.
     */
    private File getExistingFile() {
        final String cachePath = getLocalPath();
        if (!TextUtils.isEmpty(cachePath)) {
            File file = new File(cachePath);
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());  //更新文件的最后时间
                return file;
            }
        }
        return null;
    }

    private static boolean isLocalPath(String url) {
        return url.indexOf("http") != 0;
    }


    /**
     * 通知监听器本地图片无法下载.
     */
    private void notifyLocalFailure() {
        final String reason = "不能下载本地图片";
        notifyListeners(false, 1, reason);
    }

    /**
     * 具体的下载完成回调.
     */
    private void onDownloadComplete(HttpTask task) {
        // The task is detached and cleared before listeners run, so a listener may call download
        // again and start a fresh task.
        downloadTask.setListener(null);
        downloadTask = null;
        // 显示的结果
        HttpEngine.Result result = task.result;
        // 通知
        notifyListeners(result.success, result.code, result.errorMessage());
    }

    /**
     * 获取要的图片的大小.
     */
    private int getTargetSize() {
        if (type == Type.kAvatar) {
            // Circular avatars decode toward a size of 200; every other type decodes toward the
            // screen width.
            return 200;
        } else {
            return AndroidPlatformUtil.getScreenWidth(appContext);
        }
    }

    private void notifyListeners(boolean success, int result, String message) {
        // Iterating a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException; because listeners is a HashSet, a listener added twice
        // is notified once.
        ArrayList<PictureDownloadListener> listenersCopy = new ArrayList<>(listeners);
        for (PictureDownloadListener listener : listenersCopy) {
            listener.onDownloadResult(this, success, result, message);
        }
    }

    @Override
    public boolean exists2() {
        if (TextUtils.isEmpty(getLocalPath())) {
            return false;
        } else {
            return new File(getLocalPath()).exists();
        }

    }

    /**
     * 先从内存缓存中获取, 否则从本地文件加载并按类型处理后放入内存缓存.
     */
    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = PictureManagerImpl.getInstance().getCachedBitmap(key);
        if (bitmap != null) {
            return bitmap;
        }
        File imageFile = getExistingFile();
        if (imageFile != null) {
            // Files under the app data directory are decoded by path; others are decoded through a
            // content Uri built from the path.
            if (imageFile.getPath().startsWith(PathManager.instance().getDataDir())) {
                bitmap = BitmapUtil.decodeFile(imageFile.getPath(), getTargetSize());
            } else {
                bitmap = BitmapUtil.decodeImageUri(appContext, BitmapUtil.getImageUri(appContext, imageFile.getPath()), getTargetSize());
            }
            // A failed decode of a file under 10240 bytes deletes it, so a later exists2 returns
            // false and download can fetch it again; larger undecodable files are kept.
            if (bitmap == null && imageFile.length() < 10 * 1024) {
                // 解码失败且文件较小, 可能是下载出错的文件, 删除.
                LogEx.error("loadImage fail may be download error file, path: " + imageFile.getPath());
                imageFile.delete();
            }

            // 按类型对图片做圆形或圆角处理
            if (Type.kAvatar == type) {
                bitmap = BitmapUtil.toCircle(bitmap, false);
            } else if (Type.kRoundRectangle == type) {
                bitmap = BitmapUtil.toRoundCorner(bitmap, AndroidPlatformUtil.dpToPx(4f, appContext));
            }
            // Only successfully processed bitmaps are cached, so a failed load is retried from
            // disk on the next call.
            if (bitmap != null) {
                PictureManagerImpl.getInstance().cacheBitmap(key, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void addListener(PictureDownloadListener listener) {
        listeners.add(listener);
    }

    @Override
    public void download(Context context, boolean isFlush) {
        // A call while a download is pending is ignored, so repeated requests never queue
        // duplicate tasks.
        if (downloadTask != null) {
            return;
        }
        if (!isRemote()) {
            // Failure for a local picture is posted rather than delivered inline, so listeners
            // hear of it after download returns; the calling thread needs a Looper for new
            // Handler().
            new Handler().post(() -> notifyLocalFailure());
            return;
        }
        String requestUrl = getUrl();
        String filepath = getLocalPath();
        HttpEngine engine = HttpEngine.getInstance(context.getApplicationContext());
        downloadTask = new DownloadTask(requestUrl, engine, filepath, this::onDownloadComplete);
        PictureManagerImpl.getInstance().addTask(downloadTask, isFlush);
    }

    /**
     * 获取存储路径
     */
    @Override
    public String getLocalPath() {
        // Without a url the path is built from uid, giving cacheDir + subfolder + "/" + the uid in
        // decimal.
        if (url != null) {
            return resolveCachePath(type, url);
        } else {
            // 没有url时, 按uid构造路径
            return buildCachePath(type, Long.toString(uid));
        }
    }

    @Override
    public String getUrl() {
        return url != null ? url : null;
    }

    /**
     * 是否为需要下载的远端图片.
     */
    public boolean isRemote() {
        // Because && binds tighter than ||, this is true for any positive uid, or else for a
        // non-empty url starting with "http".
        return uid > 0 || !TextUtils.isEmpty(url) && !isLocalPath(url);
    }
}
