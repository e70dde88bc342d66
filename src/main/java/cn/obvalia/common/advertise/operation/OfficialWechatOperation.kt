/*
 * Queries two backend endpoints for the current account's uid and passes each reply to a
 * caller-supplied listener. checkExist asks whether an "exist" flag is set, and fetchQrCode asks
 * for a QR code image address keyed by ctype. Both requests take their host from the given
 * activity. Their result handlers turn a failed request or a missing JSON field into a fixed
 * fallback, false or the default QR code address, so a listener receives a plain value rather than
 * an error. No state is kept between calls.
 */
package cn.obvalia.common.advertise.operation

import android.app.Activity

import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object OfficialWechatOperation {

    interface GetQrCodeListener {
        fun onQrCodeLoaded(qrCode:String)
    }

    interface IsShowListener {
        fun onExistResult(exist: Boolean)
    }

    /**
     * 判断是否存在
     */
    fun checkExist(activity: Activity?, listener: IsShowListener) {
        HttpTaskBuilder("/kidapi/curriculum/checkexist/byuidtagid")
            .addParam("uid", AccountImpl.instance().uid())
            .setHost(HttpTaskBuilder.hostOf(activity))
            .setListener { httpTask -> onCheckExistResult(listener, httpTask) }
            .execute()
    }

    /**
     * @param ctype 二维码标识
     * @param listener 返回二维码，失败时返回默认二维码
     */
    fun fetchQrCode(activity: Activity?, ctype: Int, listener: GetQrCodeListener) {
        HttpTaskBuilder("/sale/netsale/get")
            .addParam("uid", AccountImpl.instance().uid())
            .addParam("ctype", ctype)
            .setHost(HttpTaskBuilder.hostOf(activity))
            .setListener { httpTask -> onQrCodeResult(listener, httpTask) }
            .execute()
    }

    private fun onCheckExistResult(listener: IsShowListener, httpTask: HttpTask) {
        val result = httpTask.m_result
        if (result._success) {
            // A missing "ent" object or a missing "exist" key both give false, the same as a
            // failed request.
            listener.onExistResult(result._data.optJSONObject("ent")?.optBoolean("exist") ?: false)
        } else {
            listener.onExistResult(false)
        }
    }

    private fun onQrCodeResult(listener: GetQrCodeListener, httpTask: HttpTask) {
        val result = httpTask.m_result
        if (result._success) {
            // There are two fallback layers. optString returns the default when "qrcode" is
            // absent, and the elvis covers a missing "ent" or "data" object.
            val qrCode = result._data
                .optJSONObject("ent")
                ?.optJSONObject("data")
                ?.optString("qrcode", QRCODE_BIG_DEFAULT) ?: QRCODE_BIG_DEFAULT
            listener.onQrCodeLoaded(qrCode)
        } else {
            listener.onQrCodeLoaded(QRCODE_BIG_DEFAULT)
        }
    }

    /**
     * The fallback address returned by both failure paths of onQrCodeResult.
     */
    private const val QRCODE_BIG_DEFAULT = "https://cdn.example/static/default-qrcode.png"

}
