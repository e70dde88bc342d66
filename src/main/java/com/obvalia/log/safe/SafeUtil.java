/*
 * Wipes the app's data: clearAppData deletes the app's external cache, files and OBB directories
 * plus three folders under the external storage root, then asks the system to clear all user data.
 * deleteRecursive does the file work both here and in the delete service, and dataDir is read by
 * the service connection to build the shared_prefs path.
 */
package com.obvalia.log.safe;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SafeUtil {
  private static String dataDir;

  static String getDataDir() {
    return dataDir;
  }

  /**
   * 删除外部存储目录并清除应用数据
   * @param context 上下文
   */
  public synchronized static void clearAppData(Context context) {
    // External folders go first, because clearApplicationUserData ends the app's process and
    // nothing after it can be relied on to run.
    clearStorageDirs(context);
    clearUserData(context);
  }

  public static void deleteRecursive(File path) {
    if (path != null && path.exists()) {
      final File[] files = path.listFiles();
      if (files != null && files.length > 0) {
        for (File f : files) {
          // Deletion results are ignored; a file that cannot be removed leaves its parent
          // non-empty, so the parent's own delete then fails silently too.
          if (f.isFile()) {
            f.delete();
          } else if (f.isDirectory()) {
            deleteRecursive(f);
          }
        }
      }
      // Also covers a plain file passed as path: listFiles returns null for it and it is deleted
      // here.
      path.delete();
    }
  }

  public static void deletePath(String path) {
    deleteRecursive(new File(path));
  }

  private static void clearUserData(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    try {
      // Any failure, including a null ActivityManager, is only printed.
      am.clearApplicationUserData();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void clearStorageDirs(Context context) {
    // These getters can return null when storage is unavailable; deleteRecursive skips a null
    // path.
    File cacheDir = context.getExternalCacheDir();
    File filesDir = context.getExternalFilesDir(null);
    File obbDir = context.getObbDir();
    final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    String brandDir = storageRoot + "demoapp";
    String sensorDir = storageRoot + ".xc";
    String appDir = storageRoot + context.getPackageName();
    deleteRecursive(cacheDir);
    deleteRecursive(filesDir);
    deleteRecursive(obbDir);
    deletePath(brandDir);
    deletePath(sensorDir);
    deletePath(appDir);
  }
}
