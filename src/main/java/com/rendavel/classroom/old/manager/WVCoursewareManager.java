/*
 * Queues whiteboard courseware for download and installation under a root directory fixed when the
 * class loads. Callers push webs onto the front of pendingWebs through enqueueWeb or
 * prependDownloads, which cancel any running transfer. processNextDownload takes the head and
 * hands BackWorker a chained package-then-logic download unless isInstalled finds it already on
 * disk, in which case it posts the finish event itself. Finish and cancel events come back through
 * onEventMainThread, which clears the downloading flag, drops the finished web and starts the next
 * head. The single instance shares backWorker, the queue, the flag and currentWeb.
 */
package com.rendavel.classroom.old.manager;

import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.rendavel.classroom.old.model.BackWorker;
import com.rendavel.classroom.old.model.WebEvent;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.utils.Event;
import com.obvalia.utils.storage.AppStoragePaths;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 白板课件下载管理器
 */
public class WVCoursewareManager {

    /**
     * Assigned once by the static initializer; every path helper concatenates onto it without
     * adding a separator.
     */
    public static String rootDir;
    public static String tempDirName = "tmp";

    private final BackWorker backWorker;
    /**
     * Raw list used as a stack: index 0 is always the next web to process.
     */
    private final List pendingWebs = new ArrayList<InnerWeb>();
    /**
     * Set only when a transfer starts and cleared only by the finish or cancel events, so at most
     * one download runs at a time.
     */
    private boolean downloading = false;
    private InnerWeb currentWeb; // the web last taken from the head for download or check

    /**
     * Creates the root and tmp directories, then registers with EventBus so onEventMainThread
     * receives the worker's finish and cancel events.
     */
    private WVCoursewareManager(String tkLogTag) {
        File packageDir = new File(getRootDir());
        if(!packageDir.exists()) {
            packageDir.mkdirs();
        }

        File packageTempDir = new File(getPackageDir());
        if(!packageTempDir.exists()) {
            packageTempDir.mkdirs();
        }

        EventBus.getDefault().register(this);
        backWorker = BackWorker.instance();
        backWorker.setTKLogTag(tkLogTag);
    }

    public static boolean isInstalled(InnerWeb web) {
        //判断依据  课件文件是否存在 && 安装目录是否存在 && logic folder是否存在
        String xpkgFilePath = toLocalFilePath(toDecodedFileUrl(web.getFilepath()));
        File xpkgFile = new File(xpkgFilePath);
        if (!xpkgFile.exists()) {
            return false;
        }

        if (!isInstallDirExists(web)) {
            return false;
        }

        if (!isLogicDirExists(web)) {
            return false;
        }

        return true;
    }

    public static boolean isLogicDirExists(InnerWeb web) {
        String currentLogicDir = getLogicDirPath(web);
        return new File(currentLogicDir).exists();
    }

    private static boolean isInstallDirExists(InnerWeb web) {
        String installDir = web.getInstallDir();
        String resolveDir = resolvePath(installDir);
        File resolveFile = new File(resolveDir);
        return resolveFile.exists();
    }

    /**
     * Returns the package item with the logic item chained behind it; the logic item's null link
     * ends the chain.
     */
    private BackWorker.DownloadItem buildDownloadItem(InnerWeb innerWeb) {
        BackWorker.DownloadItem logicDownloadItem = new BackWorker.DownloadItem();
        logicDownloadItem.downloadUrl = innerWeb.getLogicUrl();
        logicDownloadItem.zipDir = getZipPath(innerWeb.getLogicDir());
        logicDownloadItem.extDir = getExtDir();
        logicDownloadItem.installDir = getLogicDirPath(innerWeb);
        logicDownloadItem.innerWeb = innerWeb;

        BackWorker.DownloadItem packageDownloadItem = new BackWorker.DownloadItem();
        packageDownloadItem.downloadUrl = innerWeb.getPackageUrl();
        packageDownloadItem.zipDir = getZipPath(innerWeb.getInstallDir());
        packageDownloadItem.extDir = getExtDir();
        packageDownloadItem.installDir = getInstallDirPath(innerWeb);
        packageDownloadItem.innerWeb = innerWeb;

        packageDownloadItem.downloadItem = logicDownloadItem;
        logicDownloadItem.downloadItem = null;
        return packageDownloadItem;
    }

    /**
     * Keeps the text after the last separator: "/x/y/pkg" gives packageDir + "pkg.zip"; with no
     * separator, lastIndexOf returns -1 and the whole string is used.
     */
    public static String getZipPath(String relativePath) {
        int lastIndex = relativePath.lastIndexOf(File.separator);
        return getPackageDir() + relativePath.substring(lastIndex + 1) + ".zip";
    }

