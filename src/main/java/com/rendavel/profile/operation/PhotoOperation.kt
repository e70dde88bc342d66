/*
 * Sends a JSON array of photo entries to the photo add endpoint and reports the outcome to an
 * optional OnAddPhoto callback. The request is tied to the given lifecycle owner, and its listener
 * passes the finished task to handleAddPhotoResult.
 */
package com.rendavel.profile.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray

object PhotoOperation {


    private fun handleAddPhotoResult(
        photo: OnAddPhoto?,
        task: HttpTask
    ) {
        // With a null callback the result is dropped without any notice.
        if (task.result.success) {
            photo?.onSuccess()
        } else {
            photo?.onFailure(task.result.errorMessage)
        }
    }

    fun addPhotos(
        owner: LifecycleOwner,
        array: JSONArray,
        photo: OnAddPhoto?
    ) {
        HttpTaskBuilder("/media/photo/add")
            .putParam("infos", array)
            .setLifecycleOwner(owner)
            .setListener { task ->
                handleAddPhotoResult(photo, task)
            }.build()
    }
}
