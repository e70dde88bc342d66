/*
 * Requests a marketing poster QR code URL as soon as an instance is built and passes the result to
 * onResult. The request carries the account id, a channel chosen by app variant and isonlyqrcode,
 * and it is tied to the given lifecycle owner, which may be null.
 */
package com.obvalia.baselogic.utils

import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.AppInstanceHelper

class QrCodeModel(lifecycleOwner: LifecycleOwner?, onResult: (String) -> Unit) {
    companion object {
        private fun onPosterResponse(onResult: (String) -> Unit, httpTask: HttpTask) {
            // A failed request and a missing ent.info.url field both give an empty string, so
            // callers receive "" for any failure.
            if (httpTask.result.success) {
                val url = httpTask.result.data?.optJSONObject("ent")?.optJSONObject("info")
                    ?.optString("url")
                onResult(url ?: "")
            } else {
                onResult("")
            }
        }
    }

    private fun getChannel(): String {
        if (AppInstanceHelper.getAppHelper().isCampaignApp()) {
            return "4101"
        } else if (AppInstanceHelper.getAppHelper().isAlternateApp()) {
            return "151016"
        }
        return "857857"
    }

    init {
        HttpTaskBuilder("/market/marketapi/marketposter/poster/get")
            .putParam("uid", AccountHelper.instance.account.accountIdNumber)
            .putParam("channel", getChannel())
            .putParam("isonlyqrcode", true)
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                onPosterResponse(onResult, it)
            }
            .build()
    }
}
