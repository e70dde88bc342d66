/*
 * Loads the appointment tea list into distributeList and cooldownTime, and sends accept and reject
 * requests for dispatch items. After a successful accept or reject, loadTeaList runs again so the
 * stored list reflects the server's new state. rejectDistribute sends back the cooldown value
 * stored by the last load. Each failure passes the server's error message to the caller's failed
 * callback.
 */
package cn.obvalia.talk.module.distribute.viewmodel

import android.arch.lifecycle.m
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.distribute.model.DistributeItem
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class DistributeViewModel : RendaVelViewModel() {

    val distributeList = m<ArrayList<DistributeItem>>()

    val cooldownTime = m<Int>()

    fun loadTeaList(failed: (String) -> Unit) {
        HttpClient.post("/kidapi/dispatch/auto/appointment/tea/list", JSONObject(), object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    val list = ArrayList<DistributeItem>()
                    // A missing ent or items yields null here and the list stays empty, so an
                    // empty list is still stored on success.
                    val distributeListJsonArray = response.result.json.optJSONObject("ent")?.optJSONArray("items")
                    distributeListJsonArray?.let {
                        for (i in 0 until it.length()) {
                            val jsonObject = it.optJSONObject(i)
                            // Entries that are not JSON objects are skipped, so the list can be
                            // shorter than the array.
                            jsonObject?.let {
                                list.add(DistributeItem.fromJson(jsonObject))
                            }
                        }
                    }
                    distributeList.a(list)

                    // If ent is absent the safe call gives null; if only cooldowntime is absent,
                    // optInt gives 0.
                    cooldownTime.a(response.result.json.optJSONObject("ent")?.optInt("cooldowntime"))
                } else {
                    failed(response.result.errorMessage())
                }
            }

        })
    }

    fun acceptDistribute(dispId: Long, failed: (String) -> Unit) {
        val json = JSONObject()
        try {
            json.put("dispid", dispId)
        } catch (e: JSONException) {
        }

        HttpClient.post("/kidapi/dispatch/auto/appointment/accept", json, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    // Reuses the same failed callback, so an error from the follow-up reload is
                    // reported the same way as an accept error.
                    loadTeaList(failed)
                } else {
                    failed(response.result.errorMessage())
                }
            }

        })
    }

    /// 拒绝排课
    ///
    /// - Parameters:
    ///   - distributeIds: 要拒绝的排课id
    ///   - cooldown: 是否进入冷却期
    fun rejectDistribute(distributeIds: ArrayList<Long>, cooldown: Boolean, failed: (String) -> Unit) {
        val json = JSONObject()
        val jsonArray = JSONArray()
        try {
            for (id in distributeIds) {
                jsonArray.put(id)
            }
            json.put("dispids", jsonArray)
            json.put("cooldown", cooldown)
            // Sends back the cooldown value from the last load; if that value is null, org.json's
            // put removes the key, so the field is left out of the request.
            json.put("cooldowntime", cooldownTime.a() as Any?)
        } catch (e: JSONException) {
        }

        HttpClient.post("/kidapi/dispatch/auto/appointment/reject", json, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    loadTeaList(failed)
                } else {
                    failed(response.result.errorMessage())
                }
            }

        })
    }
}
