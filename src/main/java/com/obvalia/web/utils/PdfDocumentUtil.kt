/*
 * Downloads a PDF that a web view points at into a disk cache named after a hash of the URL, then
 * shows it in a PdfRendererView placed on that web view. Each web view holds at most one request
 * in a lock-guarded weak map; a new URL cancels the previous request, and the same URL is ignored
 * while it is pending. Every request has a serial id, and each download or render callback checks
 * it first, so a late result for a replaced or cancelled request only cleans its files. On a cache
 * hit the file loads at once; after any load, trimPdfCache keeps the newest files within a count
 * and byte limit.
 */
package com.obvalia.web.utils

import android.content.Context
import android.view.ViewGroup
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.storage.AppStoragePaths
import com.obvalia.web.RendaVelWebView
import com.obvalia.web.PdfRendererView
import com.obvalia.web.component.WebActivityOwner
import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.util.Locale
import java.util.WeakHashMap

object PdfDocumentUtil {

    private const val PDF_CACHE_PREFIX = "pdf_"
    private const val PDF_SUFFIX = ".pdf"
    /**
     * Applied together with MAX_CACHED_PDF_BYTES in trimPdfCache; the file being shown is kept
     * even past either limit.
     */
    private const val MAX_CACHED_PDF_FILES = 5
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private const val MAX_CACHED_PDF_BYTES = 50L * 1024L * 1024L

    /**
     * The id tells apart two successive requests for the same view, even for one URL; task is set
     * after the download task is built and cleared once it finishes or fails.
     */
    private class PdfRequest(
        val id: Long,
        val url: String,
        val file: File,
        var task: HttpTask? = null
    )

    /**
     * Weak keys let a web view that is otherwise unreachable drop its entry; WeakHashMap is not
     * synchronized, so every access goes through requestLock.
     */
    private val requests = WeakHashMap<RendaVelWebView, PdfRequest>()
    private val requestLock = Any()
    /**
     * Only incremented inside the lock, so the first request gets id 1 and ids never repeat.
     */
    private var nextRequestId = 0L

    fun isUrlPdf(url: String?, contentType: String? = null, mimeType: String? = null): Boolean {
        if (url.isNullOrBlank() && contentType.isNullOrBlank() && mimeType.isNullOrBlank()) {
            return false
        }

        val path = url?.let {
            // A malformed URL throws from URI, which becomes an empty path so the check falls
            // through to the type arguments.
            runCatching { URI(it).path ?: "" }.getOrDefault("")
        }.orEmpty()
        if (path.endsWith(PDF_SUFFIX, ignoreCase = true)) return true

        val type = contentType?.substringBefore(';')?.trim()
        if (type?.startsWith("application/pdf", ignoreCase = true) == true) return true

        return !mimeType.isNullOrBlank() && mimeType.endsWith(PDF_SUFFIX, ignoreCase = true)
    }

    fun isPdfRequestActive(webView: RendaVelWebView, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        synchronized(requestLock) {
            // Matches on URL only, not id, so a new request for the same URL also counts as
            // active.
            return requests[webView]?.url == url
        }
    }

