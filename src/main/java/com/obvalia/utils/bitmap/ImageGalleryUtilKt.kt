/*
 * Publishes a local file into the MediaStore in two phases. createMediaValues builds a row marked
 * pending, placed under Movies for video types and under Pictures otherwise. saveToMediaStore
 * inserts that row, copies the file's bytes through the resolver, and then clears the pending flag
 * so the item becomes visible. Any failure after the insert deletes the row and rethrows.
 */
@file:JvmName("ImageGalleryUtilKt")

package com.obvalia.utils.bitmap

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.obvalia.utils.file.FileIo

import java.io.File
import java.io.IOException

fun createMediaValues(
    mimeType: String,
    paramFile: File,
    timeMillis: Long
): ContentValues {
    val mediaValues = ContentValues()
    mediaValues.put(MediaStore.MediaColumns.DISPLAY_NAME, paramFile.name)
    mediaValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
    mediaValues.put(MediaStore.MediaColumns.TITLE, paramFile.name)
    // DATE_TAKEN stays in milliseconds, while the added and modified dates use seconds; for
    // example, 5500 ms is stored as 5.
    mediaValues.put(MediaStore.MediaColumns.DATE_TAKEN, timeMillis)
    mediaValues.put(MediaStore.MediaColumns.DATE_MODIFIED, timeMillis / 1000L)
    mediaValues.put(MediaStore.MediaColumns.DATE_ADDED, timeMillis / 1000L)
    mediaValues.put(
        MediaStore.MediaColumns.RELATIVE_PATH,
        if (mimeType.startsWith("video/")) {
            Environment.DIRECTORY_MOVIES
        } else {
            Environment.DIRECTORY_PICTURES
        }
    )
    mediaValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
    return mediaValues
}

fun saveToMediaStore(
    uri: Uri,
    contentValues: ContentValues,
    contentResolver: ContentResolver,
    file: File
) {
    val insertedUri = contentResolver.insert(uri, contentValues)
        ?: throw IOException("Unable to insert MediaStore row")
    try {
        // A null stream and a false result from FileIo both count as a failed copy.
        val copied = contentResolver.openOutputStream(insertedUri)?.use {
            FileIo.writeFileToStream(file, it)
        } ?: false
        if (!copied) {
            throw IOException("Unable to copy media into MediaStore")
        }

        val publishedValues = ContentValues()
        publishedValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
        // Clearing the expiry keeps the published item from being removed like a stale pending
        // entry.
        publishedValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
        val updatedRows = contentResolver.update(insertedUri, publishedValues, null, null)
        if (updatedRows != 1) {
            throw IOException("Unable to publish MediaStore row")
        }
    } catch (e: Exception) {
        contentResolver.delete(insertedUri, null, null)
        throw e
    }
}
