/*
 * Process-wide holder of one splash advertisement, parsed by an injected ISplashHttpProvider,
 * cached per account as a GBK JSON file, and served as local file paths or remote URLs for its
 * picture, logo and video. init must run first: it fixes the context, provider, storage directory
 * and tablet flag, then loads the cached JSON and requests fresh data on a single-thread executor.
 * A fresh response replaces the model, starts media downloads into files named by a short URL
 * hash, and writes the JSON back. Per-URL completion flags and the aggregate
 * "splash_image"/"splash_video" flags live in AppKeyValueStore. Path getters check those flags or
 * file existence and pick tablet assets by current orientation.
 */
package com.rendavel.main.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.tasks.RetryTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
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

public class SplashAdvertiseManager {
    private Context appContext;
    /**
     * Created in init as a SimpleSplashResourceProvider; it chooses the phone picture URL and the
     * portrait-tablet video URL.
     */
    public ISplashResourceAdapter resourceAdapter;
    /**
     * Supplies the request URL and body and turns a response JSON into a SplashAdvertiseModel; it
     * is used for both network and cached data.
     */
    public ISplashHttpProvider httpProvider;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile SplashAdvertiseManager instance;

    private SplashAdvertiseModel model;

    /**
     * Decoded first frames of the downloaded videos, read from the saved "img" files on cache
     * load; getDrawable may read them from another thread, hence volatile.
     */
    private volatile Bitmap defaultBitmap;
    private volatile Bitmap portraitBitmap;
    private volatile Bitmap landscapeBitmap;


    /**
     * One worker thread, so cache load, network request, JSON save and data clearing jobs run one
     * after another in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Replaced wholesale by scheduleRetry, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();

    private SplashDataListener dataListener;
    private String splashDir = null;
    private volatile boolean loaded = false;
    private boolean isPad = false;
    /**
     * Set only at the end of init, so a second init call is a no-op.
     */
    private boolean initialized = false;

    /**
     * Stay 0 until the image loader callback in getSplashImage delivers a bitmap.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    private SplashAdvertiseManager() {
    }

    /**
     * Image loader callback; copies the dimensions of a delivered bitmap and keeps the previous
     * values when source is null. Only source is read.
     */
    private void updateBitmapSize(boolean forTest, Bitmap source, String targetUrl) {
        if (source != null) {
            bitmapWidth = source.getWidth();
            bitmapHeight = source.getHeight();
            log("getSplashImage " + bitmapWidth + "   " + bitmapHeight);
        }
    }

    /**
     * Package-level accessors that give SplashAdvertiseManager$3 access to private state.
     */
    static String splashDirOf(SplashAdvertiseManager manager) {
        return manager.splashDir;
    }

    static long dirSizeOf(SplashAdvertiseManager manager, String path) {
        return manager.getDirSizeOf(path);
    }

    public interface SplashDataListener {
        void onDataLoaded();
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock after creation, the second
     * check inside the lock stops two racing threads from both constructing.
     */
    public static SplashAdvertiseManager getInstance() {

        if (instance == null) {
            synchronized (SplashAdvertiseManager.class) {
                if (instance == null) {
                    instance = new SplashAdvertiseManager();
                }
            }
        }
        return instance;

    }