    fun downloadPdfDocument(context: Context, webView: RendaVelWebView, url: String) {
        if (url.isBlank()) return

        val cacheFile = cacheFile(context, url)
        // Null when this view already has a request for the same URL, so repeated calls neither
        // restart the download nor show progress again.
        val request = beginRequest(webView, url, cacheFile) ?: return
        showProgress(webView)

        if (isValidPdfFile(cacheFile)) {
            // Touching the time makes this file the newest, so trimming evicts others before it.
            cacheFile.setLastModified(System.currentTimeMillis())
            trimPdfCache(cacheFile.parentFile, cacheFile)
            loadPdf(context, webView, request)
            return
        }

        // Clears an invalid partial file and leftover temp siblings before the download writes to
        // the same path.
        cleanupDownloadFiles(cacheFile)

        // The task's lifecycle owner comes from the attached activity when there is one, otherwise
        // from the passed context.
        val taskContext = WebActivityOwner.fromAttached(webView) ?: context
        val downloadTask = HttpTaskBuilder(url)
            .setMethod("download")
            .setDownloadPath(cacheFile.absolutePath)
            .setManualStart()
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(taskContext))
            .setListener {
                onDownloadFinished(
                    context = context,
                    view = webView,
                    request = request,
                    task = it
                )
            }
            .build()
        // Stored so cancelPdfRequest, a replacing beginRequest and failRequest can cancel it.
        request.task = downloadTask
    }

    @JvmOverloads
    fun cancelPdfRequest(webView: RendaVelWebView, dismissProgress: Boolean = true) {
        // Removing the entry makes the request non-current, so any pending callback for it only
        // deletes files.
        val request = synchronized(requestLock) {
            requests.remove(webView)
        }
        request?.task?.cancel()
        request?.let {
            // A fully downloaded valid PDF survives cancellation as a cache entry; only invalid
            // and temp files are removed.
            cleanupDownloadFiles(it.file)
        }
        if (dismissProgress) {
            dismissProgress(webView)
        }
    }

    private fun beginRequest(view: RendaVelWebView, url: String, file: File): PdfRequest? {
        // Registers a new request for the view unless the same url is already in progress
        val (request, oldRequest) = synchronized(requestLock) {
            val currentRequest = requests[view]
            if (currentRequest?.url == url) {
                return@synchronized null
            }
            val request = PdfRequest(++nextRequestId, url, file)
            requests[view] = request
            request to currentRequest
        } ?: return null

        // Cancellation and file cleanup run after the lock is released.
        oldRequest?.task?.cancel()
        oldRequest?.let { cleanupDownloadFiles(it.file) }
        return request
    }

    private fun onDownloadFinished(
        context: Context,
        view: RendaVelWebView,
        request: PdfRequest,
        task: HttpTask?
    ) {
        if (!isCurrentRequest(view, request)) {
            cleanupDownloadFiles(request.file)
            return
        }

        request.task = null
        // Needs both a successful task result and a "%PDF-" header, so a saved error page is
        // rejected and deleted.
        val success = task?.result?.success == true && isValidPdfFile(request.file)
        if (!success) {
            failRequest(view, request, deleteFiles = true)
            return
        }

        trimPdfCache(request.file.parentFile, request.file)
        loadPdf(context, view, request)
    }

    private fun loadPdf(context: Context, view: RendaVelWebView, request: PdfRequest) {
        // A view no longer in an activity fails without deleting, leaving the file as a cache
        // entry.
        if (!isCurrentRequest(view, request) || WebActivityOwner.fromAttached(view) == null) {
            failRequest(view, request, deleteFiles = false)
            return
        }

        val pdfView = PdfRendererView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The renderer may report after it has been replaced, so each listener acts only while
            // its request is still current.
            setOnLoadCompleteListener {
                if (isCurrentRequest(view, request)) {
                    dismissProgress(view)
                }
            }
            setOnLoadErrorListener {
                if (isCurrentRequest(view, request)) {
                    view.removePdfView(this)
                    failRequest(view, request, deleteFiles = true)
                }
            }
        }

        // A file the renderer cannot open is treated as corrupt: the view is released and the file
        // deleted.
        if (!pdfView.loadFromFile(request.file)) {
            pdfView.release()
            failRequest(view, request, deleteFiles = true)
            return
        }

        view.replacePdfView(pdfView)
    }

    private fun failRequest(view: RendaVelWebView, request: PdfRequest, deleteFiles: Boolean) {
        // The map entry is removed only if the id still matches under the lock, as another thread
        // may have replaced it after the first check.
        if (!isCurrentRequest(view, request)) return
        synchronized(requestLock) {
            if (requests[view]?.id == request.id) {
                requests.remove(view)
            }
        }
        request.task?.cancel()
        request.task = null
        if (deleteFiles) {
            cleanupDownloadFiles(request.file)
        }
        dismissProgress(view)
    }

    private fun isCurrentRequest(view: RendaVelWebView, request: PdfRequest): Boolean {
        synchronized(requestLock) {
            return requests[view]?.id == request.id
        }
    }

    private fun cacheFile(context: Context, url: String): File {
        val dir = AppStoragePaths.dataDir?.let { File(it) } ?: context.cacheDir
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Name is "pdf_" plus 64 hex characters plus ".pdf", so one URL always maps to one file.
        return File(dir, "$PDF_CACHE_PREFIX${sha256(url)}$PDF_SUFFIX")
    }

    private fun sha256(value: String): String {
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray())
        // Formatter prints a negative Byte as its unsigned value, so -1 becomes "ff" and each of
        // the 32 bytes yields two characters.
        return bytes.joinToString(separator = "") { "%02x".format(Locale.US, it) }
    }

    private fun isValidPdfFile(file: File): Boolean {
        // Files under five bytes and any read error count as invalid.
        if (!file.isFile || file.length() < 5) return false
        return runCatching {
            val header = ByteArray(5)
            file.inputStream().use { input ->
                input.read(header) == header.size
            } && String(header).startsWith("%PDF-")
        }.getOrDefault(false)
    }

    private fun trimPdfCache(directory: File?, keep: File) {
        val cacheDir = directory?.takeIf { it.isDirectory } ?: return
        // Sorted newest first, so older files are the ones evicted.
        val pdfFiles = cacheDir.listFiles { file ->
            file.name.startsWith(PDF_CACHE_PREFIX) &&
                file.name.endsWith(PDF_SUFFIX, ignoreCase = true)
        }?.sortedByDescending {
            it.lastModified()
        }.orEmpty()

        var totalBytes = 0L
        val retained = mutableSetOf<String>()
        // A file that would pass the limits is skipped, but smaller later ones may still fit:
        // sizes 20 (keep), 20, 15, 5 MB keep 20, 20, delete 15 at 55 MB, keep 5 at 45 MB.
        pdfFiles.forEach { file ->
            val shouldKeep = file.absolutePath == keep.absolutePath ||
                retained.size < MAX_CACHED_PDF_FILES &&
                totalBytes + file.length() <= MAX_CACHED_PDF_BYTES
            if (shouldKeep) {
                retained.add(file.absolutePath)
                totalBytes += file.length()
            } else {
                file.delete()
            }
        }
    }

    private fun cleanupDownloadFiles(file: File) {
        // A valid PDF at the path is left alone; anything else there is removed.
        if (!isValidPdfFile(file)) {
            file.delete()
        }

        // Also deletes siblings named after the file followed by ".tmp.".
        file.parentFile?.listFiles { cacheFile ->
            cacheFile.name.startsWith("${file.name}.tmp.")
        }?.forEach {
            it.delete()
        }
    }

    private fun showProgress(view: RendaVelWebView) {
        // Progress appears only while the view sits in an activity.
        WebActivityOwner.fromAttached(view)?.let {
            XCProgressHUD.show(it)
        }
    }

    private fun dismissProgress(view: RendaVelWebView) {
        // Dismissal looks up the owner with from rather than fromAttached.
        WebActivityOwner.from(view)?.let {
            XCProgressHUD.dismiss(it)
        }
    }
}
