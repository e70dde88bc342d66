/*
 * View model that fetches a courseware's book and publishes it through two LiveData streams:
 * information for parsed material and error for failure messages. The reply's ent.book field is
 * itself a JSON string, which is parsed a second time into LessonMaterialInformation. The activity
 * calls fetchBook once and observes both streams.
 */
package cn.obvalia.junior.afterclass.material

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONObject

class LessonMaterialViewModel : RendaVelViewModel() {
    private val informationData = MutableLiveData<LessonMaterialInformation?>()
    val information: LiveData<LessonMaterialInformation?> = informationData
    private val errorData = MutableLiveData<String?>()
    val error: LiveData<String?> = errorData


    /**
     * Success with a non-empty book posts the parsed information. Success with "ent" or "book"
     * missing or empty posts null. Failure posts the error message and leaves information
     * unchanged. setValue requires the main thread, so this depends on the listener running there.
     */
    private fun onBookResponse(model: LessonMaterialViewModel, task: HttpTask) {
        val result = task.result
        if (result.success) {
            val jsonData = result.data
            val entJson = jsonData.optJSONObject("ent")
            val bookJson = entJson?.optString("book")
            val content = bookJson
            if (!TextUtils.isEmpty(content)) {
                val information = LessonMaterialInformation.parse(JSONObject(content))
                model.informationData.setValue(information)
            } else {
                model.informationData.setValue(null)
            }
        } else {
            model.errorData.setValue(result.errorMessage)
        }
    }

    /**
     * The task is tied to the view model's lifecycle owner, and the response is routed to
     * onBookResponse with this model.
     */
    fun fetchBook(courseWareId: Long) {
        HttpTaskBuilder("/ugc/curriculum/coursewarex/book/get")
            .putParam("cid", courseWareId)
            .setLifecycleOwner(getLifeCycleOwner())
            .setListener {
                onBookResponse(this, it)
            }
            .build()
    }
}
