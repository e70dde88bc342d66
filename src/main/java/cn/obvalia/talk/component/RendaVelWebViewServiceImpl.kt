/*
 * Registers web bridge handlers that let page scripts fetch stored appointment info and request a
 * video first frame, and manages a DownloadResourceRegister bound to a bridge. Each handler
 * replies through the bridge callback and returns a Boolean. releaseDownloadResource acts only on
 * a register created by an earlier registerDownloadResource that is still reachable.
 */
package cn.obvalia.talk.component

import android.content.Context
import cn.cydevex.web.WebBridge
import cn.obvalia.talk.module.classroom.bridge.DownloadResourceRegister
import cn.obvalia.talk.module.classroom.video.VideoFirstFrameUploadTask
import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.constants.BaseSPConstants
import com.obvalia.account.AccountImpl
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.RendaVelWebViewService
import java.lang.ref.WeakReference
import org.json.JSONObject

@Route(path = "/talk/web")
class RendaVelWebViewServiceImpl : RendaVelWebViewService {
    /**
     * This is held only weakly and is replaced on every registration with a non-null bridge.
     */
    private var registerRef: WeakReference<DownloadResourceRegister>? = null

    override fun init(context: Context?) {
    }

    override fun registerWebBridgeHandlers(webBridge: WebBridge) {
        webBridge.registerHandler(
            "fetech",
            "appointment"
        ) { param, callback -> sendAppointmentInfo(param, callback) }
        webBridge.registerHandler(
            "classroom",
            "getVideoFirstFrame"
        ) { param, callback -> uploadVideoFirstFrame(param, callback) }
    }

    override fun registerDownloadResource(bridge: WebBridge?) {
        // A null bridge leaves any earlier register untouched.
        if (null == bridge) {
            return
        }
        registerRef = WeakReference(DownloadResourceRegister())
        registerRef?.get()?.registerBridge(bridge)
    }

    override fun releaseDownloadResource() {
        registerRef?.get()?.release()
    }

    private fun sendAppointmentInfo(param: Param?, callback: WebBridge.Callback?): Boolean {
        val info = JSONObject().apply {
            put("stuid", AccountImpl.instance().userId)
        }
        // The stored appointment info is parsed as JSON. An empty stored string gets a
        // failure reply instead.
        val json = BaseSPConstants.getAppointmentInfo()
        if (json.isNullOrEmpty()) {
            callback?.onFailure(WebBridge.Error("fetech", "appointment info empty", -1))
            return false
        }
        // JSONObject(json) throws JSONException when the stored text is not valid JSON.
        callback?.onSuccess(Param.fromJson(JSONObject(json)))
        // The info is cleared after a successful reply, so it is delivered once and the next
        // request gets the failure reply.
        BaseSPConstants.setAppointmentInfo("")
        return true
    }

    /**
     *  获取视频截图
     */
    private fun uploadVideoFirstFrame(param: Param?, callback: WebBridge.Callback?): Boolean {
        if (null == param || null == callback) {
            return true
        }
        val url = param.getString("url", "")
        if (url.isNullOrEmpty()) {
            callback.onFailure(WebBridge.Error("classroom", "callback invalid", -1))
            return false
        }

        // The task answers the callback itself; returning true means the request was accepted, not
        // that the upload finished.
        VideoFirstFrameUploadTask(url, callback).execute()
        return true
    }
}
