/*
 * Loads the label list of one teacher by uid and delivers it as UserLabel objects. The request
 * always asks with status 0 and offset 0, and the "items" array under "ent" is parsed entry by
 * entry.
 */
package cn.obvalia.talk.module.homepage.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.profile.filter.UserLabel
import org.json.JSONObject

object UserLabelOperation{

    private fun dispatchLabelsResult(
        listener: OnGetTeacherLabels,
        task: HttpTask
    ) {
        val curResult = task.result
        if (curResult.isSuccess) {
            val entResult: JSONObject? = task.result.executeData.optJSONObject("ent")
            val list = ArrayList<UserLabel>()

            // Without "ent" or its "items" key, onSuccess still runs, with an empty list; only a
            // failed result goes to onFailure.
            if (entResult != null && entResult.has("items")) {
                val items = entResult.optJSONArray("items")
                for (i in 0 until items.length()) {
                    val jsonItem = items.optJSONObject(i)
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (jsonItem != null) {
                        val newItem = UserLabel()
                        list.add(newItem.parse(jsonItem))
                    }
                }
                listener?.onSuccess(list)
            } else {
                listener?.onSuccess(list)
            }
        } else {
            listener?.onFailure(curResult.errMsg())
        }
    }

    /**
     * 获取老师的标签列表
     * @param context 上下文
     * @param uid 用户ID
     * @param listener 结果回调
     */
    fun requestTeacherLabels(
        context: Context?,
        uid: Long,
        listener: OnGetTeacherLabels
    ) {
        // uid is the only value the caller supplies; status and offset are fixed at 0.
        val jsonReq = JSONObject()
        jsonReq.put("uid", uid)
        jsonReq.put("status", 0)
        jsonReq.put("offset", 0)
        HttpTaskBuilder("/teacher/tag/uid/map/list")
            .setParams(jsonReq)
            .setLifecycleOwner(HttpTaskBuilder.getLifecycleOwner(context))
            .setListener { task -> dispatchLabelsResult(listener, task) }
            .execute()
    }

    /**
     * 拉取老师标签回调处理
     */
    interface OnGetTeacherLabels {
        fun onSuccess(labels: ArrayList<UserLabel>)
        fun onFailure(errMsg: String?)
    }
}
