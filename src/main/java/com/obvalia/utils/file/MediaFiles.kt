/*
 * Static Java-callable wrappers that forward media calls, Bitmap saving included, to FileEx with
 * the same arguments and return its Boolean results where it gives one.
 */
package com.obvalia.utils.file

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.obvalia.utils.FileEx
import java.io.File

object MediaFiles {

    @JvmStatic
    fun copyExternalMedia(
        context: Context,
        externalPath: String,
        destinationPath: String,
        mimeType: String
    ): Boolean {
        return FileEx.copyExternalMedia(context, externalPath, destinationPath, mimeType)
    }

    /**
     * Only this entry point takes a nullable Context, Uri and MIME type, leaving the null cases to
     * FileEx.
     */
    @JvmStatic
    fun saveMediaFromUri(context: Context?, uri: Uri?, mimeType: String?): Boolean {
        return FileEx.saveMediaFromUri(context, uri, mimeType)
    }

    @JvmStatic
    fun addToMediaStore(context: Context, file: File) {
        FileEx.addToMediaStore(context, file)
    }

    @JvmStatic
    fun deleteMediaFile(context: Context, file: File) {
        FileEx.deleteMediaFile(context, file)
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File): Boolean {
        return FileEx.saveBitmap(bitmap, file)
    }
}
