/*
 * Sends a curriculum's purchase details to the server and runs the caller's callback when the
 * request's listener fires. The identifiers are packed into one JSON body, and clid and tuid are
 * included only when they are positive.
 */
package cn.obvalia.talk.component

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.TradeService

import org.json.JSONException
import org.json.JSONObject

@Route(path = "/trade/service/update/purchase/info")
class TradeServiceImpl : TradeService {

    override fun init(context: Context?) {

    }

    override fun updatePurchaseInfo(
        kid: Long,
        sid: Long,
        stype: Int,
        ctype: Int,
        clid: Long,
        tuid: Long,
        success: () -> Unit
    ) {
        val data = JSONObject()
        try {
            data.put("kid", kid)
            data.put("sid", sid)
            data.put("stype", stype)
            data.put("ctype", ctype)
            // Zero or negative values count as absent, so clid = 0 sends no clid key at all.
            if (clid > 0) {
                data.put("clid", clid)
            }

            if (tuid > 0) {
                data.put("tuid", tuid)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpTaskBuilder("/ugc/curriculum/buy/update")
            .setParams(data)
            .setListener { task ->
                notifySuccess(success, task)
            }
            .execute()
    }

    private fun notifySuccess(
        success: () -> Unit,
        task: HttpTask
    ) {
        // The callback runs without the task being read, so it fires for any request that reaches
        // the listener.
        success()
    }

    companion object
}
