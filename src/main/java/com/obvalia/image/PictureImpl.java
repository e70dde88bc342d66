/*
 * Implements Picture for one remote URL or local file path of a given Type. A URL maps to a cache
 * file named from its MD5 hash, and download queues a DownloadTask on PictureManagerImpl that
 * writes that file and reports back to every listener. loadBitmap checks the shared memory cache
 * by key, else decodes the file, applies the circle or rounded-corner shape for the type and
 * stores the result under the key. Removing the last listener cancels a pending download.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class PictureImpl implements Picture, Serializable {
    private final Context context;
    private final String key;
    private final Type type;
    private final HashSet<PictureDownloadListener> listeners = new HashSet<>();
    private long pictureId;
    private String path;
    private DownloadTask downloadTask;

    PictureImpl(Context context, Type type, String path, String key) {
        this.context = context.getApplicationContext();
        this.type = type;
        this.key = key;
        this.path = path.startsWith("file://") ? path.substring(7) : path;
    }

    private void notifyListeners(boolean success, int errorCode, String errorMsg) {
        // Iterates over a copy so a listener can remove itself, or another listener, inside
        // onComplete without breaking the loop.
        for (PictureDownloadListener listener : new ArrayList<>(listeners)) {
            listener.onComplete(this, success, errorCode, errorMsg);
        }
    }

    private void cancelDownload() {
        // cancel() drops the task's listener, so onDownloadFinished will not clear the field.
        if (null != downloadTask) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    private int getDefaultRes() {
        return type == Type.kAvatar ? R.drawable.default_avatar : R.drawable.pic_default;
    }

    private int getBlurPlaceholderRes() {
        return R.drawable.pic_default_blur;
    }


    /**
     * Both avatar types share the avatar/ folder and the other two share url/, so one URL fetched
     * as kAvatar and as kRectAvatar lands in the same file.
     */
    private static String buildCachePath(Type type, String fileName) {
        switch (type) {
            case kAvatar:
            case kRectAvatar:
                return PathManager.getInstance().getCacheDir() + "avatar/" + fileName;
            case kOrdinaryUri:
            case kRoundRectangle:
                return PathManager.getInstance().getCacheDir() + "url/" + fileName;
        }
        return null;
    }

    private static String resolvePath(Type type, String path) {
        if (isLocalPath(path)) {
            return path;
        }

        // The file name is the first 10 hex characters of the URL's MD5 digest.
        return buildCachePath(type, StringUtil.md5Hex(path).substring(0, 10));
    }

    @Override
    public boolean isLocal() {
        // True when a positive picture id is set or the path is an http URL, which is what
        // download() requires before it starts; a plain file path or an empty string yields false.
        return pictureId > 0 || (!TextUtils.isEmpty(path) && !isLocalPath(path));
    }

    @Override
    public Bitmap getBlurBitmap() {
        return PictureManagerImpl.getInstance()
                .getResourceBitmap(context, getBlurPlaceholderRes());
    }

    @Override
    public void removeListener(PictureDownloadListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            cancelDownload();
        }
    }

    /**
     * Each time a file is found here, its modification time is set to now.
     */
    private File getExistingFile() {
        String path = getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
                return file;
            }
        }
        return null;
    }

    @Override
    public boolean isDownloaded() {
        String path = getLocalPath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = PictureManagerImpl.getInstance().getCachedBitmap(key);
        if (null != bitmap) {
            return bitmap;
        }
        File localFile = this.getExistingFile();
        if (null != localFile) {
            if (PathManager.getInstance().isInAppDir(localFile.getPath())) {
                // Files inside the app's directory are decoded straight from their path with
                // rotation applied; others are opened through a content URI. Both are scaled to
                // getTargetWidth.
                bitmap = BitmapUtil.decodeFileRotated(localFile.getPath(), getTargetWidth());
            } else {
                bitmap = BitmapUtil.decodeUriScaled(context, BitmapUtil.getImageUriByPath(context, localFile.getPath()), getTargetWidth());
            }

            // A file under 10240 bytes that fails to decode is treated as a broken download and
            // deleted, so isDownloaded turns false and a new download can replace it.
            if (bitmap == null && localFile.length() < 10240) {
                LogEx.log("loadImage fail may be download error file, path: " + localFile.getPath());
                localFile.delete();
            }

            if (Type.kAvatar == type) {
                bitmap = BitmapUtil.toCircleBitmap(bitmap, true);
            } else if (Type.kRoundRectangle == type) {
                bitmap = BitmapUtil.toRoundedCorners(bitmap, AndroidPlatformUtil.dpToPx(4.0f, context));
            }

            // Only successful decodes are cached, so a later call tries the file again.
            if (null != bitmap) {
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
    public void download(Context context, boolean priority) {
        // At most one task runs per picture; calls while it is pending return at once, and every
        // registered listener hears the single result.
        if (null != downloadTask) {
            return;
        }
        if (!this.isLocal()) {
            // The error is posted instead of delivered at once, so listeners receive it after
            // download returns; new Handler() needs a Looper on the calling thread.
            new Handler().post(this::notifyLocalError);
            return;
        }

        String path = getLocalPath();
        String url = getUrl();
        HttpEngine engine = HttpEngine.getInstance(context.getApplicationContext());
        downloadTask = new DownloadTask(url, engine, path, this::onDownloadFinished);
        PictureManagerImpl.getInstance().addTask(downloadTask, priority);
    }

    private void notifyLocalError() {
        notifyListeners(false, 1, "不能下载本地图片");
    }

    private void onDownloadFinished(HttpTask task) {
        // The field is cleared before listeners run so that one of them can call download() again;
        // otherwise the early return at the top of download would block the retry.
        downloadTask.setProgressListener(null);
        downloadTask = null;
        final HttpEngine.Result result = task.result;
        notifyListeners(result.success, result.errorCode, result.getErrorMessage());
    }

    private static boolean isLocalPath(String path) {
        // Anything not starting with "http" counts as local, including an empty string.
        return path.indexOf("http") != 0;
    }

    @Override
    public Bitmap getDefaultBitmap() {
        return PictureManagerImpl.getInstance().getResourceBitmap(this.context, getDefaultRes());
    }

    @Override
    public String getLocalPath() {
        return path != null ? resolvePath(type, path) : buildCachePath(type, Long.toString(pictureId));
    }

    @Override
    public String getUrl() {
        if (this.path != null) {
            return path;
        }

        return null;
    }

    /**
     * Avatars request a width of 200 px; every other type requests the screen width.
     */
    private int getTargetWidth() {
        if (this.type == Type.kAvatar) {
            return 200;
        } else {
            return DisplayUtils.getScreenWidth(context);
        }
    }

    public enum Type {kOrdinaryUri, kAvatar, kRectAvatar, kRoundRectangle}
}
