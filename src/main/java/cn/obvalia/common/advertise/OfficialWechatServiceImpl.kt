/*
 * Decides asynchronously whether to show a teacher WeChat QR dialog. If it should, the dialog is
 * queued with PopupManager rather than shown directly. source and contentType come from parseData
 * and are read only when the queued popup runs. The QR code is fetched after the dialog exists and
 * is then pushed into it.
 */
package cn.obvalia.common.advertise

import android.app.Activity
import cn.obvalia.common.advertise.dialog.OfficialWeChatDilaog
import cn.obvalia.common.advertise.wechat.OfficialWechatOperation
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/advertise/service/official/wechat")
class OfficialWechatServiceImpl : RendaVelProvider() {
    private var source = 0
    private var contentType = 0

    override fun startService(activity: Activity?): RouteResult {
        // When isInterStudent() is true, success is returned without checking or queuing anything.
        if (InterStudentHelper.isInterStudent()) {
            return RouteResult(true)
        }

        OfficialWechatOperation.checkIsShow(activity, object : OfficialWechatOperation.IsShowListener {
            override fun onIsShow(isShow: Boolean) {
                if (isShow && activity != null) {
                    // The queue's listener is handed to the dialog, so the dialog's dismissal is
                    // reported back to the queue.
                    PopupManager.getInstance().enqueueHomepageOnly(false, 501) { _, listener ->
                        showOfficeialWeChatDilaog(activity, listener)
                    }
                }
            }
        })

        // Success is returned before the asynchronous check finishes, whether or not the dialog
        // ever appears.
        return RouteResult(true)
    }

    private fun showOfficeialWeChatDilaog(activity: Activity, dismiss: OnDialogDismiss?) {
        val dilaog = OfficialWeChatDilaog(activity, source, dismiss)
        OfficialWechatOperation.fetchQrCode(activity, contentType, object : OfficialWechatOperation.GetQrCodeListener {
            override fun onQrCode(qrcode: String) {
                dilaog.showQrCode(qrcode)
            }
        })
    }

    override fun parseData(param: Param) {
        source = param.getInt("source", 0)
        contentType = param.getInt("ctype", 0)
    }
}