    /**
     * Keeps the application context, not the passed one, for later resource and SharedPreferences
     * lookups.
     */
    public void init(Context context, ISplashHttpProvider httpProvider) {
        if (initialized) {
            return;
        }
        this.appContext = context.getApplicationContext();
        this.httpProvider = httpProvider;

        resourceAdapter = new SimpleSplashResourceProvider(context);

        splashDir = AppStoragePaths.getExportDir() + "splash" + "/";
        isPad = AndroidPlatformUtil.isLargeDisplay(context);

        // Both steps run in order on the executor thread: the cached model is applied first, and a
        // later network result then overwrites it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadCachedSplash();
                requestSplashInfo();
            }
        });
        initialized = true;
    }

    /**
     * The expiry timestamp is in seconds and 0 means no expiry. With now 1000 and ts 999 the
     * difference is 1, so expired; with ts 1000 it is 0, so not yet.
     */
    public boolean isExpired() {
        if (model == null || model.getExpiredTs() == 0) {
            return false;
        }

        // Milliseconds divided by 1000 to match the seconds-based timestamp.
        long now = new Date().getTime() / 1000;
        if (now - model.getExpiredTs() > 0) {
            log("splash not expired, Expired ts: " + model.getExpiredTs());
            return true;
        }
        return false;
    }

    /**
     * Without a model this is false; otherwise it is the model's third-party flag as is.
     */
    public boolean isAvailable() {
        if (model == null) {
            return false;
        }

        return model.getToThirdParty();
    }

    /**
     * True only for a model whose splash type equals 1.
     */
    public boolean isSpecialType() {
        return (null != model && 1 == model.getSplashType());
    }

    public void log(String logInfo) {
        TKLog.reportEvent("splash_lib_report", logInfo);
    }

    /**
     * Tablets use the portrait or landscape frame for the current orientation, phones the default
     * frame; returns null when that frame was never decoded.
     */
    public Drawable getDrawable() {
        Bitmap bitmap = null;
        if (isPad) {
            if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bitmap = landscapeBitmap;
            } else {
                bitmap = portraitBitmap;
            }
        } else {
            bitmap = defaultBitmap;
        }
        Drawable dr = null;
        if (null != bitmap) {
            dr = new BitmapDrawable(bitmap);
        }
        return dr;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public String getSplashKey() {
        return model != null ? model.getRoute() : null;
    }

    /**
     * Both this and getSplashDuration report 0 when no model is loaded.
     */
    public int getShowType() {
        if (model == null) {
            return 0;
        }

        return model.getSplashTime();
    }

    public long getSplashDuration() {
        if (model == null) {
            return 0;
        }

        return model.getAdPlanId();
    }

    /**
     * Loads the picture to record its size, then returns its path.
     */
    public String getSplashImage() {
        // The load is asynchronous, so the width and height fields may only change after this
        // method has returned. The path is looked up again for the return value.
        String path = getPicturePath();
        ImageLoadUtil.instance.getImageLoader().loadImage(path, (success, bitmap, url) -> updateBitmapSize(success, bitmap, url));
        return getPicturePath();
    }

    /**
     * Returns null with no model, when expired, or when the chosen URL is empty. Tablets choose
     * the horizontal or regular tablet picture by orientation; phones ask the resource adapter.
     */
    public String getPicturePath() {
        if (model == null) {
            return null;
        }
        if (isExpired()) {
            return null;
        }
        String url;
        if (isPad) {
            int orientation = appContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                url = model.getImageUrlTabletHorizontal();
            } else {
                url = model.getImageUrlTablet();
            }
        } else {
            url = resourceAdapter.selectDeviceImagePath(model);
        }
        if (TextUtils.isEmpty(url)) {
            log("picture url is null");
            return null;
        }

        // For a URL U the local path is exportDir + "splash/" + the first 10 characters of the MD5
        // hex of U. Only file existence is checked here, not the completion flag, so a partly
        // written file is also returned; otherwise the remote URL is returned.
        String path = getLocalPath(url);
        return fileExists(path) ? path : url;

    }

    /**
     * {@link #getLogoPath()}
     */
    public String getSplashLogoPath() {
        return getLogoPath();
    }

    /**
     * @return LOGO图存储的绝对路径, 如果获取不到, 则返回原始路径
     */
    public String getLogoPath() {
        if (model == null) {
            log("getSplashLogo is null");
            return null;
        }
        if (isExpired()) {
            return null;
        }

        String url;
        if (isPad) {
            url = model.getVideoLogoUrlTablet();
        } else {
            url = model.getVideoLogoUrl();
        }
        if (TextUtils.isEmpty(url)) {
            log("getSplashLogo url is null");
            return null;
        }

        String path = getLocalPath(url);
        return fileExists(path) ? path : url;
    }

    /**
     * Unlike the picture and logo getters there is no fallback to the remote URL: a video path is
     * returned only when its completion flag is set and the file exists.
     */
    public String getVideoPath() {
        if (model == null) {
            return null;
        }
        if (isExpired()) {
            return null;
        }

        String url;
        if (isPad) {
            int orientation = appContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                url = model.getVideoUrlTabletHorizontal();
            } else {
                // The portrait-tablet URL comes from the resource adapter, which receives the
                // decoded default and portrait frames.
                url = resourceAdapter.selectImagePath(model, defaultBitmap, portraitBitmap);
            }
        } else {
            url = model.getVideoUrl();
        }
        if (TextUtils.isEmpty(url)) {
            log("get splash video is null");
            return null;
        }

        // The flag is set only after the first frame is saved, so a file that is still downloading
        // or whose frame failed is not returned.
        if (!isDownloaded(url)) {
            log("video DownLoad not Compeleted");
            return null;
        }
        String path = getLocalPath(url);
        if (!fileExists(path)) {
            log("video file path is not exist " + path);
            return null;
        } else {

            return path;
        }

    }

    public String getActionUrl() {
        return model != null ? model.getVideoRoute() : null;
    }

    /**
     * Works from the current model and current orientation; the splashModel argument is not read.
     */
    public void updateSharedPreferences(SplashAdvertiseModel splashModel) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("sp_splash", android.content.Context.MODE_PRIVATE);
        String videoPath = getVideoPath();
        // With a ready video both stored image paths are blanked to ""; without one the picture
        // and logo paths are written, and an old value stays when a getter returns null.
        if (TextUtils.isEmpty(videoPath)) {
            String imagePath = getPicturePath();
            if (imagePath != null) {
                sharedPreferences.edit().putString("sp_bg_image", imagePath).apply();
            }

            String logoPath = getLogoPath();
            if (logoPath != null) {
                sharedPreferences.edit().putString("sp_LOGO_image", logoPath).apply();
            }
        } else {
            sharedPreferences.edit().putString("sp_bg_image", "").apply();
            sharedPreferences.edit().putString("sp_LOGO_image", "").apply();
        }
    }

    public void setDataListener(SplashDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Posts the provider's request body to its URL with a 15 timeout and up to 3 retries.
     * Outcomes: a success result is applied; an unsuccessful result that still counts as HTTP
     * success clears all splash data; other failures are only logged.
     */
    public void requestSplashInfo() {

        HttpEngine engine = HttpEngine.getInstance(appContext);
        try {
            RetryTask task = new RetryTask.Builder().setUrl(httpProvider.getUrl()).setEngine(engine)
                    .setBody(httpProvider.buildRequestParams()).setTimeout(15).setMaxRetries(3)
                    .setListener(new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            HttpEngine.Result result = task.result;
                            if (result == null) {
                                log("task result is null");
                            } else if (result.success) {
                                handleSplashResult(result);
                            } else if (result.isHttpSuccess()) {
                                // Clearing goes through the executor so file deletion never
                                // overlaps a cache load or JSON save.
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            clearSplashData();
                                        } catch (Exception ignored) {
                                        }

                                    }
                                });
                            } else {
                                StringBuilder errMsg = new StringBuilder();
                                errMsg.append("get splash info error, error code: ");
                                errMsg.append(task.result.errorCode);
                                if (task.getJson() != null) {
                                    errMsg.append(" params: ");
                                    errMsg.append(task.getJson().toString());
                                }
                                log(errMsg.toString());
                            }
                        }
                    }).build();
            task.start();
        } catch (Exception e) {
            log("get update config error");
            e.printStackTrace();
            // Only an exception while building or starting the task leads to a retry, scheduled
            // 3600000 ms (one hour) later.
            scheduleRetry(3600000);
        }
    }

    /**
     * Reads only the aggregate flags; it does not check that any file still exists.
     */
    public boolean hasCachedResource() {
        boolean hasImage = AppKeyValueStore.getBooleanWithDefault("splash_image", false);
        boolean hasVideo = AppKeyValueStore.getBooleanWithDefault("splash_video", false);
        return hasImage || hasVideo;
    }

    /**
     * Reads the JSON saved for the current account and applies it without new video downloads. The
     * listener is called even when nothing could be parsed.
     */
    private void loadCachedSplash() {
        // Account id 0 stops here, before the account-specific file name is built, and leaves
        // loaded false and the listener uncalled.
        if (AppInstanceHelper.getCurrentAccount().getAccountIdNumber() == 0) {
            log("account is null");
            return;
        }
        String alarmPath = getSplashFilePath();
        File jsonFile = new File(alarmPath);

        // A null result from the reader is skipped by applySplashInfo.
        JSONObject jsonObject = JsonFiles.readJsonObject(jsonFile, "GBK");
        applySplashInfo(jsonObject, false);
        loaded = true;
        if (dataListener != null) {
            dataListener.onDataLoaded();
        }
    }

    /**
     * Applies the response on the callback thread, then saves its raw JSON on the executor so the
     * next cold start can reuse it.
     */
    private void handleSplashResult(final HttpEngine.Result result) {
        try {
            final JSONObject info = result.data;
            // A response without a non-null "ent" value removes the cached JSON and all downloaded
            // media.
            if (null != info && !info.isNull("ent")) {
                applySplashInfo(info, true);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveSplashInfo(info);
                    }
                });
            } else {
                clearSplashData();
                log("delete splash info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses info into the model. For fresh data (newSplashData true) the videos are downloaded;
     * for cached data the frames saved next to them are decoded. Logo and picture downloads are
     * attempted in both cases, and each is skipped when its file and flag already exist.
     */
    private void applySplashInfo(final JSONObject info, boolean newSplashData) {
        if (null != info) {
            try {
                model = httpProvider.parseAdvertise(info);
                log("mSplashModel " + model.getImageUrl());
                if (model != null) {
                    if (newSplashData) {
                        if (isPad) {
                            // Tablets also fetch the phone video, whose frame becomes
                            // defaultBitmap on the next cache load.
                            downloadVideo(model.getVideoUrlTablet());
                            downloadVideo(model.getVideoUrlTabletHorizontal());
                            downloadVideo(model.getVideoUrl());
                        } else {
                            downloadVideo(model.getVideoUrl());
                        }

                    } else {
                        // Cache load uses the "img" JPEG written after each successful video
                        // download, so no video is decoded here.
                        if (isPad) {
                            portraitBitmap = loadBitmap(model.getVideoUrlTablet());
                            landscapeBitmap = loadBitmap(model.getVideoUrlTabletHorizontal());
                            defaultBitmap = loadBitmap(model.getVideoUrl());
                        } else {
                            defaultBitmap = loadBitmap(model.getVideoUrl());
                        }
                    }

                    // The flag is set here before any download finishes, so hasCachedResource can
                    // report true while the pictures are still being fetched.
                    if (isPad) {
                        downloadImage(model.getVideoLogoUrlTablet());
                        downloadImage(model.getImageUrlTablet());
                        downloadImage(model.getImageUrlTabletHorizontal());
                    } else {
                        downloadImage(model.getVideoLogoUrl());
                        downloadImage(model.getImageUrl());
                        downloadImage(model.getImageUrlPhone());
                    }
                    AppKeyValueStore.putBoolean("splash_image", true);
                    updateSharedPreferences(model);
                } else {
                    log("splash model is null");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Written to the same account-specific file that loadCachedSplash reads.
     */
    private void saveSplashInfo(JSONObject info) {
        String alarmPath = getSplashFilePath();
        File outFile = new File(alarmPath);
        JsonFiles.writeJsonObject(info, outFile, "GBK");
    }

    /**
     * Per-URL flags are left in place, but the download methods and getVideoPath also require the
     * file to exist, so deleted media is fetched again and never served.
     */
    private void clearSplashData() {
        try {
            // Failures while deleting are swallowed so the aggregate flags below are still reset.
            new File(getSplashFilePath()).delete();
            FileIo.removePath(splashDir, true);
        } catch (Exception ignored) {
        }
        AppKeyValueStore.putBoolean("splash_image", false);
        AppKeyValueStore.putBoolean("splash_video", false);
    }

    /**
     * The key is the same 10-character hash used as the file name, so flag and file share one
     * name.
     */
    private boolean isDownloaded(String url) {
        return AppKeyValueStore.getBooleanWithDefault(shortHash(url), false);
    }

    /**
     * Returns true only when the file and its completion flag already exist; when a download is
     * started it returns false at once, because the result arrives later in the listener.
     */
    private boolean downloadVideo(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String localPath = getLocalPath(url);

        // An existing file without its flag is downloaded again, which covers a download that
        // stopped midway.
        if (fileExists(localPath)) {
            if (isDownloaded(url)) {
                return true;
            }
        }

        HttpEngine engine = HttpEngine.getInstance(appContext);

        DownloadTask task = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.result.success) {
                    FileIo.getFileName(localPath);
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(localPath);

                        // The frame at the retriever's default position is stored beside the video
                        // as localPath + "img", JPEG at quality 30, for loadBitmap to decode on
                        // the next cache load.
                        BitmapUtil.saveBitmapToFile(media.getFrameAtTime(), new File(localPath + "img"), Bitmap.CompressFormat.JPEG, 30);
                        // Flags are set only after the frame is saved, so if frame extraction
                        // throws, the video is never marked complete.
                        AppKeyValueStore.putBoolean(shortHash(url), true);
                        AppKeyValueStore.putBoolean("splash_video", true);
                        log("save video load succ");
                    } catch (Exception e) {
                        log("save video frame error " + e.getMessage());
                    } finally {
                        try {
                            // The retriever is released in every case; a failure while releasing
                            // is only logged.
                            media.release();
                        } catch (Exception e) {
                            log("release retriever error " + e.getMessage());
                        }
                    }
                } else {
                    // A failed download resets both flags, which also hides any video downloaded
                    // earlier.
                    log("down video load error");
                    AppKeyValueStore.putBoolean(shortHash(url), false);
                    AppKeyValueStore.putBoolean("splash_video", false);
                }
            }
        });
        task.start();
        return false;
    }

    /**
     * Same skip and start rules as downloadVideo, but no frame is extracted and only the image
     * flags are touched.
     */
    private boolean downloadImage(final String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String localPath = getLocalPath(url);

        if (fileExists(localPath)) {
            if (isDownloaded(url)) {
                return true;
            }
        }

        HttpEngine engine = HttpEngine.getInstance(appContext);

        DownloadTask task = new DownloadTask(url, engine, localPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Success marks this URL and the aggregate image flag; failure clears both.
                if (task.result.success) {
                    try {
                        AppKeyValueStore.putBoolean(shortHash(url), true);
                        AppKeyValueStore.putBoolean("splash_image", true);
                        log("save image load succ");


                    } catch (Exception e) {
                    }
                } else {
                    log("down image load error");
                    AppKeyValueStore.putBoolean(shortHash(url), false);
                    AppKeyValueStore.putBoolean("splash_image", false);
                }
            }
        });
        task.start();
        return false;
    }

    /**
     * Any exception, such as a null path rejected by the File constructor, counts as a missing
     * file.
     */
    private boolean fileExists(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first 10 characters of the MD5 hex string: the same URL always maps to the same name,
     * and two URLs sharing that prefix would share one file and one flag.
     */
    private String shortHash(String url) {
        String hash = StringUtil.md5Hex(url);
        return hash.substring(0, 10);
    }

    /**
     * Resolves to the same directory as splashDir, so clearSplashData and the size check cover
     * every downloaded file.
     */
    private String getLocalPath(String url) {
        return AppStoragePaths.getExportDir() + "splash" + "/" + shortHash(url);
    }


    /**
     * No separator is added: account 42 gives cacheRoot + "42Splash.dat".
     */
    private String getSplashFilePath() {
        return AppStoragePaths.getCacheRootDir() + AppInstanceHelper.getCurrentAccount().getAccountIdNumber() + "Splash.dat";
    }

    /**
     * Cancelling drops any retry already pending, so at most one scheduled retry exists at a time.
     */
    private void scheduleRetry(long delay) {
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestSplashInfo();
            }
        }, delay);
    }

    /**
     * Sums the lengths of top-level files and, for subdirectories, the size reported by
     * FileIo.getDirectorySize. A missing directory counts as 0.
     */
    private long getDirSizeOf(String directoryPath) {
        File dir = new File(directoryPath);
        if (!dir.exists()) {
            return 0;
        }
        long total = 0;
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; ++i) {
            total += files[i].isDirectory() ? FileIo.getDirectorySize(files[i]) : files[i].length();
        }

        return total;
    }

    /**
     * Decodes the saved first frame of a video; returns null for an empty URL or when no frame
     * file exists.
     */
    private Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The "img" suffix matches the file written in the downloadVideo listener.
        String target = getLocalPath(url) + "img";

        File file = new File(target);
        Bitmap result = null;
        if (file.exists()) {
            result = BitmapUtil.decodeFileSafely(target, null);
        }

        return result;

    }
}
