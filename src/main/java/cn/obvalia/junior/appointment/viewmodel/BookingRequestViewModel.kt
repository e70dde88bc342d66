/*
 * Loads a paged list of the student's booking requests and lets one be cancelled. Each list
 * response's ext users array fills a member cache keyed by id. parseItem then copies the matching
 * teacher's avatar and display name onto each deserialized request, so this only works for
 * teachers already cached when the item is parsed. Changing the status filter or refreshing clears
 * that cache and reloads. A successful cancel publishes the cancelled id through
 * cancelledRequestIdView.
 */
package cn.obvalia.junior.appointment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.obvalia.junior.appointment.model.BookingRequest

import com.google.gson.Gson
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

import org.json.JSONObject

class BookingRequestViewModel : DataListViewModel<BookingRequest>() {

    /**
     * Cleared on every refresh, so users from an earlier load are dropped before the list reloads.
     */
    private val memberInfoCache = hashMapOf<Long, MemberInfo>()

    private var _statusFilter: Int = 0

    private val cancelledRequestId = MutableLiveData<Long>()
    val cancelledRequestIdView: LiveData<Long> = cancelledRequestId

    override fun parseItem(json: JSONObject): BookingRequest? {
        return json.let {
            val item = Gson().fromJson(it.toString(), BookingRequest::class.java)
            // fill teacher avatar and name from users cache
            item.teacherID.let { id ->
                memberInfoCache[id]?.let { user ->
                    item.teacherAvatar = user.avatar
                    item.teacherName = user.displayName
                }
            }
            item
        }
    }

    fun setStatusFilter(filter: Int) {
        // Passing the current filter does nothing; for example, calling with 0 on a fresh instance
        // triggers no reload.
        if (_statusFilter == filter) return
        _statusFilter = filter
        refresh()
    }

    override val params: JSONObject
        get() {
            val json = JSONObject()
            json.put("status_filter", _statusFilter)
            return json
        }

    override val url: String
        get() = "/kidapi/ugc/curriculum/classroom/booking/request/student/list"

    override fun onExtParsed(ext: JSONObject?) {
        ext?.optJSONArray("users")?.forEachJsonItem { userItem ->
            when (userItem) {
                is JSONObject -> {
                    val user = MemberInfo().fromJson(userItem)
                    // Ids of zero or below are skipped, and a repeated id overwrites the earlier
                    // entry.
                    if (user.id > 0) {
                        memberInfoCache[user.id] = user
                    }
                }
                else -> {}
            }
        }
    }

    override fun refresh() {
        memberInfoCache.clear()
        super.refresh()
    }

    fun cancelRequest(requestId: Long) {
        val params = JSONObject().apply {
            put("request_id", requestId)
        }
        HttpTaskBuilder("/kidapi/ugc/curriculum/classroom/booking/request/cancel")
            .putParams(params)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                handleCancelResponse(this, requestId, task)
            }.build()
    }

    companion object {
        private fun handleCancelResponse(
            vm: BookingRequestViewModel,
            requestId: Long,
            response: HttpTask
        ) {
            // A missing result does nothing; otherwise success notifies observers and failure
            // shows the server's error message.
            response.result?.let { result ->
                if (result.success) {
                    // postValue lets this run off the main thread; observers receive the id of the
                    // request just cancelled.
                    vm.cancelledRequestId.postValue(requestId)
                } else {
                    RendavelToastUtils.instance.showLongToast(result.errorMessage)
                }
            } ?: return
        }
    }
}
