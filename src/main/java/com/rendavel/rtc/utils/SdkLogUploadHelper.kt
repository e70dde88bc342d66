/*
 * Uploads RTC log files that sit beside a given log path. The first pass sends any zip files
 * already in that parent directory. The second pass compresses each log directory that holds data
 * into a sibling zip, deletes the directory and uploads the zip. A zip is removed from disk only
 * after its upload succeeds, so a failed upload leaves it for the next call's first pass. The
 * method is synchronized so that two callers do not compress or upload the same files at once.
 */
package com.rendavel.rtc.utils

import com.obvalia.utils.file.ArchiveFiles
import java.io.File

object SdkLogUploadHelper {

    /**
     * 上传同级目录下遗留的zip日志，并将非空的日志目录压缩后上传
     */
    @Synchronized
    fun uploadPendingLogs(path: String?) {
        if (path == null) {
            return
        }
        val file = File(path)
        file.parentFile?.listFiles({ _, name ->
            name?.contains(".zip") == true
        })?.let { zipFiles ->
            zipFiles.forEach {
                val name = it.name
                uploadZipFile(it, name)
            }
        }
        file.parentFile?.listFiles({ dir, _ ->
            dir?.isDirectory == true
        })?.forEach { dir ->
            val dirName = "${dir.name}.zip"
            val zipFile = File(dir.parentFile, dirName)
            val success = hasNonEmptyFile(dir)
                    && ArchiveFiles.compressDirectory(dir.absolutePath, zipFile.absolutePath)
            if (success) {
                // Deletion happens only after compression succeeded; if the upload then fails, the
                // zip is the only remaining copy.
                deleteRecursively(dir)
                uploadZipFile(zipFile, dirName)
            }
        }
    }

    private fun uploadZipFile(zipFile: File, dirName: String) {
        // Files over 1 MiB or empty files are dropped by uploadFile without calling either
        // callback, so such a zip stays on disk.
        UploadLogFile.uploadFile(
            zipFile.absolutePath,
            dirName,
            1024 * 1024,
            "agora_log",
            "application/zip",
            object : UploadLogFile.OnUploadLog {
                override fun onSuccess(uri: String?) {
                    if (zipFile.exists()) {
                        zipFile.delete()
                    }
                    LogPathManager.reportLogUpload(uri, dirName)
                }

                // Nothing is deleted on failure, which keeps the zip for a retry on the next
                // uploadPendingLogs call.
                override fun onFailure(message: String) {
                }
            })
    }

    /**
     * Only direct children count: a directory whose data sits only in subdirectories, or whose
     * listFiles returns null, yields false and is neither compressed nor deleted.
     */
    private fun hasNonEmptyFile(dir: File): Boolean = dir.listFiles()?.any { it.isFile && it.length() > 0 } == true

    private fun deleteRecursively(file: File) {
        file.listFiles()?.forEach { child ->
            if (child.isFile) {
                child.delete()
            } else {
                deleteRecursively(child)
            }
        }
        file.delete()
    }
}
