/*
 * Loads the labels attached to a teacher and reports them through a listener. fetchTeacherLabels
 * sends uid, status 0 and offset 0 as the JSON body. onResponse parses each object in ent.items
 * into a UserLabel, or passes the server message to the listener on failure.
 */
package com.rendavel.profile.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.profile.filter.UserLabel
import org.json.JSONObject
import java.util.ArrayList

object UserLabelOperation {

    fun fetchTeacherLabels(context: Context?, teacherUid: Long, listener: OnGetTeacherLabels) {
        val vars = JSONObject()
        vars.put("uid", teacherUid)
        vars.put("status", 0)
        vars.put("offset", 0)

        HttpTaskBuilder("/teacher/tag/uid/map/list")
            .setContent(vars)
            .observeLifecycle(HttpTaskBuilder.getLifecycleOwner(context))
            .setResultListener { onResponse(listener, it) }.build()
    }

    private fun onResponse(listener: OnGetTeacherLabels, result: HttpTask) {
        if (result.result.isSuccess) {
            val res: JSONObject? = result.result.data.optJSONObject("ent")
            val items = ArrayList<UserLabel>()

            // A missing ent object or items key still counts as success, so the listener gets an
            // empty list.
            if (null != res && res.has("items")) {
                val data = res.optJSONArray("items")
                val len = data.length()
                for (i in 0 until len) {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    val itemObjec = data.optJSONObject(i) ?: continue
                    items.add(UserLabel().parse(itemObjec))
                }
            }
            listener.onLabelsLoaded(items)
        } else {
            listener.onLabelsFailed(result.result.msg)
        }
    }

    interface OnGetTeacherLabels  {
        fun onLabelsLoaded( labels: ArrayList<UserLabel> )
        fun onLabelsFailed( msg:String? )
    }


}
