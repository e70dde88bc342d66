/*
 * Maps the app's folder names onto the PathManager singleton. Each property and function calls
 * PathManager.getInstance() on every read and returns its member unchanged, with nothing cached
 * here. Several names differ from the member they read, so check the mapping before relying on a
 * name.
 */
package com.obvalia.utils.storage

import android.content.Context
import com.obvalia.utils.PathManager

/**
 * 统一提供 App 文件系统路径入口。
 */
object AppStoragePaths {

    @JvmStatic
    fun initPaths(context: Context, isInAppDir: Boolean) {
        // Forwards the in-app flag to PathManager.init. The getters below return whatever
        // PathManager holds at the moment they are read.
        PathManager.getInstance().init(context, isInAppDir)
    }

    @JvmStatic
    fun initStorage(context: Context) {
        PathManager.getInstance().moveData(context)
    }

    /**
     * Reads the same member as dataDir, so getCacheRootDir() and dataDir return the same value.
     */
    @JvmStatic
    fun getCacheRootDir(): String? = PathManager.getInstance().cacheDir

    @JvmStatic
    val tempDir: String?
        get() = PathManager.getInstance().tempDir

    @JvmStatic
    val exportDir: String?
        get() = PathManager.getInstance().saveDir

    /**
     * userDir reads voiceDir, and exportDir above reads saveDir.
     */
    @JvmStatic
    val userDir: String?
        get() = PathManager.getInstance().voiceDir

    @JvmStatic
    val audioDir: String?
        get() = PathManager.getInstance().filesDirPath

    /**
     * soundDir reads publicPicDir, and audioDir above reads filesDirPath.
     */
    @JvmStatic
    val soundDir: String?
        get() = PathManager.getInstance().publicPicDir

    @JvmStatic
    val videoDir: String?
        get() = PathManager.getInstance().videoDir

    @JvmStatic
    val pictureDir: String?
        get() = PathManager.getInstance().cachePicDir

    /**
     * logDir reads persistentRootDir, and downloadDir below reads storageRoot.
     */
    @JvmStatic
    val logDir: String?
        get() = PathManager.getInstance().persistentRootDir

    @JvmStatic
    val downloadDir: String?
        get() = PathManager.getInstance().storageRoot

    @JvmStatic
    val dataDir: String?
        get() = PathManager.getInstance().cacheDir

    /**
     * This reads publicCacheDir, not the cacheDir member behind dataDir.
     */
    @JvmStatic
    val cacheDir: String?
        get() = PathManager.getInstance().publicCacheDir

    @JvmStatic
    fun isExternalStorageReady(): Boolean = PathManager.getInstance().isExternal()

    /**
     * The possibly null path is passed straight to PathManager.isInAppDir.
     */
    @JvmStatic
    fun isValidPath(file: String?): Boolean = PathManager.getInstance().isInAppDir(file)

    // The same folders in call form, for Kotlin callers that read them as getXxxDir(); Java
    // reaches the properties' getters under these names already.
    @JvmStatic @JvmName("userDirOf")
    fun getUserDir(): String? = userDir

    @JvmStatic @JvmName("videoDirOf")
    fun getVideoDir(): String? = videoDir

    @JvmStatic @JvmName("pictureDirOf")
    fun getPictureDir(): String? = pictureDir

    @JvmStatic @JvmName("downloadDirOf")
    fun getDownloadDir(): String? = downloadDir

    @JvmStatic @JvmName("dataDirOf")
    fun getDataDir(): String? = dataDir

    @JvmStatic @JvmName("exportDirOf")
    fun getExportDir(): String? = exportDir

    @JvmStatic @JvmName("soundDirOf")
    fun getSoundDir(): String? = soundDir
}
