/*
 * Wraps FileEx and IOUtil so callers can zip a directory or unzip an archive, optionally with a
 * progress callback. Results and IOExceptions come straight from those helpers; this object adds
 * only the listener adaptation.
 */
package com.obvalia.utils.file

import com.obvalia.utils.FileEx
import com.obvalia.utils.IOUtil
import com.obvalia.utils.IOUtil.UnZipProgressListener
import java.io.IOException

object ArchiveFiles {

    @JvmStatic
    fun compressDirectory(sourceDirectory: String, destinationFile: String): Boolean {
        return FileEx.compressDirectory(sourceDirectory, destinationFile)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun extractArchive(archivePath: String, destinationPath: String) {
        IOUtil.unzip(archivePath, destinationPath)
    }
    @JvmStatic
    @Throws(IOException::class)
    fun extractArchiveWithProgress(
        archivePath: String,
        destinationPath: String,
        listener: ProgressListener?
    ) {
        // A null listener passes null through; otherwise each UnZipProgressListener call is
        // forwarded to the ProgressListener with current and total unchanged.
        IOUtil.unzip(
            archivePath,
            destinationPath,
            listener?.let { progressListener ->
                UnZipProgressListener { current, total ->
                    notifyProgress(progressListener, current, total)
                }
            }
        )
    }

    private fun notifyProgress(listener: ProgressListener, current: Long, total: Long) {
        listener.onProgress(current, total)
    }

    interface ProgressListener {
        fun onProgress(completedBytes: Long, totalBytes: Long)
    }
}
