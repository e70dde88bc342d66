/*
 * Sends a JSON array of photo infos to the photo add endpoint and reports the outcome to an
 * optional OnAddPhoto.
 */
package cn.obvalia.talk.module.homepage.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray

object PhotoOperation {

    /**
     * With a null callback the result is ignored; a failure passes the result's error message to
     * onFailure.
     */
    private fun onPhotoAddResult(photo: OnAddPhoto?, task: HttpTask) {
        val curResult = task.result
        if (curResult.isSuccess) {
            photo?.onSuccess()
        } else {
            photo?.onFailure(curResult.errMsg())
        }
    }

    /**
     * 添加照片
     */
    fun addPhoto(
        owner: LifecycleOwner?,
        array: JSONArray?,
        photo: OnAddPhoto?
    ) {
        HttpTaskBuilder("/media/photo/add")
            .addParam("infos", array)
            .setLifecycleOwner(owner)
            .setListener { task -> onPhotoAddResult(photo, task) }
            .execute()
    }
}
