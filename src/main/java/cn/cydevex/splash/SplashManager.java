/*
 * Fetches a splash-screen description from a server, caches its JSON per account, downloads the
 * videos and pictures it names, and answers UI queries for which image, logo or video to show. The
 * constructor queues two jobs on a single-thread executor: first replay the cached JSON and send
 * the network request, then prune the splash directory if it is large. A successful response is
 * parsed with downloads enabled and rewritten to the cache, while a response without an ent object
 * deletes the cached files. Getters return a path only when the model is unexpired and the local
 * file, or download flag, exists.
 */
package cn.cydevex.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import cn.cydevex.util.file.ClearFileTask;

import com.google.gson.Gson;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.tasks.RetryTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SplashManager {
    /**
     * Notified after loadLocalData has parsed the cached data; setDataListener also calls it at
     * once if that parse already finished.
     */
    public interface SplashDataListener {
        void onDataParsed();
    }
    private Context context;
    /**
     * Current parsed splash, reassigned by each successful parse (cached first, network later) and
     * read by every getter.
     */
    private SplashModel model;

    /**
     * A single thread, so queued jobs (startup load and request, size check, cache writes,
     * deletes) run one at a time in submission order.
     */
    private ExecutorService executor;
    /**
     * Holds downloaded videos and their first-frame JPEGs, named by getUrlKey; pictures are stored
     * under the picture directory instead.
     */
    String splashDir;

    /**
     * Chooses among URLs for iPad portrait; it is dereferenced without a null check, so it must be
     * assigned before getBackgroundImagePath or getVideoPath runs on an iPad in portrait.
     */
    public ISplashResourceAdapter adapter;
    /**
     * Lets a listener registered after the cached parse still be notified; volatile because the
     * executor thread writes it.
     */
    private volatile boolean dataReady;
    private Timer timer;
    /**
     * First frames of the videos, set only when parsing cached data; videoBitmap and
     * videoBitmapIpad are handed to the adapter to pick the iPad portrait video.
     */
    private volatile Bitmap videoBitmap;
    private volatile Bitmap videoBitmapIpad;
    private volatile Bitmap videoBitmapIpadHorizontal;
    /**
     * Size of the last decoded background bitmap; both stay 0 until getBackgroundDrawable
     * succeeds.
     */
    private int width;
    private int height;
    private SplashDataListener listener;
    private String url;
    private boolean isIpad;

    public SplashManager(Context context, String url, boolean isIpad) {
        this.context = context;
        this.isIpad = isIpad;
        timer = new Timer();
        executor = Executors.newSingleThreadExecutor();
        splashDir = AppStoragePaths.getExportDir() + "splash/";
        this.url = url;

        // Cache load runs before the request so the getters can use the stored model while the
        // request is in flight.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadLocalData();
                requestSplash();
            }
        });

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 100 * 1024 * 1024 = 104,857,600 bytes; at or below that nothing is removed.
                    if (computeDirectorySize(splashDir) > 100 * 1024 * 1024) {
                        ClearFileTask task = new ClearFileTask(AppStoragePaths.getExportDir() + "splash/", 12 * 3600 * 1000);
                        task.start();
                    }
                } catch (Exception ex) {
                    reportLog("clear info error");
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies the same device and orientation rules as getBackgroundImagePath but skips the expiry
     * and file checks; saveImagePreferences is its only caller.
     */
    private String getImageUrl() {
        if (null == model) {
            return null;
        }
        if (isIpad) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return model.getImage_url_ipad_horizontal();
            }
            return adapter.selectImageUrl(model);
        }
        return model.getImage_url();
    }

    /**
     * Logo URL by device type only, with no expiry or file check; used only when saving
     * preferences.
     */
    private String getLogoVideoUrl() {
        if (null == model) {
            return null;
        }
        if (isIpad) {
            return model.getVideo_logo_url_ipad();
        } else {
            return model.getVideo_logo_url();
        }
    }

    /**
     * With account mode 0 nothing is loaded, and dataReady stays false. Otherwise the cache file
     * for that mode is read as GBK JSON and parsed without starting downloads.
     */
    void loadLocalData() {
        if (AppInstanceHelper.getCurrentAccount().getAccountMode() != 0) {
            String path = getDataFilePath();
            JSONObject result = JsonFiles.readJsonObject(new File(path), "GBK");
            parseSplashData(result, false);
            // Set even when the parse built no model, since parseSplashData catches its own
            // exceptions, so the listener still fires.
            dataReady = true;
            if (null != listener) {
                LogEx.debug("parseDataComplete");
                listener.onDataParsed();
            }
        } else {
            LogEx.debug("account is null");
            reportLog("account is null");
        }
    }

    /**
     * An ent that is missing or JSON null means no splash: the cached JSON and videos are deleted
     * and the flags cleared. Otherwise the model is rebuilt with downloads enabled and the raw
     * JSON is queued for writing so the next start can replay it.
     */
    private void parseResult(HttpEngine.Result result) {
        try {
            final JSONObject json = result.data;
            LogEx.debug("parseResult: " + json.toString());
            if (json.isNull("ent")) {
                deleteAllFiles();
                reportLog("delete splash info");
                return;
            }

            parseSplashData(json, true);
            // Queued on the executor, so the write follows any earlier queued job and happens on
            // that thread rather than the callback's.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveToFile(json);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * startDownload true (network data) starts video downloads; false (cached data) only loads the
     * saved first-frame bitmaps. In both cases missing pictures are fetched, the image flag is set
     * and the preferences are updated. A missing ent or splash_action throws inside the try and is
     * only logged, leaving the previous model in place.
     */
    private void parseSplashData(JSONObject result, boolean startDownload) {
        try {
            if (null != result) {
                String str = result.optJSONObject("ent").optJSONObject("splash_action").toString();
                model = new Gson().fromJson(str, SplashModel.class);
                if (null == model) {
                    LogEx.debug("is null isOver7d5InchDevice " + isIpad);
                    reportLog("splash model is null");
                    return;
                }
                LogEx.debug("logo url=" + model.getVideo_logo_url());
                if (startDownload) {
                    // On iPads all three variants are fetched, since orientation and the adapter
                    // decide later which one is shown.
                    if (isIpad) {
                        downloadVideo(model.getVideo_url_ipad());
                        downloadVideo(model.getVideo_url_ipad_horizontal());
                        downloadVideo(model.getVideo_url());
                    } else {
                        downloadVideo(model.getVideo_url());
                    }
                } else {
                    if (isIpad) {
                        videoBitmapIpad = loadBitmap(model.getVideo_url_ipad());
                        videoBitmapIpadHorizontal = loadBitmap(model.getVideo_url_ipad_horizontal());
                        videoBitmap = loadBitmap(model.getVideo_url());
                    } else {
                        videoBitmap = loadBitmap(model.getVideo_url());
                    }
                }

                if (isIpad) {
                    checkPicture(model.getVideo_logo_url_ipad());
                    checkPicture(model.getImage_url_ipad());
                    checkPicture(model.getImage_url_ipad_horizontal());
                    checkPicture(model.getImage_url());
                } else {
                    checkPicture(model.getVideo_logo_url());
                    checkPicture(model.getImage_url());
                }

                // Set once a model exists and its downloads and checks have been started, whether
                // or not the pictures are on disk yet; hasCachedSplash reads it.
                AppKeyValueStore.putBoolean("splash_image", true);
                saveImagePreferences(model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogEx.error(ex.getMessage());
        }
    }

    private void saveToFile(JSONObject result) {
        File file = new File(getDataFilePath());
        JsonFiles.writeJsonObject(result, file, "GBK");
    }

    /**
     * Reads the flag the download callback stores under the URL key. It becomes true only after a
     * successful download whose first-frame extraction did not throw.
     */
    private boolean isVideoDownloaded(String url) {
        final String key = getUrlKey(url);
        return AppKeyValueStore.getBooleanWithDefault(key, false);
    }

    /**
     * Returns true only when the picture is already on disk, treating a value that doesn't start
     * with http as a local path. A missing http picture starts a download and returns false;
     * callers here ignore the result.
     */
    private boolean checkPicture(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        LogEx.debug("check picture:" + url);
        String path = getLocalPathForUrl(url);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            LogEx.debug("has local file");
            return true;
        }
        LogEx.debug("start download");
        downloadPicture(url, path);
        LogEx.debug("download");
        reportLog("downing pic");
        return false;
    }

    private void deleteAllFiles() {
        try {
            // The data file is deleted and then splashDir is removed. Any
            // exception is logged and the flags are still cleared.
            new File(getDataFilePath()).delete();
            FileIo.removePath(splashDir, true);
            LogEx.debug("delete all splash files");
        } catch (Exception ex) {
            LogEx.debug("delete file error " + ex.getMessage());
        }
        // Both flags go false, so hasCachedSplash reports no cache; pictures under the picture
        // directory are not removed here.
        AppKeyValueStore.putBoolean("splash_image", false);
        AppKeyValueStore.putBoolean("splash_video", false);
    }

    /**
     * Returns true only when the file exists and its download flag is set. Otherwise it starts a
     * new download and returns false, so a file present without the flag is downloaded again.
     */
    private boolean downloadVideo(final String url) {
        LogEx.debug("downLoadSplashVideo url: " + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        final String localPath = getLocalPath(url);
        if (fileExists(localPath)) {
            if (isVideoDownloaded(url)) {
                LogEx.debug("file has exist, " + localPath);
                return true;
            }
        }

        LogEx.debug("file path=" + localPath);
        HttpEngine engine = HttpEngine.getInstance(context);
        DownloadTask task = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.result.success) {
                    LogEx.debug("downloadingFilesFromNetwork success url: " + url + " to:  " + localPath);
                    FileIo.getFileName(localPath);
                    // the first frame is kept next to the video as "<path>img"
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // If the frame can't be read or saved, the exception is swallowed and neither
                    // flag is set, so getVideoPath keeps treating this video as not downloaded.
                    try {
                        media.setDataSource(localPath);
                        Bitmap bitmap = media.getFrameAtTime();
                        BitmapUtil.saveBitmapToFile(bitmap, new File(localPath + "img"), Bitmap.CompressFormat.JPEG, 30);
                        AppKeyValueStore.putBoolean(getUrlKey(url), true);
                        AppKeyValueStore.putBoolean("splash_video", true);
                        reportLog("save video load succ");
                    } catch (Exception e) {
                        //nothing to do
                    } finally {
                        try {
                            // The retriever is released on every path, including after a failed
                            // frame read.
                            media.release();
                        } catch (Exception e) {
                            LogEx.debug("release retriever error " + e.getMessage());
                        }
                    }
                } else {
                    reportLog("down video load error");
                    LogEx.debug("downloadingFilesFromNetwork fail url: " + url + " to: " + localPath + " error: " + task.result.getErrorMessage());
                    // Clearing splash_video here makes hasCachedSplash depend on splash_image
                    // alone, even if another video finished earlier.
                    AppKeyValueStore.putBoolean(getUrlKey(url), false);
                    AppKeyValueStore.putBoolean("splash_video", false);
                }
            }
        });

        task.start();
        return false;
    }

    /**
     * Values not starting with http are local paths and are never downloaded.
     */
    private void downloadPicture(final String url, final String localPath) {
        if (!url.startsWith("http")) {
            return;
        }
        Context context = this.context.getApplicationContext();
        HttpEngine engine = HttpEngine.getInstance(context);
        DownloadTask task = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.result != null && task.result.success) {
                } else {
                    LogEx.debug("download picture fail url: " + url);
                }
            }
        });
        task.start();
    }

    /**
     * Any exception while building or checking the File, such as from a null path, counts as
     * absent.
     */
    private boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            boolean b = file.exists();
            if (!b) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Takes the first 10 hex characters of the URL's MD5; that string is both the video's file
     * name and its download-flag key.
     */
    private String getUrlKey(String url) {
        return StringUtil.md5Hex(url).substring(0, 10);
    }

    private String getLocalPath(String url) {
        return AppStoragePaths.getExportDir() + "splash/" + getUrlKey(url);
    }

    /**
     * Decodes the first-frame JPEG saved beside a downloaded video; returns null when the URL is
     * empty or that frame file is absent.
     */
    private Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String localPath = getLocalPath(url) + "img";
        File file = new File(localPath);
        if (file.exists()) {
            return BitmapUtil.decodeFileSafely(localPath, null);
        }
        return null;
    }

    /**
     * The account mode is part of the name, so each mode has its own cache; mode 1 gives the cache
     * root followed by 1Splash.dat.
     */
    private String getDataFilePath() {
        return AppStoragePaths.getCacheRootDir() + AppInstanceHelper.getCurrentAccount().getAccountMode() + "Splash.dat";
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the old one is replaced; this also
     * drops any retry still pending. requestSplash passes 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private void scheduleRequest(long delay) {
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestSplash();
            }
        }, delay);
    }

    /**
     * Adds top-level file lengths and, for each subdirectory, FileIo.getDirectorySize; a missing
     * directory counts as 0 bytes.
     */
    long computeDirectorySize(String directory) {
        File currentFile = new File(directory);
        if (!currentFile.exists()) {
            return 0;
        }
        long size = 0;
        File[] files = currentFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + FileIo.getDirectorySize(files[i]);
            } else {
                size = size + files[i].length();
            }
        }
        return size;
    }

    /**
     * Uses the same 10-character MD5 key as getUrlKey, but under the picture directory's url
     * folder; a value not starting with http is returned unchanged as a local path.
     */
    private String getLocalPathForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http")) {
            return url;
        }

        return AppStoragePaths.getPictureDir() + "url/" + StringUtil.md5Hex(url).substring(0, 10);
    }

    /**
     * Passes the screen's short side to the decoder and records the result's width and height for
     * getWidth and getHeight.
     */
    public Drawable getBackgroundDrawable() {
        String imagePath = getBackgroundImagePath();
        if (imagePath == null) {
            return null;
        }
        Bitmap actualBitmap = BitmapUtil.decodeFileRotated(imagePath, AndroidPlatformUtil.getScreenShortSide(context));
        if (actualBitmap == null) {
            reportLog("picture getActualBitmap null");
            return null;
        }

        width = actualBitmap.getWidth();
        height = actualBitmap.getHeight();
        return new BitmapDrawable(context.getResources(), actualBitmap);
    }

    /**
     * iPad landscape uses the horizontal image, iPad portrait lets the adapter choose, and other
     * devices use image_url. Returns the local path only if that file exists; null means no usable
     * background.
     */
    public String getBackgroundImagePath() {
        if (null == model) {
            return null;
        }

        if (isExpired()) {
            return null;
        }

        String imageUrl;
        if (isIpad) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageUrl = model.getImage_url_ipad_horizontal();
            } else {
                imageUrl = adapter.selectImageUrl(model);
            }
        } else {
            imageUrl = model.getImage_url();
        }

        if (TextUtils.isEmpty(imageUrl)) {
            reportLog("picture url is null");
            return null;
        }

        String localPath = getLocalPathForUrl(imageUrl);
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return localPath;
        }
        reportLog("picture is null");
        return null;
    }

    public Drawable getLogoDrawable() {
        String logoImagePath = getLogoImagePath();
        if (logoImagePath == null) {
            return null;
        }
        Bitmap actualBitmap = BitmapUtil.decodeFileRotated(logoImagePath, AndroidPlatformUtil.getScreenShortSide(context));
        if (actualBitmap == null) {
            reportLog("picture logo getActualBitmap null");
            return null;
        }

        return new BitmapDrawable(context.getResources(), actualBitmap);
    }

    /**
     * Same expiry and existence checks as the background, but the logo URL depends on device type
     * only, not orientation.
     */
    public String getLogoImagePath() {
        if (null == model) {
            LogEx.debug("getSplashLogo model is null");
            reportLog("getSplashLogo is null");
            return null;
        }

        if (isExpired()) {
            return null;
        }

        String url;
        if (isIpad) {
            url = model.getVideo_logo_url_ipad();
        } else {
            url = model.getVideo_logo_url();
        }

        if (TextUtils.isEmpty(url)) {
            reportLog("getSplashLogo url is null");
            return null;
        }

        String path = getLocalPathForUrl(url);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }

        LogEx.debug("logo picture is null");
        reportLog("logo pic is null");
        return null;
    }

    /**
     * Besides the file existing, the URL's download flag must be set, so a video whose download
     * has not completed is not returned.
     */
    public String getVideoPath() {
        if (null == model) {
            return null;
        }

        if (isExpired()) {
            return null;
        }

        String url = null;
        if (isIpad) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogEx.debug("return ipad horizontal url");
                url = model.getVideo_url_ipad_horizontal();
            } else {
                LogEx.debug("return ipad url");
                // The bitmaps are the cached first frames, null if they were not loaded from
                // cache; whatever URL the adapter picks still needs its download flag.
                url = adapter.selectVideoUrl(model, videoBitmap, videoBitmapIpad);
            }
        } else {
            LogEx.debug("return common url");
            url = model.getVideo_url();
        }

        if (TextUtils.isEmpty(url)) {
            reportLog("get splash video is null");
            return null;
        }

        if (!isVideoDownloaded(url)) {
            LogEx.debug("video DownLoad not Compeleted");
            reportLog("video DownLoad not Compeleted");
            return null;
        }

        final String path = getLocalPath(url);
        if (fileExists(path)) {
            LogEx.debug("return path: " + path);
            return path;
        }

        reportLog("video file path is not exist " + path);
        return null;
    }

    public String getVideoRoute() {
        if (null != model) {
            return model.getVideo_route();
        }
        return null;
    }

    public int getWidth() {
        return width;
    }

    /**
     * expired_ts is in seconds since the epoch, and 0 means no expiry. For example, expired_ts
     * 1700 with now 1701 gives 1 > 0, so it is expired; at exactly 1700 it is still valid.
     */
    public boolean isExpired() {
        if (null != model && model.getExpired_ts() != 0) {
            Date date = new Date();
            long currentTs = date.getTime() / 1000;
            if (currentTs - model.getExpired_ts() > 0) {
                reportLog("splash not expired, Expired ts: " + model.getExpired_ts());
                return true;
            }
        }

        return false;
    }

    public boolean isToThirdParty() {
        if (model == null) {
            return false;
        }
        return model.getTo_third_party();
    }

    /**
     * True only for splash_type 1; with no model it is false.
     */
    public boolean isVideoSplash() {
        return model != null && model.getSplash_type() == 1;
    }

    public void reportLog(String message) {
        TKLog.reportEvent("splash_lib_report", message);
    }

    /**
     * When a video path is available, both keys are cleared to empty. Otherwise each key stores
     * the remote URL only if its local file already exists, and a missing file leaves the earlier
     * value untouched.
     */
    public void saveImagePreferences(SplashModel model) {
        SharedPreferences preferences = this.context.getSharedPreferences("sp_splash", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(getVideoPath())) {
            if (!TextUtils.isEmpty(getBackgroundImagePath())) {
                preferences.edit().putString("sp_bg_image", getImageUrl()).apply();
            }
            if (!TextUtils.isEmpty(getLogoImagePath())) {
                preferences.edit().putString("sp_LOGO_image", getLogoVideoUrl()).apply();
            }

        } else {
            preferences.edit().putString("sp_bg_image", "").apply();
            preferences.edit().putString("sp_LOGO_image", "").apply();
        }
    }

    /**
     * If the cached parse already finished, the listener runs at once on the caller's thread;
     * otherwise loadLocalData calls it later on the executor thread.
     */
    public void setDataListener(SplashDataListener listener) {
        this.listener = listener;
        if (dataReady && null != listener) {
            listener.onDataParsed();
        }
    }

    /**
     * Posts the product plus the screen's short and long sides as width and height, with a timeout
     * of 15 and up to 3 retries. Only an exception while building or starting the task schedules a
     * retry, one hour later.
     */
    public void requestSplash() {
        HttpEngine engine = HttpEngine.getInstance(context);

        LogEx.debug("send url " + url);

        try {
            JSONObject body = new JSONObject();
            body.put("product", context.getPackageName() + "_android");
            body.put("width", AndroidPlatformUtil.getScreenShortSide(ContextUtil.getAppContext()));
            body.put("height", AndroidPlatformUtil.getScreenLongSide(ContextUtil.getAppContext()));

            RetryTask task = new RetryTask.Builder()
                    .setUrl(url)
                    .setEngine(engine)
                    .setBody(body)
                    .setTimeout(15)
                    .setMaxRetries(3)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            // Four outcomes: a null result is reported; a success is parsed; an
                            // HTTP-level success without data clears the cache on the executor;
                            // anything else is reported with its error code and the request JSON.
                            HttpEngine.Result result = task.result;
                            if (result == null) {
                                reportLog("task result is null");
                            } else if (result.success) {
                                LogEx.debug("retry task get splash");
                                parseResult(task.result);
                            } else if (task.result.isHttpSuccess()) {
                                LogEx.debug("retry task get splash no data " + task.result.errorCode);
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogEx.debug("remove cache");
                                        try {
                                            deleteAllFiles();
                                        } catch (Exception ex) {
                                            LogEx.debug("remove cache fail " + ex.toString());
                                        }
                                    }
                                });
                            } else {
                                LogEx.debug("retry task get splash error: " + task.result.errorCode);
                                StringBuilder sb = new StringBuilder();
                                sb.append("get splash info error, error code: ");
                                sb.append(task.result.errorCode);
                                if (task.getJson() != null) {
                                    sb.append(" params: ");
                                    sb.append(task.getJson().toString());
                                }
                                reportLog(sb.toString());
                            }
                        }
                    })
                    .build();
            task.start();
        } catch (Exception ex) {
            reportLog("get update config error");
            ex.printStackTrace();
            scheduleRequest(60 * 60 * 1000);
        }
    }

    /**
     * True if either flag is set: splash_image after a parse builds a model, splash_video after a
     * completed video; deleteAllFiles clears both.
     */
    public boolean hasCachedSplash() {
        boolean checkImage = AppKeyValueStore.getBooleanWithDefault("splash_image", false);
        boolean checkVideo = AppKeyValueStore.getBooleanWithDefault("splash_video", false);
        return checkImage || checkVideo;
    }

    /**
     * Like the other model accessors, this returns 0, null or false when no model has been parsed.
     */
    public long getAdPlanId() {
        if (model == null) {
            return 0;
        }
        return model.getAd_plan_id();
    }

    public int getHeight() {
        return height;
    }

    public String getRoute() {
        if (null != model) {
            return model.getRoute();
        }
        return null;
    }

    public int getSplashTime() {
        if (model == null) {
            return 0;
        }
        return model.getSplash_time();
    }
}
