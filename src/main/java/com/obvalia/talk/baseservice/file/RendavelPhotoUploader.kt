/*
 * Compresses images and sends them in one upload request to "/upload/photo". upload starts a
 * coroutine on the default dispatcher and builds the request from fixed parameters and the
 * caller's parameters. It then passes the file list through processFiles and calls build only
 * after every file is attached; the caller's callback is handed to the request listener.
 * processFiles leaves paths that AppStoragePaths.isValidPath accepts where they are and copies the
 * others into storageDir first. Each file that reaches compressImage is compressed only while
 * isCompressEnabled holds, and each success or failure is reported as an analytics event.
 */
package com.obvalia.talk.baseservice.file

import android.content.Context
import cn.cydevex.gray.FunctionGray
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imagecompressor.ImageCompressor
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppStoragePaths
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 图片上传封装类，用于上传图片时自动压缩图片
 */
class RendavelPhotoUploader {

    companion object

    private var enabled: Boolean = true
    /**
     * Read once at construction; the !! throws NullPointerException there if getDataDir returns
     * null. Copy names are built by appending the index and file name directly to this string.
     */
    private val storageDir: String = AppStoragePaths.getDataDir()!!

    /** 压缩单个图片文件 */
    private fun compressImage(filePath: String): File {
        if (isCompressEnabled()) {
            try{
                // Only the first result from the compressor is used. Any exception, including the
                // one an empty result list raises at list[0], is reported, and the uncompressed
                // file is returned instead so the upload still goes ahead.
                val list = ImageCompressor.with(ContextUtil.getAppContext())
                    .load(filePath)
                    .get()
                val compressedFile = list[0]
                reportCompressSuccess(File(filePath), compressedFile)
                return compressedFile
            }catch (e: Exception){
                reportCompressError(e)
                return File(filePath)
            }
        }
        return File(filePath)
    }

    /** 处理外部存储的图片文件:复制到应用内部存储并压缩 */
    private fun processFiles(filesToUpload: ArrayList<HttpEngine.UploadFile>): ArrayList<HttpEngine.UploadFile> {
        // Every input adds exactly one entry, in input order, so targetFiles.size equals the
        // current input's index when the copy name is built.
        val targetFiles = ArrayList<HttpEngine.UploadFile>()
        filesToUpload.forEach { file ->
            val filePath = file.file.absolutePath
            // Paths accepted here are compressed in place without copying.
            if (AppStoragePaths.isValidPath(filePath)) {
                targetFiles.add(
                    HttpEngine.UploadFile(compressImage(filePath), file.fieldName, file.mediaType)
                )
            } else {
                // The copy keeps the file name behind the entry's position, so two sources with the
                // same name in one call do not overwrite each other, e.g. "0_x.jpg" and "1_x.jpg".
                val targetPath = storageDir + targetFiles.size + "_" + filePath.substring(filePath.lastIndexOf("/") + 1)
                val context: Context = ContextUtil.getAppContext()
                if (!MediaFiles.copyExternalMedia(
                        context,
                        filePath,
                        targetPath,
                        file.mediaType
                    )
                ) {
                    // When the copy fails, the original entry is passed on unchanged and
                    // uncompressed.
                    targetFiles.add(file)
                    return@forEach
                }
                targetFiles.add(
                    HttpEngine.UploadFile(compressImage(targetPath), file.fieldName, file.mediaType)
                )
            }
        }
        return targetFiles
    }

    private fun isCompressEnabled(): Boolean {
        return enabled && FunctionGray.isGrayEnabled("enable_image_compress")
    }

    private fun reportCompressError(e: Exception) {
        val eventExtend = HashMap<String, Any?>()
        eventExtend["error"] = e.message
        UMAnalyticsHelper.onEventWithParams(
            ContextUtil.getAppContext(),
            "event_compress",
            "tag_image_compress_err",
            eventExtend
        )
    }

    private fun reportCompressSuccess(rawFile: File, compressedFile: File) {
        val eventExtend = HashMap<String, Any?>()
        // Both values are byte lengths, read after compression has finished: the source file and
        // the compressor's output.
        eventExtend["origin_size"] = rawFile.length()
        eventExtend["compressed_size"] = compressedFile.length()
        UMAnalyticsHelper.onEventWithParams(
            ContextUtil.getAppContext(),
            "event_compress",
            "tag_image_compress_success",
            eventExtend
        )
    }

    /**
     * 上传文件（文件上传会被先压缩，再进行上传）
     * @param files 等待上传的文件
     * @param callback 文件上传结果的回调
     */
    fun upload(
        busstype: Boolean,
        param: HashMap<String, String>,
        files: ArrayList<HttpEngine.UploadFile>,
        callback: (task: HttpTask) -> Unit,
    ) {
        // 将压缩放到后台线程进行
        CoroutineScope(Dispatchers.Default).launch {
            // upload returns before this block runs, so copying and compression stay off the
            // calling thread.
            val httpTaskBuilder = HttpTaskBuilder("/upload/photo")
                .putParam("busstype", "rendavel_photo")
                .putParam("action", if (busstype) 1 else 0)
                .setMethod("upload")
                .setListener {
                    callback(it)
                }
            // Caller parameters are put after busstype and action.
            param.forEach { (key, value) ->
                httpTaskBuilder.putParam(key, value)
            }
            val processedFiles = processFiles(files)
            processedFiles.forEach { file ->
                httpTaskBuilder.addUploadFile(file)
            }
            // build comes last so the request carries the processed file list, not the caller's
            // original one.
            httpTaskBuilder.build()
        }
    }
}
