/*
 * Fetches a poster QR code URL as soon as an instance is constructed. The init block sends a
 * poster request for the current account with the isonlyqrcode flag, and the companion handler
 * passes the resulting URL to the caller's callback.
 */
package com.belrano.baselogic.utils

import androidx.lifecycle.LifecycleOwner
import com.belrano.baselogic.base.AppHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

class QrCodeModel(owner: LifecycleOwner?, onResult: (code:String) -> Unit) {
    companion object {
        /**
         * 处理二维码接口结果
         *
         * @param onResult 结果回调，失败时回调空字符串
         * @param task 接口结果
         */
        private fun onPosterQrCodeResult(onResult: (String) -> Unit, task: HttpTask) {
            // Delivers data.ent.info.url. A failed request, or a missing level anywhere in that
            // path, gives the callback an empty string, so callers must treat "" as no result.
            if (task.result.success) {
                onResult(
                    task.result.data?.optJSONObject("ent")
                        ?.optJSONObject("info")
                        ?.optString("url") ?: ""
                )
            } else {
                onResult("")
            }
        }
    }

    init {
        HttpTaskBuilder("/market/marketapi/marketposter/poster/get").addParam(
            "uid",
            AppHelper.getAccount2().getAppHelper()
        )
            .addParam("channel", "857857")
            .addParam("isonlyqrcode", true).setLifecycleOwner(owner).setResultListener {
                onPosterQrCodeResult(onResult, it)
            }.execute()
    }
}
