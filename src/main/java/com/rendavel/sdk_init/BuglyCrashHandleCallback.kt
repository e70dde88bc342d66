/*
 * Bugly calls this handler when it starts processing a crash. The handler first applies the top
 * activity's scene tag. It then forwards the crash details to TKLog, picking the TKLog method from
 * the crash type and passing an IndexParam built from the same top activity. For every type it
 * returns a user_id map, and it supplies a fixed byte payload as extra data. Both helpers read the
 * current top activity from AppLifeMgr, so the recorded page is whatever is on top when Bugly
 * calls in.
 */
package com.rendavel.sdk_init

import android.net.Uri
import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.obvalia.baselogic.TagGet
import com.obvalia.baselogic.UrlGet
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.log.TKLog
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.log.model.IndexParam
import java.nio.charset.StandardCharsets

class BuglyCrashHandleCallback : CrashReport.CrashHandleCallback() {
    override fun onCrashHandleStart(
        type: Int,
        tag: String?,
        message: String?,
        detail: String?
    ): MutableMap<String, String> {
        //页面 ID统计
        applySceneTag()
        // Types 0 and 2 go to monitorWithTag, type 4 to monitorEvent, and type 7 to
        // monitorTimestamp with only the detail. Any other type is not logged, but user_id is
        // still returned.
        when (type) {
            0 -> {
                TKLog.monitorWithTag(type, tag, message, detail, buildIndexParam())
            }
            2 -> {
                TKLog.monitorWithTag(type, tag, message, detail, buildIndexParam())
            }
            4 -> {
                TKLog.monitorEvent(type, tag, message, detail, buildIndexParam())
            }
            7 -> {
                TKLog.monitorTimestamp(0, detail, buildIndexParam())
            }
        }
        // The user_id entry is returned whatever the crash type.
        return mutableMapOf("user_id" to AccountHelper.instance.userId.toString())
    }

    override fun onCrashHandleStart2GetExtraDatas(
        type: Int,
        tag: String?,
        message: String?,
        detail: String?
    ): ByteArray? {
        return try {
            // The payload is the same fixed string for every crash; the catch returns null if
            // encoding throws.
            val value = "Extra data."
            value.toByteArray(StandardCharsets.UTF_8)
        } catch (e: java.lang.Exception) {
            null
        }
    }


    /**
     * Returns null when there is no top activity. Otherwise the module is always set, while
     * bizdomain is set only when the activity implements UrlGet and has a non-empty URL.
     */
    private fun buildIndexParam(): IndexParam? {
        val activity = AppLifeMgr.getInstance().getTopActivity()
        if (activity != null) {
            val indexParam = IndexParam()
            //页面类名
            indexParam.module = activity.javaClass.name
            //页面地址
            if (activity is UrlGet) {
                val url = activity.url
                if (!TextUtils.isEmpty(url)) {
                    val uri = Uri.parse(url!!)
                    // Only the path part of the URI is kept, without scheme, host or query.
                    indexParam.bizdomain = uri.path
                }
            }
            return indexParam
        }
        return null
    }

    /**
     * A tag of zero or less, or an activity that does not implement TagGet, leaves the Bugly scene
     * tag unchanged.
     */
    private fun applySceneTag() {
        val activity = AppLifeMgr.getInstance().getTopActivity()
        if (activity is TagGet) {
            val tag = (activity as TagGet).tag
            if (tag > 0) {
                CrashReport.setUserSceneTag(activity, tag)
            }
        }
    }
}
