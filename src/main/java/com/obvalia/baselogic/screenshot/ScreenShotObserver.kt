/*
 * Watches the media store for new screenshots while a page is in the foreground, and reports each
 * screenshot path to the registered Observe. Content changes and handler messages both run on one
 * HandlerThread. onChange filters by URI prefix, path pattern and timestamp, then loads the cached
 * or freshly fetched URL and posts a message carrying the path. Handling that message calls the
 * observer with the tag "rendavel_generate" and the latest URL, then asks the media scanner to
 * index the file. The single instance is driven through start and stop.
 */
package com.obvalia.baselogic.screenshot

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.text.TextUtils
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.utils.QrCodeModel
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import java.io.File
import java.util.Locale

class ScreenShotObserver private constructor(private val context: Context) {
    private var contentObserver: ContentObserver? = null

    private var resolver: ContentResolver? = null

    private val handlerThread = HandlerThread("content_observer")
    private val handler: Handler
    /**
     * The date_added value, in seconds, of the last accepted screenshot. It starts at 0, so the
     * first recent screenshot passes.
     */
    private var lastTime: Long = 0
    private var observe: Observe? = null
    /**
     * The URL most recently chosen in handleMediaUri. It is read when each message is handled, not
     * when the message is posted.
     */
    private var lastUrl: String? = null

