/*
 * Holds per-status list holders and two courseware network calls. observeStatus keeps one m holder
 * per status in a SparseArray, creating it on first use. It then calls a with the owner and
 * observer, followed by a with a new TprListModel for that status. loadPosters requests the sheets
 * for a course id and publishes, through posterUrls, the poster origin URLs read from each sheet's
 * extraConfig JSON. submitGuideVideoTask sends a task id and uri and reacts only when the request
 * fails.
 */
package cn.obvalia.talk.module.tpr.viewmodel

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.m
import android.util.SparseArray
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.tpr.model.TprListModel
import cn.obvalia.talk.module.tpr.model.TprStatus
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TprViewModel : RendaVelViewModel() {

    /**
     * Keyed by status value, for example 1, 3 or 5. Entries are created lazily and never removed.
     */
    private val observers = SparseArray<m<TprListModel>>()
    val posterUrls = m<ArrayList<String>>()

    fun observeStatus(owner: LifecycleOwner, @TprStatus status: Int, observer: Observer<TprListModel>) {
        if (observers.get(status) == null) {
            observers.put(status, m())
        }
        // Even when the holder already existed, every call ends by passing it a new
        // TprListModel(status).
        observers.get(status)?.a(owner, observer)
        observers.get(status)?.a(TprListModel(status))
    }

    fun loadPosters(cid: Long) {
        val params = JSONObject()
        try {
            // The exception is swallowed, so the request is sent regardless.
            params.put("cid", cid)
        } catch (ignored: JSONException) {
        }

        HttpClient.request("/ugc/curriculum/base/coursewarex/pub/get", params, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    // Reads ent.data.sheets; if any level is missing, sheets is null and an empty
                    // list is published.
                    val sheets: JSONArray? = response.result.data.optJSONObject("ent")?.optJSONObject("data")?.optJSONArray("sheets")

                    val array = ArrayList<String>()
                    // For example, with three sheets of which two carry a poster object, the
                    // result holds two URLs. Sheets whose extraConfig cannot be parsed are skipped
                    // by the catch below.
                    if (sheets != null && sheets!!.length() > 0) {
                        val count = sheets!!.length()
                        for (i in 0 until count) {
                            val sheet = sheets!!.optJSONObject(i)
                            val extraConfig = sheet.optString("extraConfig")
                            if (extraConfig != null) {
                                try {
                                    val coverJson = JSONObject(extraConfig).optJSONObject("poster")
                                    if (coverJson != null) {
                                        val url = coverJson.optString("origin")
                                        array.add(url)
                                    }
                                } catch (ignored: JSONException) {
                                }
                            }
                        }
                    }
                    // Published only on success; after a failed request posterUrls keeps whatever
                    // it held before.
                    posterUrls.a(array)
                }
            }
        })
    }

    fun submitGuideVideoTask(taskId: Long, uri: String) {
        val params = JSONObject()
        try {
            params.put("taskid", taskId)
            params.put("uri", uri)
        } catch (e: JSONException) {
        }

        // Success is not handled here; only a failure produces feedback, as a short toast with the
        // error message.
        HttpClient.request("/rtc/generaltask/coursewarex/guide/video/task/perform", params, NetworkResponse.TaskCallback { response ->
            if (!response.result.success) {
                ToastUtil.showShort(response.result.errorMsg())
            }
        })
    }

}
