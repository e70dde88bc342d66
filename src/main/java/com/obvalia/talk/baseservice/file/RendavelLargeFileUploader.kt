/*
 * Uploads a local or external file through a resumable UploadTask, first re-encoding large videos
 * to at most 1920 on the long side when compression is enabled. uploadPodcastVideo builds the task
 * on the calling thread and returns it unstarted; an IO coroutine then resolves the path, decides
 * whether to compress, and calls task.start once. It starts at once for uncompressed files, or
 * with the original file if compression fails, or with the compressed file after progress reaches
 * 1.0. The upload engine and the resume record manager are created lazily once per instance, and
 * the manager keeps its state in one JSON cache file. Upload callbacks pass through a wrapper that
 * forwards them and logs analytics events.
 */
package com.obvalia.talk.baseservice.file

import android.content.Context
import android.media.MediaMetadataRetriever
import android.text.TextUtils

import cn.cydevex.gray.FunctionGray

import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.videocompressor.VideoProcessor
import com.obvalia.image.videocompressor.util.AudioVideoPathUtils
import com.obvalia.image.videocompressor.util.AudioVideoUtils
import com.obvalia.image.videocompressor.util.VideoProgressListener
import com.obvalia.network.HttpEngine
import com.obvalia.network.largefileupload.BaseUploadEngine
import com.obvalia.network.largefileupload.UploadEngine
import com.obvalia.network.largefileupload.UploadResult
import com.obvalia.network.largefileupload.UploadTask
import com.obvalia.network.largefileupload.UploadedFileInfoRecordManager
import com.obvalia.network.largefileupload.Uploader
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.file.JsonFiles
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppStoragePaths

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class RendavelLargeFileUploader {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent getInstance calls share one
         * instance.
         */
        private val instanceLazy: Lazy<RendavelLargeFileUploader> = lazy { createInstance() }

        @JvmStatic
        fun getInstance(): RendavelLargeFileUploader = instanceLazy.value

        private fun createInstance(): RendavelLargeFileUploader {
            return RendavelLargeFileUploader()
        }
    }

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; isLargeFile counts only files strictly larger than
     * this.
     */
    private var sizeThreshold: Int = 50 * 1024 * 1024
    /**
     * Only a local switch; isCompressEnabled also requires the "enable_video_compress" gray flag.
     */
    private var compressEnabled: Boolean = true
    /**
     * resolveLocalPath appends a file name to this value by plain string concatenation.
     */
    private val cacheDir = AppStoragePaths.getDataDir()
    private val appContext: Context = ContextUtil.getAppContext()

    private val engineLazy: Lazy<UploadEngine> = lazy { createEngine() }
    private val infoManagerLazy: Lazy<UploadedFileInfoRecordManager> = lazy { createInfoManager() }

    private fun getInfoManager(): UploadedFileInfoRecordManager{
        return infoManagerLazy.value
    }

    private fun getEngine(): UploadEngine {
        return engineLazy.value
    }

    /**
     * The record manager reads and writes all its state through this listener, so every task
     * shares the single file from getResumeFilePath and each save replaces its contents.
     */
    private fun createInfoManager(): UploadedFileInfoRecordManager {
        val fileInfoDataListener = object : UploadedFileInfoRecordManager.FileInfoDataListener {
            override fun save(saveObject: JSONObject) {
                JsonFiles.writeJsonObject(saveObject, File(getResumeFilePath()), "utf-8")
            }

            override fun get(): JSONObject? {
                return JsonFiles.readJsonObject(File(getResumeFilePath()), "utf-8")
            }
        }
        return UploadedFileInfoRecordManager(fileInfoDataListener)
    }

    /**
     * Derives the output extension from the detected format, e.g. "video/mp4" becomes ".mp4". If
     * reading the size metadata throws, it reports onError and returns without encoding. Otherwise
     * it hands off to VideoProcessor, whose callbacks carry the output path.
     */
    private fun compressVideo(sourcePath: String, listener: OnVideoProcessorProgressListener) {
        val mimeType = AudioVideoUtils.getAudioVideoFormat(sourcePath)
        val path = mimeType.replace("video/", ".")
        val audioVideoDir = AudioVideoPathUtils.getOutputDir(appContext).absolutePath
        val outputFile = AudioVideoPathUtils.createOutputFilePath(appContext, audioVideoDir, path)
        val mediaRetriever = MediaMetadataRetriever()
        var width = 0
        var height = 0
        try {
            mediaRetriever.setDataSource(sourcePath)
            // Missing metadata becomes 0; a 0×0 size keeps scale at 1.0.
            width = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            height = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
        } catch (e: Exception) {
            listener.onError(e)
            return
        } finally {
            // Runs on both the error return and the normal path, so the retriever is always
            // released.
            mediaRetriever.release()
        }
        var scale = 1.0
        //宽高都超过1920x1080时，按长边缩放到1920
        if (width > height) {
            scale = if ( width > 1920 && height > 1080) width / 1920.0 else 1.0
        }else {
            scale = if (height > 1920 && width > 1080) height / 1920.0 else 1.0
        }

        // Dividing both sides by the same scale keeps the aspect ratio; toInt later truncates the
        // fractions.
        val outWidth = width / scale
        val outHeight = height / scale
        VideoProcessor.processor(appContext)
            .input(sourcePath)
            .output(outputFile)
            .outWidth(outWidth.toInt())
            .outHeight(outHeight.toInt())
            .frameRate(30)
            .bitrate(AudioVideoUtils.getBitrate((outWidth * outHeight).toInt()))
            .progressListener(object : VideoProgressListener {
                override fun onError(e: java.lang.Exception?) {
                    listener.onError(e)
                }

                override fun onProgress(progress: Float) {
                    // Each progress report includes the output path; the caller treats exactly 1.0
                    // as completion.
                    listener.onProgress(progress, outputFile!!)
                }
            })
            .process()
    }

    /**
     * When external storage is ready and isValidPath rejects the path, the media is copied into
     * cacheDir under its last path segment, e.g. "a/b/clip.mp4" becomes cacheDir + "clip.mp4". If
     * the copy fails, the original path is used.
     */
    private fun resolveLocalPath(path: String, contentType: String): String {
        val relative = if (AppStoragePaths.isExternalStorageReady() && !AppStoragePaths.isValidPath(path)) {
            val sub = path.substring(path.lastIndexOf("/") + 1)
            val dst = cacheDir + sub
            if (MediaFiles.copyExternalMedia(appContext, path, dst, contentType)) dst else path
        } else {
            path
        }
        return relative
    }

    /**
     * Returns null when filePath or contentType is null or empty. Otherwise it returns a task
     * whose start happens later on an IO thread, so callbacks arrive asynchronously.
     */
    fun uploadPodcastVideo(filePath: String?,
                           contentType: String?,
                           listener: Uploader.OnUploadListener?
    ): UploadTask? {
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        if (TextUtils.isEmpty(contentType)) {
            return null
        }

        val task = UploadTask(getEngine(), getInfoManager(), wrapUploadListener(listener))

        CoroutineScope(Dispatchers.IO).launch {
            // Resolving runs inside the IO coroutine because it may copy a whole file.
            val fPath = resolveLocalPath(filePath!!, contentType!!)
            val cType = contentType
            var pathByPotentialCompressing: String = fPath
            // The "video" test is applied to the content type. The size is measured on the
            // resolved path.
            val needCompressing = isVideoPath(cType) && isCompressEnabled() && isLargeFile(fPath)
            if (!needCompressing){
                task.start(pathByPotentialCompressing, cType, "rendavel_live_upvideo")
                return@launch
            }
            var compressBeginTime = System.currentTimeMillis()
            compressVideo(fPath, object : OnVideoProcessorProgressListener {
                override fun onError(e: Exception?) {
                    LogEx.debug("onError : ${e?.message}")
                    reportCompressError(e)
                    // On a compression failure the original resolved file is uploaded, so the
                    // caller still gets upload callbacks.
                    task.start(fPath, cType, "rendavel_live_upvideo")
                }

                override fun onProgress(progress: Float, output: String) {
                    if (listener is OnVideoUploadListener){
                        // Only OnVideoUploadListener subclasses receive compression progress, and
                        // it is delivered on the main thread.
                        CoroutineScope(Dispatchers.Main).launch{
                            listener.onVideoCompressProgress(progress)
                        }
                    }

                    // Upload starts only when progress equals exactly 1.0f. It waits 500 ms, logs
                    // both file sizes, then resolves the output path the same way as the input
                    // before starting.
                    if (progress == 1.0f) {
                        CoroutineScope(Dispatchers.IO).launch {
                            delay(500)
                            reportCompressSuccess(File(fPath), File(output), System.currentTimeMillis() - compressBeginTime)
                            pathByPotentialCompressing = resolveLocalPath(output, cType)
                            task.start(pathByPotentialCompressing, cType, "rendavel_live_upvideo")
                        }
                    }
                }
            })
        }
        return task
    }

    /**
     * Every upload shares this single fixed resume file under the cache root.
     */
    private fun getResumeFilePath(): String {
        return AppStoragePaths.getCacheRootDir() + "file_upload_resume.dat"
    }

    /**
     * Callback forwarding tolerates a null listener, and analytics are logged regardless.
     * "isCompress" reflects the switch at callback time, not whether this particular file was
     * compressed.
     */
    private fun wrapUploadListener(listener: Uploader.OnUploadListener?): Uploader.OnUploadListener {
        return object : Uploader.OnUploadListener {
            override fun onFailure(e: Exception?) {
                listener?.onFailure(e)
                UMAnalyticsHelper.onEventWithParams(ContextUtil.getAppContext(), "event_compress", "tag_video_upload_failure", hashMapOf(Pair("isCompress", isCompressEnabled()), Pair("e", e?.message)))
            }

            override fun onProgress(uploadedSize: Int, totalSize: Int) {
                listener?.onProgress(uploadedSize, totalSize)
            }

            override fun onSuccess(result: UploadResult?) {
                listener?.onSuccess(result)
                UMAnalyticsHelper.onEventWithParams(ContextUtil.getAppContext(), "event_compress", "tag_video_upload_success", hashMapOf(Pair("isCompress", isCompressEnabled()), Pair("url", result?.uri), Pair("md5", result?.md5)))
            }
        }
    }

    /**
     * Builds the engine with an empty base URL and the shared HttpEngine.
     */
    private fun createEngine(): UploadEngine {
        return RendavelLargeFileUploaderEngine("", HttpEngine.getInstance(appContext))
    }

    private fun isCompressEnabled(): Boolean {
        return compressEnabled && FunctionGray.isGrayEnabled("enable_video_compress")
    }

    private fun isVideoPath(path: String?): Boolean {
        // A null content type counts as non-video.
        return path?.contains("video") ?: false
    }

    private fun isLargeFile(path: String): Boolean {
        // File.length() returns 0 for a missing file, so such a path is never large.
        return File(path).length() > sizeThreshold
    }

    private fun reportCompressError(e: Exception?) {
        UMAnalyticsHelper.onEventWithParams(ContextUtil.getAppContext(), "event_compress", "tag_video_compress_err", hashMapOf(Pair("error", e?.message)))
    }

    private fun reportCompressSuccess(input: File, output: File, duration: Long) {
        UMAnalyticsHelper.onEventWithParams(ContextUtil.getAppContext(), "event_compress", "tag_video_compress_success", hashMapOf(Pair("origin_size", input.length()), Pair("compressed_size", output.length()), Pair("elapsed", duration)))

    }

    /**
     * Bridges VideoProcessor callbacks into uploadPodcastVideo. It carries the output path so the
     * caller knows which file to upload.
     */
    private interface OnVideoProcessorProgressListener {
        fun onError(e: Exception?)
        fun onProgress(progress: Float, output: String)
    }

    /**
     * Callers subclass this to also receive compression progress; the default does nothing.
     */
    abstract class OnVideoUploadListener: Uploader.OnUploadListener {
        open fun onVideoCompressProgress(progress: Float) {

        }
    }

    /**
     * Every JSON and chunk request first passes its params through ServerUrlUtil.attachWebBridge,
     * then delegates to BaseUploadEngine unchanged.
     */
    private class RendavelLargeFileUploaderEngine(baseUrl: String, engine: HttpEngine): BaseUploadEngine(baseUrl, engine) {
        override fun postJson(url: String, params: JSONObject): HttpEngine.Result {
            ServerUrlUtil.attachWebBridge(params)
            return super.postJson(url, params)
        }

        override fun postBytes(url: String, params: JSONObject, name: String, block: ByteArray): HttpEngine.Result {
            ServerUrlUtil.attachWebBridge(params)
            return super.postBytes(url, params, name, block)
        }

    }
}
