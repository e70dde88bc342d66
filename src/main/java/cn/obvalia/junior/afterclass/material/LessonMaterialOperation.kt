/*
 * Fetches the teaching material for a course id and reports it through a two-method callback
 * interface. getLessonMaterial builds the HTTP task tied to an optional lifecycle owner. Its
 * listener hands the finished task to handleResult, which parses the "book" field into
 * LessonMaterialInformation or reports the error message.
 */
package cn.obvalia.junior.afterclass.material

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * @Description 教材资料操作
 *
 */
object LessonMaterialOperation {
    interface OnGetLessonMaterialInformation {
        fun onSuccess(information: LessonMaterialInformation?)
        fun onFailure(msg: String?)
    }

    /**
     * The "book" field holds JSON text that is parsed a second time. A missing ent or an empty
     * book yields onSuccess(null), not a failure, and a null callback means the result is dropped.
     */
    private fun handleResult(information: OnGetLessonMaterialInformation?, task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.optString("book").apply {
                if (!this.isNullOrEmpty()) {
                    information?.onSuccess(LessonMaterialInformation.parse(JSONObject(this)))
                } else {
                    information?.onSuccess(null)
                }
            }
        } else {
            information?.onFailure(task.result.errorMessage)
        }
    }

    fun getLessonMaterial(
            owner: LifecycleOwner?,
            cid: Long,
            callback: OnGetLessonMaterialInformation?
    ) {
        HttpTaskBuilder("/ugc/curriculum/coursewarex/book/get")
                .putParam("cid", cid)
                .setLifecycleOwner(owner)
                .setListener { handleResult(callback, it) }
                .build()
    }
}
