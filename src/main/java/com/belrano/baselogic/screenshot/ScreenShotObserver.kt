/*
 * Watches external image entries in MediaStore and, when a new file whose path looks like a
 * screenshot appears, obtains a QR code image URL and reports the screenshot to a single listener.
 * start creates one instance bound to the application context and re-registers its
 * ContentObserver; stop drops the listener and unregisters. Change callbacks and listener delivery
 * both run on one HandlerThread. The observer reads the newest matching row and checks its name
 * and age. When an image download callback fires, it posts the path as a message, and the handler
 * passes it to the listener and requests a media scan.
 */
package com.belrano.baselogic.screenshot

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.cydevex.webimage.ImageLoaderImpl
import com.belrano.baselogic.constants.BaseSPConstants
import com.belrano.baselogic.utils.QrCodeModel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import java.io.File

/**
 * @description 监听截屏的工具类
 */
class ScreenShotObserver private constructor(private val context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ScreenShotObserver? = null
        /**
         * Kept as a string so changed URIs can be filtered by prefix.
         */
        private val externalContentUri: String =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
        /**
         * DATA supplies the file path checked and reported; DATE_ADDED is in seconds and feeds
         * isRecent.
         */
        private val projection: Array<String> =
            arrayOf(MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)

        /** 开启截屏监听
         * @param context 注意是否有context内存泄露问题
         * @param observe 回调
         */
        fun start(context: Context, observe: Observe) {
            // Double-checked creation stores the application context, so the instance does not
            // hold the caller's context.
            if (instance == null) {
                synchronized(ScreenShotObserver::class.java) {
                    if (instance == null) {
                        instance = ScreenShotObserver(context.applicationContext)
                    }
                }
            }
            instance?.listener = observe
            // Calling start again replaces the previous observer with a new one.
            instance!!.unregisterObserver()
            // Each registration builds a new ContentObserver that replaces the stored one.
            instance!!.registerObserver()
        }

        /** 停止监听
         */
        fun stop() {
            // The instance and its thread stay alive, so a later start reuses them.
            instance?.listener = null
            instance?.unregisterObserver()
        }
    }

    private var listener: Observe? = null
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    private var contentObserver: ContentObserver? = null
    private var contentResolver: ContentResolver? = null
    private var lastSavedPath: String? = null  //最近使用的二维码地址

    init {
        //在独立线程中处理截屏消息
        handlerThread = HandlerThread("content_observer")
        handlerThread!!.start()
        handler = object : Handler(handlerThread!!.looper) {
            // msg.obj is the screenshot path; the QR path is whatever lastSavedPath holds when the
            // message is handled, or an empty string.
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                //回调截屏路径
                listener?.onScreenShot(
                    msg.obj.toString(),
                    "rendavel_generate",
                    lastSavedPath ?: ""
                )
                //发送媒体扫描广播
                val file = File(msg.obj.toString())
                // Asks the media scanner to index the screenshot file.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)))
            }
        }
    }

    /**
     * DATE_ADDED is in seconds, so it is scaled to milliseconds. Example: date 1000 gives
     * 1,000,000 ms; at now = 1,001,200 the gap is 1200, which is under 1500, so it counts as
     * recent; at 1,002,000 the gap is 2000 and it does not.
     */
    private fun isRecent(date: Long): Boolean {
        return System.currentTimeMillis() - date * 1000 < 1500
    }

    /**
     * The caller passes the full DATA path. Paths containing the app's own "rendavel_generate" tag
     * are excluded, so only other paths containing "screenshot" match.
     */
    @SuppressLint("DefaultLocale")
    private fun isScreenshotName(fileName: String): Boolean {
        //可以简单的匹配screenshot，是不分大小写进行匹配的
        return !fileName.contains("rendavel_generate") && fileName.toLowerCase()
            .contains("screenshot")
    }

    private fun registerObserver() {
        contentResolver = context.contentResolver
        // Passing the handler makes onChange run on the handler thread rather than the main
        // thread.
        contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri) {
                val uriSTring = uri.toString()
                //只处理外部存储图片的uri
                if (uriSTring.startsWith(externalContentUri)) {
                    var cursor: Cursor? = null
                    try {
                        // Rows are sorted newest first, so the first row is the most recently
                        // added image under the URI.
                        cursor = contentResolver?.query(uri,
                            projection,
                            null,
                            null,
                            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")
                        // An empty or null cursor ends handling for this change.
                        if (cursor != null && cursor.moveToFirst()) {
                            // A missing column throws; the exception is swallowed below, and the
                            // change is ignored.
                            val path = cursor!!.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                            val date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
                            val isScreenShotName = isScreenshotName(path)
                            val isRecent = isRecent(date)
                            //符合文件名规则并且是最近拍摄的截屏
                            if (isScreenShotName && isRecent) {
                                //读取本地保存的二维码
                                val apkUpdateQrCodePath = BaseSPConstants.getQrCodeUrl()
                                // If a URL is cached, the cached image is reported at once and
                                // refreshed in the background. Otherwise the handler waits for the
                                // callback, and the screenshot is reported only if the callback
                                // yields a non-empty code.
                                if (!TextUtils.isEmpty(apkUpdateQrCodePath)) {//本地二维码不为空，取该图片
                                    // Set before the download so the message reports the cached
                                    // URL; a newer code saved below is used from the next
                                    // screenshot on.
                                    lastSavedPath = apkUpdateQrCodePath
                                    // Each screenshot goes through this download callback before
                                    // the listener hears of it.
                                    ImageLoaderImpl.getInstance().downloadImage(apkUpdateQrCodePath,
                                        { _, _, _ ->
                                            //发送消息到第二个线程中
                                            val message = Message.obtain()
                                            message.obj = path
                                            handler?.sendMessage(message)
                                        })
                                    //下载最新二维码进行保存
                                    QrCodeModel(HttpTaskBuilder.from(context)) { qrCode: String ->
                                        if (!TextUtils.isEmpty(qrCode) && !TextUtils.equals(
                                                apkUpdateQrCodePath,
                                                qrCode
                                            )
                                        ) {
                                            // Only a non-empty code that differs from the cached
                                            // one overwrites it. Its download has an empty
                                            // callback, so this branch sends no second
                                            // notification.
                                            BaseSPConstants
                                                .setQrCodeUrl(qrCode)
                                            ImageLoaderImpl.getInstance().downloadImage(qrCode,
                                                { _, _, _ -> })
                                        }
                                    }
                                } else { //本地没有二维码，请求接口获取
                                    //最新二维码进行保存
                                    QrCodeModel(HttpTaskBuilder.from(context)) { qrCode: String ->
                                        lastSavedPath = qrCode
                                        // An empty code stores nothing and sends no message, so
                                        // this screenshot is never reported, although
                                        // lastSavedPath is already set to the empty value.
                                        if (!TextUtils.isEmpty(qrCode)) {
                                            BaseSPConstants
                                                .setQrCodeUrl(qrCode)
                                            ImageLoaderImpl.getInstance().downloadImage(qrCode,
                                                { _, _, _ ->
                                                    //发送消息到第二个线程中
                                                    val message = Message.obtain()
                                                    message.obj = path
                                                    handler?.sendMessage(message)
                                                })
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        //忽略查询过程中的异常
                    } finally {
                        // The cursor is closed on every path, including after a swallowed
                        // exception.
                        cursor?.close()
                    }
                }
                super.onChange(selfChange, uri)
            }
        }
        // Descendant notifications are on, so changes to individual image item URIs also reach
        // onChange.
        contentResolver?.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
            contentObserver!!
        )
    }

    /**
     * The field keeps the old observer after unregistering; the next registerObserver replaces it.
     */
    private fun unregisterObserver() {
        if (contentObserver != null) {
            context.contentResolver
                .unregisterContentObserver(contentObserver!!)
        }
    }
}
