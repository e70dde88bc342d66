/*
 * Deprecated holder of the app's storage paths, kept as a lazily created process-wide singleton.
 * init must run first to store the application context and the external flag; before that, the
 * getters that read the context directly return null. Paths under the app's files directory are
 * built once and cached, while storage-root and public-root subdirectories are rebuilt, and
 * created if missing, on every call through ensureSubDir. isInAppDir checks a path against four
 * app directories by canonical path.
 */
package com.obvalia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.path.PersistentDirManager;
import com.obvalia.utils.path.PublicDirManager;
import com.obvalia.utils.path.StorageManager;

import java.io.File;
import java.io.IOException;

/**
 * 文件路径管理器.
 */
@Deprecated
public class PathManager {
  /**
   * 单件模式.
   */
  private static volatile PathManager instance;
  /**
   * Set only by init and null until then.
   */
  private Context appContext;
  /**
   * Passed unchanged to the public and persistent directory managers.
   */
  private boolean external;

  /**
   * 数据目录:包括私有数据以及本地缓存数据等.
   */
  private String dataDirPath;

  /**
   * 通过Context.getFilesDir()返回.
   */
  private String filesDirPath;

  /**
   * 持久目录:持久的私有数据.
   */
  private String persistentDirPath;

  private PathManager() {
  }

  /**
   * Returns storageRoot joined with kind, always ending in a separator, after making sure the
   * directory exists; "/data/files" and "cache" give "/data/files/cache/". An empty or null root,
   * or failed mkdirs, gives null, so every getter built on it can return null.
   */
  private String ensureSubDir(String storageRoot, String kind) {
    if (TextUtils.isEmpty(storageRoot)) {
      return null;
    }
    String path;
    String separator = File.separator;

    if (storageRoot.endsWith(separator)) {
      path = storageRoot + kind;
    } else {
      path = storageRoot + File.separator + kind;
    }

    if (!path.endsWith(File.separator)) {
      path += File.separator;
    }

    File dir = new File(path);
    if (!dir.exists()) {
      if (!dir.mkdirs()) {
        return null;
      }
    }
    return path;
  }

  /**
   * Double-checked locking on the volatile field, so concurrent first calls create only one
   * instance.
   */
  public static PathManager getInstance() {
    if (instance == null) {
      synchronized (PathManager.class) {
        if (instance == null) {
          instance = new PathManager();
        }
      }
    }
    return instance;
  }

  private boolean isInside(String path, File baseDir) {
    if (baseDir == null) {
      return false;
    }

    try {
      String path2 = new File(path).getCanonicalPath();
      String baseDir2 = baseDir.getCanonicalPath();
      // Comparing against base plus separator keeps "/a/bc" from counting as inside "/a/b", while
      // the base itself counts; canonical paths resolve ".." and symbolic links first.
      return (path2.equals(baseDir2)) || (path2.startsWith(baseDir2 + File.separator));
    } catch (IOException | SecurityException e) {
    }
    return false;
  }

  /**
   * 获取统一的用户信息文件存储区域.用户所有的信息均以此区域为根目录.获取到的目录带/
   *
   * @return 返回files目录
   */
  public String getFilesDirPath() {
    // Cached once computed; with no context it stays null and is retried on the next call.
    if (this.filesDirPath == null && this.appContext != null) {
      File filesDir = this.appContext.getFilesDir();
      if (filesDir != null) {
        // The mkdirs result is ignored, so the path is returned even if creation failed.
        this.filesDirPath = filesDir.getPath() + File.separator;
        File dir = new File(this.filesDirPath);
        if (!dir.exists()) {
          dir.mkdirs();
        }
      }
    }
    return this.filesDirPath;
  }


  /**
   * 复制数据文件
   *
   */
  public void moveData(Context context) {
    // Copies from the old location, files/data/persistent/, to the directory chosen by
    // PersistentDirManager; skipped if either path is null, but saveDeviceId runs regardless.
    String oldPath = getPersistentDir();
    String newPath = getPersistentRootDir();

    if (oldPath != null && newPath != null) {
      FileIo.copyFile(new File(oldPath), new File(newPath));
    }

    AndroidPlatformUtil.saveDeviceId(context);
  }

