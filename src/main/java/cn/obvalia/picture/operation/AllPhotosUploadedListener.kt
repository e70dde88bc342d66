/*
 * A callback that receives the JSON array of all uploaded photos once a batch finishes.
 */
package cn.obvalia.picture.operation

import org.json.JSONArray

interface AllPhotosUploadedListener {
    fun onAllPhotosUploaded(photos: JSONArray)
}
