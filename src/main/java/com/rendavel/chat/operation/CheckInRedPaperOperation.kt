/*
 * Asks the server to open a check-in red paper by its id, with the request tied to a lifecycle
 * derived from the given Context. It then hands either the parsed CheckInRedPaper or the error
 * message to an optional OnOpenRedPaper listener.
 */
package com.rendavel.chat.operation

import android.content.Context
import com.rendavel.chat.model.CheckInRedPaper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object CheckInRedPaperOperation {
    interface OnOpenRedPaper {
        fun onSuccess(redPaper: CheckInRedPaper)
        fun onError(strError: String?)
    }

    fun openRedPaper(context: Context?, redPaperBagId: Long, listener: OnOpenRedPaper?) {

        val builder = HttpTaskBuilder("/trade/luckybag/grab/open")
        builder.setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
        builder.putParam("id", redPaperBagId)
        builder.setListener { httpTask: HttpTask? ->
            if (httpTask != null && httpTask.result != null && httpTask.result.success) {
                listener?.onSuccess(
                    CheckInRedPaper().parse(
                        httpTask.result.data?.optJSONObject("ent")?.optJSONObject("info")
                    )
                )
            } else {
                listener?.onError(httpTask?.result?.errorMessage)
            }
        }
        builder.build()
    }
}