    public static String getExtDir() {
        return getPackageDir() + "extDir";
    }

    public static String toLocalFilePath(String filePath) {
        String resultPath = filePath.replace("file:///", File.separator);
        if (resultPath.contains("?")) {
            return resultPath.substring(0, resultPath.indexOf("?"));
        }
        return resultPath;
    }

    public static String getLogicDirPath(InnerWeb web) {
        String logicDir = web.getLogicDir();
        return resolvePath(logicDir);
    }

    public static String getInstallDirPath(InnerWeb web) {
        String installDir = web.getInstallDir();
        return getRootDir() + installDir;
    }

    public static String resolvePath(String relativePath) {
        return getRootDir() + relativePath;
    }


    public static String getRootDir() {
        return rootDir;
    }

    public static String getPackageDir() {
        return  getCoursewareDir() + File.separator;
    }

    public static String getCoursewareDir() {
        return getRootDir() + File.separator + tempDirName;
    }

    /**
     * URLDecoder turns percent escapes back into characters and "+" into a space.
     */
    public static String toDecodedFileUrl(String filePath) {
        String encodedFileUrl = "file://" + getRootDir() + filePath;
        return URLDecoder.decode(encodedFileUrl);
    }

    /**
     * Falls back to the cache root when the export dir is null or empty; "package/courseware" is
     * appended directly, so the base must already end in a separator.
     */
    private static void initRootDir() {
        String exportRootDir = AppStoragePaths.getExportDir();
        if (TextUtils.isEmpty(exportRootDir)) {
            exportRootDir = AppStoragePaths.getCacheRootDir();
        }

        rootDir = exportRootDir + "package/courseware";
    }

    private  static WVCoursewareManager instance = null;

    /**
     * Unsynchronized lazy creation; tkLogTag only takes effect on the first call.
     */
    public static WVCoursewareManager getInstance(String tkLogTag) {
        if (null == instance) {
            instance = new WVCoursewareManager(tkLogTag);
        }

        return instance;
    }

    /**
     * If the head is already installed, the posted finish event runs back through
     * onEventMainThread, which removes it and calls here again, skipping installed webs in turn.
     */
    private void processNextDownload() {
        if (!this.downloading && pendingWebs.size() > 0) {
            InnerWeb innerWeb = (InnerWeb) pendingWebs.get(0);
            currentWeb = innerWeb;
            if (!isInstalled(innerWeb)) {
                this.downloading = true;
                backWorker.download(buildDownloadItem((InnerWeb) pendingWebs.get(0)));
            } else {
                //本地已存在，直接发送下载完成事件
                Event finishEvent = new Event(WebEvent.kFinishDownloadTask);
                finishEvent.setData(innerWeb);
                EventBus.getDefault().post(finishEvent);
            }
        }
    }

    /**
     * Any running download is cancelled, so this call usually finds downloading still true and
     * does nothing; the cancel event's handler then starts the new head.
     */
    public void prependDownloads(List webs) {
        if (webs.size() == 0) {
            return;
        }

        backWorker.cancel();
        pendingWebs.addAll(0, webs);
        processNextDownload();
    }

    /**
     * A web with the same installDir as the current head is ignored, so repeated requests don't
     * cancel its transfer.
     */
    public void enqueueWeb(InnerWeb web) {
        if (this.pendingWebs.size() > 0) {
            InnerWeb  lastWeb = (InnerWeb) pendingWebs.get(0);
            if (web.getInstallDir().equals(lastWeb.getInstallDir())) {
                return;
            }
            backWorker.cancel();
        }

        pendingWebs.add(0, web);
        processNextDownload();
    }

    @MainThread
    public void onEventMainThread(Event e) {
        if (e.getType() == WebEvent.kFinishDownloadTask) {
            this.downloading = false;
            // Removes the finished web, not index 0, since a later prepend or enqueue shifts what
            // sits there.
            pendingWebs.remove(currentWeb);
            processNextDownload();
            return;
        }


        // The cancelled web stays in the queue behind the newly inserted ones and is tried again
        // when it reaches the head.
        if (e.getType() == WebEvent.kCancelDownloadTask) {
            this.downloading = false;
            processNextDownload();
        }
    }

    public void setRoomId(long roomId) {
        if (backWorker != null) {
            backWorker.setRoomId(roomId);
        }
    }

    static {
        // Runs on class load, so rootDir is set before any static helper or the constructor uses
        // it.
        initRootDir();
    }
}
