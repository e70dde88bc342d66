/*
 * Wraps two HTTP queries for the current user: one asks whether an item exists, and one fetches a
 * QR code image URL for a given ctype. Each public method builds an HttpTaskBuilder request with
 * the account's userId and ties it to the activity through asLifecycleOwner. The finished HttpTask
 * goes to a private handler that reads the "ent" object from the result data. Each handler calls
 * its listener once on success and once on failure, falling back to false or a default URL.
 */
package cn.obvalia.common.advertise.wechat

import android.app.Activity
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * 公众号相关接口
 */
object OfficialWechatOperation {

    /**
     * 是否存在获取二维码
     */
    interface IsShowListener {
        fun onIsShow(isShow: Boolean)
    }

    /**
     * 获取二维码
     */
    interface GetQrCodeListener {
        fun onQrCode(qrCode: String)
    }


    /**
     * The answer arrives later through the listener, not as a return value; activity may be null
     * and is passed straight to asLifecycleOwner.
     */
    fun checkIsShow(activity: Activity?, listener: IsShowListener) {
        HttpTaskBuilder("/kidapi/curriculum/checkexist/byuidtagid")
            .putParam("uid", AccountImpl.getImpl().userId)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener {
                handleIsShowResult(listener, it)
            }
            .build()
    }

    /**
     * ctype is sent unchanged as a request parameter next to uid.
     */
    fun fetchQrCode(activity: Activity?, ctype: Int, listener: GetQrCodeListener) {
        HttpTaskBuilder("/sale/netsale/get")
            .putParam("uid", AccountImpl.getImpl().userId)
            .putParam("ctype", ctype)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener {
                handleQrCodeResult(listener, it)
            }
            .build()
    }


    /**
     * Reads ent.exist from the response; a failed request, a missing "ent" object or a missing
     * "exist" key all report false.
     */
    private fun handleIsShowResult(listener: IsShowListener, task: HttpTask) {
        val result: HttpEngine.Result = task.result
        if (result.success) {
            val jsonObject = result.data
            // Starts as false so that a response without "ent" still yields a definite answer.
            var isShow = false
            val entObject = jsonObject.optJSONObject("ent")
            entObject?.let {
                isShow = it.optBoolean("exist")
            }
            listener.onIsShow(isShow)
        } else {
            listener.onIsShow(false)
        }
    }

    private fun handleQrCodeResult(listener: GetQrCodeListener, task: HttpTask) {
        val result: HttpEngine.Result = task.result
        if (result.success) {
            val jsonObject = result.data
            // Holds the default URL until a non-empty ent.data.qrcode replaces it, so a success
            // without those nested objects still delivers an image.
            var data = "https://static.example/upload/default-qrcode.png"
            val entObject: JSONObject? = jsonObject.optJSONObject("ent")
            entObject?.let {
                val dataObject: JSONObject? = entObject.optJSONObject("data")
                dataObject?.let {
                    // optString returns an empty string rather than null for a missing key, so an
                    // empty value is skipped and the default URL is kept.
                    dataObject.optString("qrcode").takeIf { it.isNotEmpty() }?.let {
                        data = it
                    }
                }
            }
            listener.onQrCode(data)
        } else {
            // A failed request delivers the same default URL as the success path, so callers never
            // have to handle an empty address.
            listener.onQrCode("https://static.example/upload/default-qrcode.png")
        }
    }

}
