/*
 * Adds native handlers to a web bridge and keeps track of a DownloadResourceRegister.
 * registerBridgeHandlers wires two actions: fetech.appointment hands the stored appointment data
 * to the page once and then clears it, and classroom.getVideoFirstFrame starts an upload task for
 * a given video url. registerDownloadResource creates a register, binds it to the bridge and keeps
 * only a weak reference to it. unregisterDownloadResource later uses that reference.
 */
package com.jalroria.classroom.component

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.classroom.base.bridge.DownloadResourceRegister
import com.rendavel.classroom.base.video.VideoFirstFrameUploadTask
import com.rendavel.web.IWebBridge
import com.rendavel.web.callback.Callback
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.RendaVelWebViewService
import org.json.JSONObject
import java.lang.ref.WeakReference

@Route(path = "/classroom/service/web")
class RendaVelWebViewServiceImpl : RendaVelWebViewService {
    /**
     * Held weakly, so unregisterDownloadResource reaches the register only while it is still
     * reachable elsewhere.
     */
    private var registerRef: WeakReference<DownloadResourceRegister>? = null
    override fun init(context: Context?) {
    }



    override fun unregisterDownloadResource() {
        registerRef?.get()?.unregister()
    }

    override fun registerBridgeHandlers(webBridge: IWebBridge) {
        webBridge.registerHandler("fetech", "appointment") { param, callback ->
            handleAppointment(param, callback)
        }
        webBridge.registerHandler("classroom", "getVideoFirstFrame") { param, callback ->
            handleVideoFirstFrame(param, callback)
        }
    }

    override fun registerDownloadResource(bridge: IWebBridge?) {
        // A null bridge leaves any earlier reference in place.
        bridge ?: return
        // Each call replaces the reference, and any earlier register is not unregistered here.
        registerRef = WeakReference(DownloadResourceRegister())
        registerRef?.get()?.register(bridge)

    }

    companion object {
        //fetech.appointment
        private fun handleAppointment(param: Param?, callback: Callback?): Boolean {
            val result = JSONObject()
            result.put("stuid", AccountImpl.instance().getUserId())
            BaseSPConstants.run {
                val data = getAppointment()
                // Missing or empty stored data reports failure with code -1 and returns false.
                if (data.isNullOrEmpty()) {
                    callback?.failure(com.rendavel.web.bridge.Error("fetech", "appointment info empty", -1))
                    return false
                }
                callback?.success(Param.fromJson(JSONObject(data)))
                // Clearing after a successful reply means a second call fails until new
                // appointment data is stored.
                setAppointment("")
            }
            return true
        }

        //classroom.getVideoFirstFrame
        private fun handleVideoFirstFrame(param: Param?, callback: Callback?): Boolean {
            // A null param or a null callback returns true without reporting anything.
            param?.let {
                if (callback == null) {
                    return true
                }
                val url = param.getString("url", "")
                // An empty url reports failure through the callback and returns false.
                if (TextUtils.isEmpty(url)) {
                    callback.failure(
                        com.rendavel.web.bridge.Error("classroom", "callback invalid", -1)
                    )
                    return false
                }
                // The task receives the callback and reports the result itself, so this handler
                // returns true without waiting.
                VideoFirstFrameUploadTask(url, callback).execute()
            }
            return true
        }
    }


}
