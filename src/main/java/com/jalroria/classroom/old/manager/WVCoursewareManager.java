/*
 * Queues courseware InnerWeb packages and installs them one at a time under a root directory set
 * by the static initializer. prependWeb and prependWebs put items at the head, cancel the
 * BackWorker's current job and call startNextDownload. That method takes the head and either hands
 * a finish Event to EventBus when the package is already installed, or starts BackWorker on a
 * chained DownloadItem. onEventMainThread clears isDownloading on finish or cancel, drops the
 * finished item and continues with the next one.
 */
package com.jalroria.classroom.old.manager;

import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.jalroria.classroom.old.model.BackWorker;
import com.jalroria.classroom.old.model.WebEvent;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.utils.Event;
import com.obvalia.utils.PathManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 教室课件webview管理器
 */
public class WVCoursewareManager {
  /** tmp文件夹名称 */
  public static String tempDirName = "tmp";

  /**
   * Set by initRootDir in the static initializer; every path helper joins onto it at call time, as
   * it does with tempDirName.
   */
  public static String coursewareRootDir;

  private static WVCoursewareManager instance;

  private final BackWorker backWorker;
  /**
   * Holds InnerWeb items that are read back with casts; startNextDownload always takes index 0,
   * and entries leave the list only when a finish event removes currentWeb.
   */
  private final List webQueue;
  /**
   * While true, startNextDownload does nothing; only the finish and cancel branches of
   * onEventMainThread clear it.
   */
  private boolean isDownloading;
  /**
   * The web most recently taken from the head of the queue for download or check.
   */
  private InnerWeb currentWeb;

  static {
    initRootDir();
  }

  private WVCoursewareManager(String tkclassScene) {
    webQueue = new ArrayList<>();
    isDownloading = false;
    final String rootDir = getRootDir();
    File f = new File(rootDir);
    if (!f.exists()) {
      f.mkdirs();
    }
    final String downloadDir = getDownloadDir();
    File dirDownload = new File(downloadDir);
    if (!dirDownload.exists()) {
      dirDownload.mkdirs();
    }

    EventBus.b().m(this);

    backWorker = BackWorker.instance();
    backWorker.setTKLogTag(tkclassScene);
  }

  /**
   * 检测课件是否已经安装
   * 先检查logic原始包是否下载，然后检查安装目录是否存在，最后是逻辑目录是否建立，
   * 说明logic已经下载并解压。
   * @param innerWeb 需要检查的web对象
   * @return 是否可用
   */
  public static boolean isInstalled(InnerWeb innerWeb) {
    final String url = getDecodedFileUrl(innerWeb.getFilepath());
    final String logicPath = getCleanPath(url);
    final File f = new File(logicPath);
    if (!f.exists()) {//logic可能没有下载
      return false;
    }

    if (!isInstallDirExists(innerWeb)) {//安装目录不存在
      return false;
    }

    //检查逻辑目录
    return isLogicDirExists(innerWeb);
  }

  /**
   * 检查逻辑目录是否存在
   * @param innerWeb 需要检查的web对象
   * @return 是否存在
   */
  public static boolean isLogicDirExists(InnerWeb innerWeb) {
    final String dirPath = getLogicDirPath(innerWeb);
    File dir = new File(dirPath);
    return dir.exists();
  }

  /**
   * 安装目录是否存在。
   * @param web 要查找的web对象
   * @return 是否存在
   */
  private static boolean isInstallDirExists(InnerWeb web) {
    final String installPath = resolveCoursewarePath(web.getInstallDir());
    File dir = new File(installPath);
    return dir.exists();
  }

  /**
   * Returns the package item as the head of a two-item chain: its downloadItem link leads to the
   * logic item, whose own link is null. Both items share extDir.
   */
  private BackWorker.DownloadItem createDownloadItem(InnerWeb innerWeb) {
    BackWorker.DownloadItem logicItem = new BackWorker.DownloadItem();
    logicItem.downloadUrl = innerWeb.getLogicUrl();
    logicItem.zipDir = getZipPath(innerWeb.getLogicDir());
    logicItem.extDir = getExtDir();
    logicItem.installDir = getLogicDirPath(innerWeb);
    logicItem.innerWeb = innerWeb;

    BackWorker.DownloadItem packageItem = new BackWorker.DownloadItem();
    packageItem.downloadUrl = innerWeb.getPackageUrl();
    packageItem.zipDir = getZipPath(innerWeb.getInstallDir());
    packageItem.extDir = getExtDir();
    packageItem.installDir = getInstallDirPath(innerWeb);
    packageItem.innerWeb = innerWeb;

    packageItem.downloadItem = logicItem;
    logicItem.downloadItem = null;
    return packageItem;
  }

  public static String getZipPath(String path) {
    // Keeps the text after the last separator, or all of it when there is none because the index
    // is then -1. For example, /a/b/c with root /r gives /r/tmp/c.zip.
    int index = path.lastIndexOf(File.separator);
    return getDownloadDir() + path.substring(index + 1) + ".zip";
  }