  /**
   * 数据根目录.
   * 用于存储本地数据
   * @return 返回files/data/目录
   */
  public String getDataDir() {
    // Resolves to files/data/ and is cached; a null result from ensureSubDir leaves it null so it
    // is tried again next time.
    if (this.dataDirPath == null && this.appContext != null) {
      File filesDir = this.appContext.getFilesDir();
      if (filesDir != null) {
        dataDirPath = ensureSubDir(filesDir.getPath(), "data");
      }
    }
    return this.dataDirPath;
  }

  /**
   * 缓存根目录.
   *
   * @return 返回存储根目录下的cache/目录
   */
  public String getCacheDir() {
    // Not cached: each call recomputes the root and creates the subdirectory if needed.
    return ensureSubDir(getStorageRoot(), "cache");
  }

  public String getSaveDir() {
    return ensureSubDir(getStorageRoot(), "save");
  }

  /**
   * 获取公共缓存目录.
   *
   * @return 返回公共根目录下的cache/目录
   */
  public String getPublicCacheDir() {
    return ensureSubDir(getPublicRootDir(), "cache");
  }

  public String getPublicRootDir() {
    return PublicDirManager.INSTANCE.getDir(
        appContext,
        external);
  }

  public String getStorageRoot() {
    return StorageManager.INSTANCE.getDir(appContext);
  }

  /**
   * 检查文件路径是否在application的目录之内.
   *
   * @param path 文件路径
   * @return true表示是在应用目录，false表示不在应用目录
   */
  public boolean isInAppDir(String path) {
    // Null or empty paths, or a missing init, give false.
    if (TextUtils.isEmpty(path) || appContext == null) {
      return false;
    }

    File baseDir;

    // External directories can be null when external storage is unavailable; isInside then returns
    // false and the next candidate is tried.
    baseDir = appContext.getExternalFilesDir(null);
    if (isInside(path, baseDir)) {
      return true;
    }

    baseDir = appContext.getExternalCacheDir();
    if (isInside(path, baseDir)) {
      return true;
    }

    baseDir = appContext.getCacheDir();
    if (isInside(path, baseDir)) {
      return true;
    }

    baseDir = appContext.getFilesDir();
    if (isInside(path, baseDir)) {
      return true;
    }

    return false;
  }

  /**
   * Keeps the application context rather than the given one, so an Activity passed here is not
   * held.
   */
  public void init(Context context, boolean external) {
    this.appContext = context.getApplicationContext();
    this.external = external;
  }

  /**
   * Built on getDataDir, so it stays null until init has run; once non-null it is cached.
   */
  public String getPersistentDir() {
    if (persistentDirPath == null) {
      persistentDirPath = ensureSubDir(getDataDir(), "persistent");
    }
    return persistentDirPath;
  }

  public String getPersistentRootDir() {
    return PersistentDirManager.INSTANCE.getDir(
        appContext,
        external);
  }

  public String getCachePicDir() {
    return ensureSubDir(getCacheDir(), "pic");
  }

  /**
   * Appends "temp" with no trailing separator and does not create the directory, unlike the other
   * getters.
   */
  public String getTempDir() {
    String cacheDir = getPublicCacheDir();
    if (null != cacheDir) {
      return cacheDir + "temp";
    }

    return null;
  }

  public boolean isExternal() {
    return external;
  }


  public String getPublicPicDir() {
    return ensureSubDir(getPublicRootDir(),"pic");
  }

  public String getPublicCameraDir() {
    return ensureSubDir(getPublicRootDir(),"camera");
  }

  public String getVoiceDir() {
    return ensureSubDir(getCacheDir(), "voice");
  }

  public String getVideoDir() {
    return ensureSubDir(getCacheDir(), "video");
  }
}
