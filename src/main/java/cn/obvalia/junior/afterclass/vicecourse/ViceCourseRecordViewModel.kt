/*
 * Fetches pages of ViceCourseRecord from a paged HTTP endpoint and keeps the paging state in
 * LiveData fields. fetchRecords sends the current offset and returns a new LiveData for each call.
 * When the request completes, onFetchResult copies offset, more flag and total from the response's
 * ent object, then posts the parsed list, or posts null on failure.
 */
package cn.obvalia.junior.afterclass.vicecourse

import androidx.lifecycle.MutableLiveData

import cn.obvalia.junior.afterclass.model.ViceCourseRecord

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class ViceCourseRecordViewModel : RendaVelViewModel() {

    val offset = MutableLiveData<Int>()
    val hasMore = MutableLiveData<Boolean>()
    val total = MutableLiveData<Int>()

    /**
     * The paging fields are set before result.value, so an observer of the result already sees the
     * updated hasMore and offset.
     */
    private fun onFetchResult(
        result: MutableLiveData<List<ViceCourseRecord>?>,
        task: HttpTask
    ) {
        if (task.result.success) {
            offset.value = task.result.data.optJSONObject("ent").optInt("offset")
            hasMore.value = task.result.data.optJSONObject("ent").optBoolean("more")
            total.value = task.result.data.optJSONObject("ent").optInt("total")
            result.value = ViceCourseRecord.parse(task.result.data)

        } else {
            result.value = null
        }
    }

    /**
     * The returned LiveData stays empty until the request listener runs; the caller observes it to
     * get the page.
     */
    fun fetchRecords(): MutableLiveData<List<ViceCourseRecord>?> {
        val result = MutableLiveData<List<ViceCourseRecord>?>()
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/history/list")
            .putParam("offset", offset.value)
            .setListener { onFetchResult(result, it) }
            .build()
        return result
    }
}
