/*
 * Maps a scene number to an offline-package URI and fetches the package through OfflinePkgManager,
 * passing the lane name when lane mode is on. The listener turns each outcome into the callback's
 * onAvailable2 with a checked path or URL, or onError with a message.
 */
package com.rendavel.classroom.base.helper;

import android.text.TextUtils;

import cn.cydevex.offlinepackage.OPListener;
import cn.cydevex.offlinepackage.OfflinePkgManager;

import com.obvalia.log.TKLog;
import com.obvalia.utils.ContextUtil;

import java.io.File;

public class OfflinePackageHelper {
  private static String TAG = "OfflinePackage";

  /**
   * Only scenes 0 and 5 map to a path; any other scene gives null, which fetchOfflinePackage
   * reports as an error. Scene 0 always uses the non-AI path.
   */
  private static String getProjectPathForType(int scene) {
    String projectPath = null;
    switch (scene) {
      case 0:
        projectPath = getProjectPath(0);
        break;
      // 预加载使用
      case 5:
        projectPath = "palfishoffline://classroom_prepare/index.html";
        break;
    }
    return projectPath;
  }

  // 1 : ai模式， 0，非
  public static String getProjectPath(int mode) {
    // Any mode other than 1 selects the class page.
    if (isAiMode(mode)) {
      return "palfishoffline://ai/rtc/ai/index.html";
    } else {
      return "palfishoffline://class/rtc/class/index.html";
    }
  }

  public static String getClassroomReviewPath() {
    return "palfishoffline://classroom_review/index.html";
  }

  public static String getInteractivePagePath() {
    return "palfishoffline://interactive/rtc/interactive/index.html";
  }

  public static String getRecordingPagePath() {
    return "palfishoffline://recording/rtc/recording/index.html";
  }

  // 判断是否ai模式
  public static boolean isAiMode(int mode) {
    // 1 : ai模式
    return (mode == 1);
  }

  // 获取H5离线包地址，泳道环境下带上泳道名
  public static void fetchOfflinePackage(int scene, final OfflinePkgCallback callback) {
    // 业务路径
    String projectPath = getProjectPathForType(scene);
    // An unknown scene is reported synchronously, and no fetch starts.
    if (TextUtils.isEmpty(projectPath)) {
      callback.onError("projectPath is empty");
      return;
    }
    // The lane stays "" unless lane mode is enabled.
    String lane = "";
    if (NewClassRoomLargeHelper.isLaneModeEnabled(ContextUtil.getAppContext())) {
      lane = NewClassRoomLargeHelper.getCurrentLaneName(ContextUtil.getAppContext());
    }
    OfflinePkgManager.getProject(projectPath, lane, new OPListener() {
      @Override
      public void onDownloadSuccess(String originProjectPath, String localPath) {
        TKLog.logMessage(TAG, "call onAvailable() method, project: " + originProjectPath + ", localPath: " + localPath);
        // The downloaded path must exist on disk before it is handed over.
        File file = new File(localPath);
        if (file.exists()) {
          callback.onAvailable2(localPath, originProjectPath);
        } else {
          callback.onError("project path not exist");
        }
      }

      @Override
      public void onProgress(String originProjectPath, int targetProgress, int progress) {
        // Progress is only logged; the callback hears of the result when loading ends.
        TKLog.logMessage(TAG, "call onUpdating() method, project: " + originProjectPath);
      }

      @Override
      public void onUnzipFailed(String originProjectPath, int errCode) {
        // The error code is not passed on; the callback gets a fixed message.
        callback.onError("Project not exit");
      }

      @Override
      public void onUnzipSuccess(String originProjectPath, String downgradeUrl) {
        // An empty fallback URL is an error.
        if (TextUtils.isEmpty(downgradeUrl)) {
          callback.onError("downgradeUrl invalid : " + downgradeUrl);
          return;
        }

        // A web URL is used as is, without a file check; any other value must exist as a local
        // file.
        if (downgradeUrl.startsWith("http")) {
          callback.onAvailable2(downgradeUrl, originProjectPath);
          return;
        }

        File file = new File(downgradeUrl);
        if (file.exists()) {
          callback.onAvailable2(downgradeUrl, originProjectPath);
        } else {
          callback.onError("downgradeUrl  invalid : " + downgradeUrl);
        }
      }

      @Override
      public void onDownloadFailed(String originProjectPath, int errCode) {
        TKLog.logMessage(TAG, "call onUpdateFinish() method, project: " + originProjectPath);
        // A failed download is reported to the callback.
        callback.onError("OfflinePkg download failed, errCode: " + errCode);
      }
    });
  }

  /**
   * onAvailable2 receives the usable URL or path plus the original project path; onError receives
   * a message.
   */
  public interface OfflinePkgCallback {
    void onAvailable2(String url, String origin);
    void onError(String error);
  }
}