  public static String getExtDir() {
    return getDownloadDir() + "extDir";
  }

  public static String getCleanPath(String path) {
    String s = path.replace("file:///", File.separator);
    if (s.contains("?")) return s.substring(0, s.indexOf("?"));
    else return s;
  }

  public static String getLogicDirPath(InnerWeb innerWeb) {
    return resolveCoursewarePath(innerWeb.getLogicDir());
  }

  public static String getInstallDirPath(InnerWeb innerWeb) {
    return getRootDir() + innerWeb.getInstallDir();
  }

  /**
   * 在解压根目录下合成真实的路径
   * @param path 文件在解压包内的结构路径
   * @return 实际路径
   */
  public static String resolveCoursewarePath(String path) {
    // Root and path are joined without a separator, so path must start with one: /r and /pkg give
    // /r/pkg.
    return getRootDir() + path;
  }

  /**
   * 取解压包根目录
   * @return 根目录全路径
   */
  public static String getRootDir() {
    return coursewareRootDir;
  }

  public static String getDownloadDir() {
    return getBaseDir() + File.separator;
  }

  /**
   * base目录
   * @return 返回解压包全路径
   */
  public static String getBaseDir() {
    return getRootDir() + File.separator + tempDirName;
  }

  /**
   * 拼整课件解压缩包文件名
   * @param filepath 文件相对路径
   * @return 返回完整路径
   */
  public static String getDecodedFileUrl(String filepath) {
    // The one-argument URLDecoder.decode also turns + into a space.
    return URLDecoder.decode("file://" + getRootDir() + filepath);
  }

  private static void initRootDir() {
    // Falls back to a second PathManager value when the first is null or empty. No separator is
    // added before package/courseware, so /d/ gives /d/package/courseware.
    String downloadDir = PathManager.l().e();
    if (TextUtils.isEmpty(downloadDir)) {
      downloadDir = PathManager.l().c();
    }
    coursewareRootDir = downloadDir + "package/courseware";
  }

  /**
   * Gets instance.
   * 单例模式
   *
   * @return the instance
   */
  public static WVCoursewareManager getInstance(String tkclassScene) {
    // Only the first caller's tkclassScene reaches BackWorker; later values are ignored.
    if (instance == null) {
      instance = new WVCoursewareManager(tkclassScene);
    }

    return instance;
  }

  private void startNextDownload() {
    if (isDownloading) return;

    if (webQueue.size() > 0) {
      InnerWeb innerWeb = (InnerWeb) webQueue.get(0);
      currentWeb = innerWeb;
      // An installed package skips BackWorker: the same kFinishDownloadTask Event that a finished
      // download uses is built for the web and handed to EventBus, with isDownloading left false.
      if (!isInstalled(innerWeb)) {
        // 触发下载
        isDownloading = true;
        BackWorker.DownloadItem item = createDownloadItem((InnerWeb) webQueue.get(0));

        backWorker.download(item);
      } else {
        Event finishDownloadTask = new Event(WebEvent.kFinishDownloadTask);
        finishDownloadTask.c(innerWeb);
        EventBus.b().i(finishDownloadTask);
      }
    }
  }

  /**
   * 优先处理这些课件下载
   * @param webs 要下载的课件列表
   */
  public void prependWebs(List webs) {
    if (webs.size() == 0) {
      return;
    }

    // If a download was running, isDownloading is still true, so the startNextDownload call below
    // does nothing until a finish or cancel event arrives. For example, with A downloading, adding
    // [B, C] gives [B, C, A], and B starts after that event.
    backWorker.cancel();
    webQueue.addAll(0, webs);

    startNextDownload();
  }

  /**
   * 优先处理这个课件
   * @param web 要下载的课件
   */
  public void prependWeb(InnerWeb web) {
    if (webQueue.size() > 0) {
      InnerWeb firstWeb = (InnerWeb) webQueue.get(0);

      // Ignore if duplicate
      if (web.getInstallDir().equals(firstWeb.getInstallDir())) {
        return;
      }

      backWorker.cancel();
    }

    webQueue.add(0, web);

    startNextDownload();
  }

  /**
   * 观察者模式，下载已经完成，开始下一个下载任务
   * @param event 下载完成事件
   */
  @MainThread
  public void onEventMainThread(Event event) {
    if (event.b() == WebEvent.kFinishDownloadTask) {
      // On finish the finished web is removed; on cancel it is kept so it can start again.
      isDownloading = false;
      // List.remove drops only the first entry equal to currentWeb, and removes nothing if it is
      // already gone.
      webQueue.remove(currentWeb);
      startNextDownload();
    } else if (event.b() == WebEvent.kCancelDownloadTask) {
      isDownloading = false;
      startNextDownload();
    }
  }


  /**
   * 设置当前课堂ID
   * @param roomId 课堂ID
   */
  public void setRoomId(long roomId) {
    if (backWorker != null) {
      backWorker.setRoomId(roomId);
    }
  }
}
