/*
 * Sends a purchase update for a course to the server through the routed TradeService. payOrder
 * packs the ids into JSON parameters, builds the request, and runs the success callback once the
 * task listener fires.
 */
package com.obvalia.course.component

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.TradeService
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/course/service/update/purchase/info")
class TradeServiceImpl : TradeService {
    override fun payOrder(kid: Long, sid: Long, stype: Int, ctype: Int, clid: Long, tuid: Long, success: (() -> Unit)) {
        val json = JSONObject()
        try {
            json.put("kid", kid)
            json.put("sid", sid)
            json.put("stype", stype)
            json.put("ctype", ctype)
            // Optional ids: clid and tuid are sent only when positive, so a tuid of 0 is left out.
            if (clid > 0) {
                json.put("clid", clid)
            }
            if (tuid > 0) {
                json.put("tuid", tuid)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpTaskBuilder("/ugc/curriculum/buy/update")
            .putParams(json)
            .setListener {
                task -> invokeSuccess(success, task)
            }
            .build()
    }

    override fun init(context: Context?) {

    }

    companion object {
        /**
         * The task is not inspected, so success runs whenever the listener is called.
         */
        private fun invokeSuccess(success: () -> Unit, task: HttpTask) {
            success.invoke()
        }
    }

}
