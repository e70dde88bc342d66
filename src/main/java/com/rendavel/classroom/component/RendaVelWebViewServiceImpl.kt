/*
 * Adds classroom handlers to web bridges and manages a resource-download register across bridge
 * removal and page load. addWebBridge registers a one-time appointment fetch and a video
 * first-frame upload. removeWebBridge creates a DownloadResourceRegister on the bridge and keeps
 * it only through a weak reference, which onPageLoaded later releases if it is still reachable.
 */
package com.rendavel.classroom.component

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import cn.obvalia.talk.module.classroom.bridge.DownloadResourceRegister
import com.rendavel.classroom.base.video.VideoFirstFrameUploadTask
import com.rendavel.web.IWebBridge
import com.rendavel.web.callback.Callback
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.RendaVelWebViewService
import java.lang.ref.WeakReference
import org.json.JSONObject

@Route(path = "/classroom/service/web")
class RendaVelWebViewServiceImpl : RendaVelWebViewService {

    private var resourceRegisterRef: WeakReference<DownloadResourceRegister>? = null

    override fun init(context: Context) {

    }

    override fun addWebBridge(webBridge: IWebBridge) {
        // Returns the stored appointment once, then clears it, so a second fetch gets a failure
        // reply.
        webBridge.registerHandler("fetech", "appointment") { event: Param?, callback: Callback? ->
            val data = JSONObject()
            data.put("stuid", AccountImpl.getImpl().userId)
            val appointment = BaseSPConstants.appointmentInfo
            if (appointment.isEmpty()) {
                callback?.fail(com.rendavel.web.bridge.Error("fetech", "appointment info empty", -1))
                return@registerHandler false
            }
            callback?.succeed(Param.fromJson(JSONObject(appointment)))
            BaseSPConstants.setAppointmentInfo("")
            true
        }

        // With a null params or callback, the handler does nothing and still returns true. An
        // empty url fails the callback. Otherwise the upload task receives the callback, and the
        // handler returns true before the task finishes.
        webBridge.registerHandler("classroom", "getVideoFirstFrame") { params, callback ->
            if (params != null && callback != null) {
                val path = params.getString("url", "")
                if (TextUtils.isEmpty(path)) {
                    callback.fail(com.rendavel.web.bridge.Error("classroom", "callback invalid", -1))
                    return@registerHandler false
                } else {
                    VideoFirstFrameUploadTask(path, callback).execute()
                }
            }
            true
        }
    }

    override fun removeWebBridge(webBridge: IWebBridge) {
        webBridge?:return

        // Each call replaces the reference, so onPageLoaded releases only the latest register.
        resourceRegisterRef = WeakReference(DownloadResourceRegister())
        resourceRegisterRef?.get()?.registerBridge(webBridge)
    }

    override fun onPageLoaded() {
        // If the register has been collected or removeWebBridge never ran, nothing is released.
        resourceRegisterRef?.get()?.release()
    }
}