    init {
        handlerThread.start()
        // The ContentObserver registered below also runs on this looper, so media changes and
        // reports are processed one at a time on this thread.
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // After stop clears observe, messages still in the queue only trigger the media
                // scan.
                if (observe != null) {
                    observe!!.onScreenShot(
                        msg.obj.toString(),
                        "rendavel_generate",
                        lastUrl ?: ""
                    )
                }
                val file = File(msg.obj.toString())
                //发送媒体扫描请求的广播
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)
                    )
                )
            }
        }
    }

    /**
     * 判断是否为新截屏
     *
     * @param lastTime 媒体库中抓到的图片添加时间（秒）
     * @return true 为新截屏
     * 只认为1500ms以内操作是正确数据
     */
    private fun isNewScreenshotTime(lastTime: Long): Boolean {
        val now = System.currentTimeMillis()
        // Accepts only when dateAdded is at least two seconds past the last accepted value and
        // less than 1500 ms old. For example, with now at 1,000,010,000 ms and dateAdded at
        // 1,000,009 s, diff is 1,000 ms; this is accepted if the stored value is 1,000,007 or
        // less.
        val diff = now - lastTime * 1000
        //后次数值为毫秒
        val flag = lastTime - this.lastTime > 1 && diff < 1500
        if (flag) {
            // Only accepted times are stored, so repeated notifications for the same image are
            // rejected.
            this.lastTime = lastTime
        }
        return flag
    }

    /**
     * 判断是否为截屏路径
     *
     * @param path 媒体库中抓到的图片路径
     * @return 是否是截屏路径
     */
    private fun isScreenshotPath(path: String): Boolean {
        // True only when the lowercased path contains "screenshot" and the path contains neither
        // ".pending" nor this class's "rendavel_generate" tag. For example,
        // "/Pictures/Screenshots/a.png" passes, while "/Pictures/a.png" and an empty path do not.
        return !(path.contains("rendavel_generate")
            || path.contains(".pending")
            || !path.lowercase(Locale.getDefault()).contains("screenshot"))
    }

    /**
     * 处理媒体库变化
     */
    private fun handleMediaUri(uri: Uri?) {
        if (uri == null) return
        val uriString = uri.toString()
        // Only external images go on; notifications from the internal collection stop here.
        if (!uriString.startsWith(externalImageUri)) return
        val contentResolver = resolver ?: return
        // Sorting newest first makes the first row the latest image when the URI names the whole
        // collection.
        contentResolver.query(uri, projection, null, null, "date_added DESC")?.use { cursor ->
            if (!cursor.moveToFirst()) return

            val dataIndex = cursor.getColumnIndex("_data")
            // Without a _data column the path is empty, and isScreenshotPath rejects an empty
            // path.
            val path = if (dataIndex >= 0) cursor.getString(dataIndex) else ""

            val timeIndex = cursor.getColumnIndex("date_added")
            val dateAdded = if (timeIndex >= 0) cursor.getLong(timeIndex) else 0L

            // The path is checked first, so isNewScreenshotTime records times only for screenshot
            // paths.
            if (!isScreenshotPath(path) || !isNewScreenshotTime(dateAdded)) return

            val url = BaseSPConstants.getScreenShotUrl()

            // With a cached URL, the report goes out as soon as that image loads, while
            // QrCodeModel refreshes the cache at the same time. A different non-empty value is
            // saved and preloaded, so only the next screenshot uses it.
            if (!TextUtils.isEmpty(url)) {
                lastUrl = url
                ImageLoadUtil.instance.imageLoader.loadImage(url) { _, _, _ ->
                    val message = Message.obtain()
                    message.obj = path
                    handler.sendMessage(message)
                }
                QrCodeModel(HttpTaskBuilder.asLifecycleOwner(context)) { model ->
                    if (!TextUtils.isEmpty(model) && !TextUtils.equals(url, model)) {
                        BaseSPConstants.saveScreenShotUrl(model)
                        ImageLoadUtil.instance.imageLoader
                            .loadImage(model) { _, _, _ -> }
                    }
                }
                return
            }
            // Without a cached URL, the report waits for QrCodeModel. An empty value reports
            // nothing for this screenshot, yet lastUrl is still overwritten.
            QrCodeModel(HttpTaskBuilder.asLifecycleOwner(context)) { m ->
                lastUrl = m
                if (!TextUtils.isEmpty(m)) {
                    BaseSPConstants.saveScreenShotUrl(m)
                    ImageLoadUtil.instance.imageLoader.loadImage(m) { _, _, _ ->
                        val message = Message.obtain()
                        message.obj = path
                        handler.sendMessage(message)
                    }
                }
            }
        }
    }

    /**
     * 注册监听
     */
    private fun registerContentObservers() {
        resolver = context.contentResolver
        // Passing handler makes onChange run on the handler thread instead of the main thread.
        contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                //仅在有前台页面时处理
                val ret = AppLifeMgr.getInstance().topActivity ?: return
                // Changes are also dropped when the top activity lacks storage permission.
                if (PermissionUtil.hasStoragePermission(ret)) {
                    handleMediaUri(uri)
                }
            }
        }
        // notifyForDescendants is true, so per-image URIs under each collection also trigger
        // onChange.
        resolver!!.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            contentObserver!!
        )
        resolver!!.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            true,
            contentObserver!!
        )
    }

    private fun unregisterContentObservers() {
        if (contentObserver != null) {
            context.contentResolver.unregisterContentObserver(contentObserver!!)
        }
    }

    companion object {
        private val externalImageUri: String = Media.EXTERNAL_CONTENT_URI.toString()

        // 截取的projection
        private val projection = arrayOf(
            Media.DISPLAY_NAME,
            Media.DATA,
            "date_added"
        )
        /**
         * Set only in start and never cleared, even by stop, so later starts reuse the same thread
         * and state.
         */
        private var instance: ScreenShotObserver? = null
        /**
         * Only one instance is created, bound to the application context; each call replaces the
         * observer and the content observers registered before.
         */
        fun start(context: Context, observe: Observe) {
            if (instance == null) {
                synchronized(ScreenShotObserver::class.java) {
                    if (instance == null) {
                        // Only the application context is kept, so the instance holds no activity.
                        instance = ScreenShotObserver(context.applicationContext)
                    }
                }
            }
            instance?.let {
                it.observe = observe
            }
            instance!!.unregisterContentObservers()
            instance!!.registerContentObservers()
        }

        /**
         * Detaches the observer and the content observers but keeps the instance and its thread
         * running.
         */
        fun stop() {
            instance?.let {
                it.observe = null
            }
            instance?.let {
                it.unregisterContentObservers()
            }
        }
    }
}
