/*
 * Keeps a queue of courseware webs and downloads them one at a time through a single BackWorker.
 * The worker's finish and cancel events drive the queue forward in onEventMainThread. The head of
 * pendingWebs is the web being handled; new webs go to the front and cancel the running download.
 * The cancelled web stays in the list behind them and is resumed later. Static helpers map a web
 * to its zip, temp, install and extract paths under a root folder chosen once in the static
 * initializer.
 */
package cn.obvalia.talk.module.classroom.classroom.whiteboard.model;

import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.belrano.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.utils.Event;
import com.obvalia.utils.PathManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WVCoursewareManager {
    public static String tempDirName = "tmp";
    public static String rootDir;
    private static WVCoursewareManager instance;
    //等待下载的课件，队首为当前任务
    private List<InnerWeb> pendingWebs = new ArrayList<>();
    //现在是否在下载
    private boolean downloading = false;

    private BackWorker backWorker;

    static {
        initRootDir();
    }

    /**
     * Makes sure the root and temp folders exist before any download writes into them.
     */
    private WVCoursewareManager(String tag) {
        File file = new File(getRootDir());
        if (!file.exists()) {
            file.mkdirs();
        }

        File f2 = new File(getTempDirSlash());
        if (!f2.exists()) {
            f2.mkdirs();
        }

        EventBus.getDefault().m(this);
        backWorker = BackWorker.create();
        backWorker.init(tag);
    }

    /**
     * Names the zip after the last path segment, so "/web/abc" becomes the temp folder plus
     * "abc.zip"; with no separator, lastIndexOf gives -1 and the whole string is used.
     */
    public static String getZipPath(String installDir) {
        int p = installDir.lastIndexOf(File.separator);
        return WVCoursewareManager.getTempDirSlash() + installDir.substring(p + 1) + ".zip";
    }

    /**
     * Every item extracts into this one folder, which is why BackWorker clears it before each
     * download.
     */
    public static String getExtDir() {
        return WVCoursewareManager.getTempDirSlash() + "extDir";
    }

    /**
     * A web counts as cached only when its entry file, its install folder and its logic folder all
     * exist under the root.
     */
    public static boolean isCached(InnerWeb web) {
        String replaceUrl = web.getFilePath();
        replaceUrl = toFileUrl(replaceUrl);
        String filePath = WVCoursewareManager.normalizePath(replaceUrl);
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        if (!isZipPresent(web)) {
            return false;
        }

        return isExtracted(web);
    }

    public static String normalizePath(String s) {
        s = s.replace("file:///", File.separator);
        if (s.contains("?")) {
            s = s.substring(0, s.indexOf("?"));
        }
        return s;
    }

    public static String getExtractPath(InnerWeb web) {
        String logicDir = web.getLogicDir();
        return WVCoursewareManager.resolveInRoot(logicDir);
    }

    public static boolean isExtracted(InnerWeb web) {
        String logicDir = WVCoursewareManager.getExtractPath(web);
        File logic = new File(logicDir);
        if (!logic.exists()) {
            return false;
        }
        return true;
    }

    public static String getWebPath(InnerWeb web) {
        String packageDir = web.getInstallDir();
        return getRootDir() + packageDir;
    }

    public static String resolveInRoot(String logicDir) {
        return getRootDir() + logicDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    /**
     * Checks the unpacked install folder, the same path getWebPath gives, not a zip file in the
     * temp folder.
     */
    private static boolean isZipPresent(InnerWeb web) {
        String resourceDir = web.getInstallDir();
        String zipUrl = WVCoursewareManager.resolveInRoot(resourceDir);
        File file1 = new File(zipUrl);
        if (!file1.exists()) {
            return false;
        }

        return true;
    }

    public static String getTempDirSlash() {
        return getTempDir() + File.separator;
    }

    public static String getTempDir() {
        return WVCoursewareManager.getRootDir() + File.separator + tempDirName;
    }

    /**
     * Prefixes the root and decodes percent escapes, so a path containing "%20" maps to a file
     * name with a space; isCached then passes the result through normalizePath.
     */
    public static String toFileUrl(String url) {
        String u = "file://" + WVCoursewareManager.getRootDir() + url;

        return URLDecoder.decode(u);
    }

    /**
     * Uses the external data dir and falls back to the internal one when the external dir is null
     * or empty; the suffix is appended with no separator of its own.
     */
    private static void initRootDir() {
        String rootPackageDir;
        String externalDir = PathManager.instance().getExternalDataDir();
        if (TextUtils.isEmpty(externalDir)) {
            rootPackageDir = PathManager.instance().getDataDir();
        } else {
            rootPackageDir = externalDir;
        }

        rootDir = rootPackageDir + "package/courseware";
    }

    /**
     * Created lazily on the first call; the tag passed to later calls is ignored.
     */
    public static WVCoursewareManager getInstance(String tag) {

        if (instance == null) {
            instance = new WVCoursewareManager(tag);
        }

        return instance;
    }

    /**
     * Starts the head web unless a download is already running. A head that is already cached is
     * not downloaded; instead a finish event of the type BackWorker builds is made for it, and
     * that event type is what makes onEventMainThread remove the head and advance.
     */
    private void processNext() {
        if (downloading) {
            return;
        }

        if (pendingWebs.size() > 0) {
            InnerWeb web = pendingWebs.get(0);

            if (!isCached(web)) {
                downloading = true;
                backWorker.start(pendingWebs.get(0));
            } else {
                Event event = new Event(WVCoursewareManager.WebEvent.kFinishDownloadTask);
                event.setData(web);
                EventBus.getDefault().i(event);
            }
        }
    }

    /**
     * @param web 新入队的web
     */
    public void prependAndStart(List<InnerWeb> web) {
        // An empty list changes nothing. Otherwise the current download is cancelled and the new
        // webs go in front in their given order; if a download was running, processNext returns at
        // once and they start when the cancel event arrives.
        if (web.size() == 0) {
            return;
        }

        backWorker.cancel2();
        pendingWebs.addAll(0, web);
        processNext();
    }

    /**
     * A request for the web already at the head is ignored, compared by install dir. Any other web
     * goes to the head after the current one is cancelled, and the current one stays in the queue
     * right behind it.
     */
    public void enqueue(InnerWeb web) {
        if (pendingWebs.size() > 0) {
            InnerWeb currentInner = pendingWebs.get(0);
            if (web.getInstallDir().equals(currentInner.getInstallDir())) {
                return;
            }

            backWorker.cancel2();
        }

        pendingWebs.add(0, web);
        processNext();
    }

    @MainThread
    public void onEventMainThread(Event event) {
        if (event.getType() == WebEvent.kFinishDownloadTask) {
            downloading = false;
            pendingWebs.remove(0);
            processNext();
        } else if (event.getType() == WebEvent.kCancelDownloadTask) {
            downloading = false;
            processNext();
        }
    }

    /**
     * Forwarded to the worker, which reports failures only for a nonzero id.
     */
    public void setClassroomId(long classroomId) {
        if (backWorker != null) {
            backWorker.setClassroomId(classroomId);
        }
    }

    public enum WebEvent {
        kFinishDownloadTask,
        kCancelDownloadTask,
    }
}
