/*
 * A callback that receives the JSON array of photos after the whole list has been handled.
 */
package cn.obvalia.picture.operation

import org.json.JSONArray

interface ListPhotoUploadListener {
    fun onPhotosUploaded(photos: JSONArray)
}
