/*
 * Keeps a downloaded classroom resource package on disk in two slots, current and prepared, and
 * stores their versions in the default shared preferences. Construction starts a background init
 * that creates the directory tree under the app files dir and loads the saved versions. That init
 * then promotes a valid prepared package that differs from current and deletes any slot that fails
 * verification. A downloaded zip is unpacked into tmp by UnZipTask, checked against its
 * config.json, then moved by directory renames into prepared or current, depending on the
 * preparing flag. Listeners get one ready or failure call per outcome, and the list is then
 * emptied.
 */
package cn.obvalia.talk.module.classroom.resourcemanage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.RequiresApi;

import cn.obvalia.talk.R;

import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.IOUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageManager {
    private static final String TAG = "PackageManager";
    /**
     * An empty string marks an empty slot; the verify and apply methods treat null or zero length
     * as no package.
     */
    private String currentVersion = "";
    private String preparedVersion = "";
    private String rootPath;
    /**
     * Starts as the files directory path set by the constructor and becomes rootPath/package.zip
     * once initDirs runs; the download listener unzips from it.
     */
    String zipPath;
    private String currentPath;
    private String preparedPath;
    /**
     * Chooses where a verified unzip lands in UnZipTask.onPostExecute: true moves tmp into
     * prepared, false moves it into current.
     */
    private boolean preparing = false;
    /**
     * Listeners are one-shot: notifyReady and notifyFailure call each one and then clear the list.
     */
    private ArrayList<OnPackageListener> listeners = new ArrayList<>();
    private Context context;
    /**
     * Held by the init task for its whole run of directory setup, verification and version saving.
     */
    private final Object lock = new Object();

    private PackageManager(Context context) {
        // Only the application context is stored; the caller's context itself is used just for
        // HttpEngine and the provisional zip path.
        this.context = context.getApplicationContext();
        HttpEngine.init(context);
        zipPath = context.getFilesDir().getAbsolutePath();
        // Init runs asynchronously, so every path except zipPath stays null until InitAsyncTask
        // has called initDirs.
        startInit();
    }

    private void initDirs() {
        // Called from the init task's background thread; a result of -1 means the free-space query
        // threw, and the warning is then skipped.
        long availableSize = getAvailableSpace();
        // The threshold is 10 * 1024 * 1024 = 10,485,760 bytes. At or below it, the toast is
        // posted to the main looper because this method runs off the main thread.
        if (availableSize != -1
                && availableSize <= 10 * 1024 * 1024) {
            new Handler(Looper.getMainLooper()).post(this::showSpaceNotEnough);
        }

        // Paths and directories are set up once per instance; later calls only repeat the space
        // check.
        if (null != rootPath) {
            return;
        }
        rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "classroom" + File.separator + "packages";
        File rootDir = new File(rootPath);
        // A failed mkdirs is only logged; the path field is still set and setup continues.
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            TKLog.error(TAG, "mkdir error for rootPath : " + rootDir.getAbsolutePath());
        }
        // Layout under rootPath: package.zip, current, prepared and tmp side by side, so moving a
        // package between slots is a rename within one parent.
        zipPath = rootPath + File.separator + "package.zip";
        currentPath = rootPath + File.separator + "current";
        File currentDir = new File(currentPath);
        if (!currentDir.exists() && !currentDir.mkdirs()) {
            TKLog.error(TAG, "mkdir error for currentDir : " + currentDir.getAbsolutePath());
        }

        preparedPath = rootPath + File.separator + "prepared";
        File preparedDir = new File(preparedPath);
        if (!preparedDir.exists() && !preparedDir.mkdirs()) {
            TKLog.error(TAG, "mkdir error for preparedDir : " + preparedDir.getAbsolutePath());
        }
        tmpPath = rootPath + File.separator + "tmp";
        File tmdDir = new File(tmpPath);
        if (!tmdDir.exists() && !tmdDir.mkdirs()) {
            TKLog.error(TAG, "mkdir error for tmpDir : " + tmdDir.getAbsolutePath());
        }

        // Versions are loaded only after the paths exist, so the init task can check them against
        // the directories right away.
        loadVersions();
    }

    private void showSpaceNotEnough() {
        RendavelToastUtils.Companion.showToast(context.getResources().getString(R.string.sdcard_space_not_enough));
    }

    final void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    private void logError(String msg) {
        TKLog.error(TAG, msg);
    }

    /**
     * willReplace is passed unchanged as each listener's second argument.
     */
    private void notifyReady(String version, boolean willReplace) {
        logDebug("notifyPackageReady: " + willReplace);
        for (OnPackageListener l : listeners) {
            l.onReady(version, willReplace);
        }
        listeners.clear();
    }

    /**
     * commit writes synchronously, and both versions are written together so the stored pair
     * matches the fields.
     */
    private void saveVersions() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("classroom_package_version_current", currentVersion);
        ed.putString("classroom_package_version_prepared", preparedVersion);
        ed.commit();
    }

    private void loadVersions() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields an empty string, which the verify methods treat as no package.
        currentVersion = pref.getString("classroom_package_version_current", "");
        preparedVersion = pref.getString("classroom_package_version_prepared", "");
    }

    /**
     * Swaps src into dest by renames. Example with tmp and current: an old current.tmp is deleted,
     * current becomes current.tmp, tmp becomes current, and current.tmp is deleted. If src cannot
     * be renamed, the backup is renamed back to dest so the old content survives. Returns false
     * without touching src when dest cannot be moved aside.
     */
    private boolean replaceDir(String src, String dest) {
        File srcDir = new File(src);
        File destDir = new File(dest);
        File bakDir = new File(dest + ".tmp");
        if (bakDir.exists()) {
            FileEx.deletePath(bakDir.getAbsolutePath(), true);
        }
        if (destDir.exists()) {
            boolean renamed = destDir.renameTo(bakDir);
            if (!renamed) {
                return false;
            }
        }
        boolean renamed = srcDir.renameTo(destDir);
        if (!renamed) {
            // 重命名失败恢复备份
            if (bakDir.exists()) {
                bakDir.renameTo(destDir);
            }
        }
        // 删除备份
        if (bakDir.exists()) {
            FileEx.deletePath(bakDir.getAbsolutePath(), true);
        }
        return renamed;
    }


    /**
     * Promotes prepared to current only when prepared holds a version that differs from current;
     * an equal prepared version is left in place.
     */
    private void applyPreparedIfPresent() {
        if (null != preparedVersion
                && preparedVersion.length() > 0
                && !preparedVersion.equals(currentVersion)) {
            applyCurrentVersion(preparedVersion, true);
        }
    }

    /**
     * A package is valid when path/config.json parses and lists a non-empty files array, and every
     * entry names a file under path with exactly the stated byte size. Example:
     * {"files":[{"name":"a.js","size":120}]} passes only if path/a.js exists and is 120 bytes
     * long. The first failing check is logged and ends the loop.
     */
    private boolean verifyPackage(String path) {
        String configPath = path + File.separator + "config.json";
        File configFile = new File(configPath);
        if (!configFile.exists()) {
            logError("verifyPackage file not exist! " + path);
            return false;
        }
        JSONObject config = FileEx.readJson(configFile, "utf-8");
        if (null == config) {
            logError("verifyPackage configs is empty");
            return false;
        }
        JSONArray files = config.optJSONArray("files");
        if (null == files || files.length() == 0) {
            logError("verifyPackage files is empty");
            return false;
        }

        for (int i = 0, size = files.length(); i < size; i++) {
            JSONObject obj = files.optJSONObject(i);
            if (null == obj) {
                logError("verifyPackage fileObject is empty");
                return false;
            }
            String name = obj.optString("name");
            // A missing size defaults to 0, so such an entry passes only for an empty file.
            int size1 = obj.optInt("size", 0);
            if (null == name || name.length() == 0) {
                logError("verifyPackage fileName is empty, " + obj);
                return false;
            }

            File file = new File(path + File.separator + name);
            if (!file.exists()) {
                logError("verifyPackage file not exist, " + file.getAbsolutePath());
                return false;
            }
            if (file.length() != size1) {
                logError("verifyPackage file size not correct, expect: " + size1 + " act: " + file.length() + obj);
                return false;
            }
        }

        return true;
    }

    /**
     * A non-empty version and a non-empty path are both required before the directory is
     * inspected.
     */
    private boolean verifyPrepared() {
        if (null == preparedVersion || preparedVersion.length() == 0) {
            return false;
        }
        if (null == preparedPath || preparedPath.length() == 0) {
            return false;
        }
        return verifyPackage(preparedPath);
    }

    /**
     * Reports whether current holds a valid package; the init task also uses it to drop a broken
     * current slot.
     */
    public boolean verifyCurrent() {
        if (null == currentVersion || currentVersion.length() == 0) {
            return false;
        }
        if (null == currentPath || currentPath.length() == 0) {
            return false;
        }
        return verifyPackage(currentPath);
    }

    /**
     * willReplace selects the source: true promotes prepared and clears preparedVersion, false
     * installs a fresh unzip from tmp. The version fields and preferences change only when the
     * rename succeeds; on failure the previous current content stays in place.
     */
    private boolean applyCurrentVersion(String version, boolean willReplace) {
        long st = System.currentTimeMillis();
        String from = willReplace ? preparedPath : tmpPath;
        String to = currentPath;
        boolean ret = replaceDir(from, to);
        if (ret) {
            currentVersion = version;
            if (willReplace) {
                preparedVersion = "";
            }
            saveVersions();
        } else {
            TKLog.error(TAG, "error save current version: " + from + " --> " + to);
        }

        long et = System.currentTimeMillis();
        logDebug("applyCurrentVersion version: " + version + " fromPrepare: " + willReplace + " success: " + ret + " cost: " + (et - st) + " milli seconds");

        return ret;
    }


    /**
     * Moves a verified tmp unzip into prepared and records its version; current is untouched until
     * a later init promotes it.
     */
    private boolean applyPrepareVersion(String version) {
        String from = tmpPath;
        String to = preparedPath;
        boolean ret = replaceDir(from, to);
        if (ret) {
            preparedVersion = version;
            saveVersions();
        } else {
            TKLog.error(TAG, "error save current version: " + from + " --> " + to);
        }
        logDebug("applyPrepareVersion version: " + version + " success: " + ret);

        return ret;
    }

    /**
     * onReady's second argument carries the willReplace flag: true after current was replaced,
     * false after the package went to prepared. onFailure receives -2 for an unzip or verification
     * failure, -3 for a failed move, or the HTTP error code from the download listener.
     */
    public interface OnPackageListener {
        void onReady(String version, boolean ready);

        void onFailure(String url, int code, String message);
    }

    /**
     * Marker interface with no methods.
     */
    interface OnVersionCheckCallback {}

    private void startInit() {
        new InitAsyncTask().execute();
    }

    /**
     * Background startup task. Its result is the current version after cleanup, and that result is
     * only logged on the main thread.
     */
    private class InitAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... argument) {
            synchronized (lock) {
                // Must run first: it sets every path and loads the saved versions that the checks
                // below read.
                initDirs();
                // A valid prepared package is promoted when its version differs from current; an
                // invalid one is erased from disk and its version is cleared.
                if (verifyPrepared()) {
                    applyPreparedIfPresent();
                } else {
                    preparedVersion = "";
                    IOUtil.deleteDir(preparedPath);
                }
                // Checked after promotion, so a just-promoted package is verified again, this time
                // as current.
                if (!verifyCurrent()) {
                    currentVersion = "";
                    IOUtil.deleteDir(currentPath);
                }
                // Persists any reset versions so the next start does not rely on a slot that was
                // deleted.
                saveVersions();
                return currentVersion;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            logDebug("async init finish, currentVersion: " + result);
        }
    }

    /**
     * 解压压缩包任务
     */

    @RequiresApi
    class UnZipTask extends AsyncTask<String, Void, Boolean> {
        /**
         * version goes to the listeners on success; url identifies the download in failure
         * callbacks.
         */
        private String version;
        private String url;

        UnZipTask(String url, String version) {
            this.version = version;
            this.url = url;
        }

        /**
         * Returns false instead of throwing, so doInBackground can turn any unzip error into a
         * failed result.
         */
        private boolean unzipFile(String path, String dest) {
            try {
                Log.d(TAG, "unzipFile path: " + path + " dst: " + dest);
                IOUtil.unzip(path, dest);
                return true;
            } catch (Exception e) {
                TKLog.error(TAG, "unable to unzip: " + e);
                return false;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The download listener passes zipPath as params[0] and tmpPath as params[1].
            String path = params[0];
            String dest = params[1];

            // Clears leftovers from an earlier unzip. mkdirs then returns false if the directory
            // still exists, and that aborts the task.
            IOUtil.deleteDir(dest);
            File destDir = new File(dest);
            if (!destDir.mkdirs()) {
                TKLog.error(TAG, "mkdir failure before unzip: " + destDir.getAbsolutePath());
                return false;
            }
            if (!unzipFile(path, dest)) {
                return false;
            }
            // A package that fails verification is deleted, so tmp is left without an unverified
            // package.
            if (!verifyPackage(dest)) {
                IOUtil.deleteDir(dest);
                return false;
            }
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread; moves the result into its slot and notifies the listeners
            // once.
            if (result) {
                if (preparing) {
                    if (applyPrepareVersion(version)) {
                        notifyReady(version, false);
                    } else {
                        notifyFailure(url, -3, "unable to move file to prepare");
                    }
                } else {
                    if (applyCurrentVersion(version, false)) {
                        notifyReady(version, true);
                    } else {
                        notifyFailure(url, -3, "unable to move file to current");
                    }
                }
            } else {
                // 资源包错误：压缩包错误
                notifyFailure(url, -2, "verify class room package error: " + version);
            }
        }

        // 开始解压
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Every listener gets the same url, code and message, then the list is cleared, so a listener
     * hears about only one outcome.
     */
    final void notifyFailure(final String url, final int errorCode, final String errorMSG) {
        logDebug("doFailCheckUpdate:   code " + errorMSG);
        for (OnPackageListener l : listeners) {
            l.onFailure(url, errorCode, errorMSG);
        }
        listeners.clear();
    }

    /**
     * Set by initDirs to rootPath/tmp; unzips land here before being moved.
     */
    String tmpPath;

    /**
     * getAvailableBytes needs API 18. Any throwable, including one from an older system, makes
     * this return -1.
     */
    @TargetApi(18)
    private long getAvailableSpace() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long block = statFs.getAvailableBytes();
            return block;
        } catch (Throwable throwable) {
            return -1;
        }
    }

    /**
     * Creates a manager whose constructor starts the async init; the instance is not returned.
     */
    public static void init(Context context) {
        new PackageManager(context);
    }
}
