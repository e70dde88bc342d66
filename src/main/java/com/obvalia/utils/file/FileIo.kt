/*
 * Gives Java and Kotlin callers static entry points for file work such as copying, writing
 * streams, deleting, sizing and reading. Every method forwards its arguments unchanged, to IOUtil
 * for deleteRecursively and to FileEx for the rest, and returns what that helper returns, so null
 * handling and failure behavior are theirs.
 */
package com.obvalia.utils.file

import android.content.res.AssetManager
import com.obvalia.utils.FileEx
import com.obvalia.utils.IOUtil
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object FileIo {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        FileEx.closeQuietly(closeable)
    }

    @JvmStatic
    fun copyAssetToFile(
        assetManager: AssetManager,
        assetPath: String,
        destinationFile: File
    ): Boolean {
        return FileEx.copyAssetToFile(assetManager, assetPath, destinationFile)
    }

    /**
     * Unlike copyFileTo, this copy reports no result and accepts null files, which go to FileEx as
     * they are.
     */
    @JvmStatic
    fun copyFile(sourceFile: File?, destinationFile: File?) {
        FileEx.copyFile(sourceFile, destinationFile)
    }

    @JvmStatic
    fun copyFileTo(sourceFile: File, destinationFile: File): Boolean {
        return FileEx.copyFileTo(sourceFile, destinationFile)
    }

    @JvmStatic
    fun writeFileToStream(sourceFile: File, outputStream: OutputStream): Boolean {
        return FileEx.writeFileToStream(sourceFile, outputStream)
    }

    @JvmStatic
    fun writeStreamToFile(stream: InputStream?, destinationFile: File): Boolean {
        return FileEx.writeStreamToFile(stream, destinationFile)
    }

    /**
     * removePath leaves the recursive choice to the caller, while deleteRecursively hands the path
     * to IOUtil instead of FileEx.
     */
    @JvmStatic
    fun removePath(path: String, recursive: Boolean) {
        FileEx.removePath(path, recursive)
    }

    @JvmStatic
    fun deleteRecursively(path: String) {
        IOUtil.deleteRecursively(path)
    }

    @JvmStatic
    fun createDirectory(path: String?) {
        FileEx.createDirectory(path)
    }

    @JvmStatic
    fun isValidFile(file: File): Boolean {
        return FileEx.isValidFile(file)
    }

    @JvmStatic
    fun clearFile(file: File) {
        FileEx.clearFile(file)
    }

    @JvmStatic
    fun getDirectorySize(directory: File): Long {
        return FileEx.getDirectorySize(directory)
    }
    @JvmStatic
    fun readFileAsString(file: File): String {
        return FileEx.readFileAsString(file)
    }

    @JvmStatic
    fun getFileName(filePath: String): String {
        return FileEx.getFileName(filePath)
    }
}
