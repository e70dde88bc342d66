/*
 * Per-photo callbacks carrying the photo's list index, plus either the resulting photo or an error
 * message.
 */
package cn.obvalia.picture.operation

import com.obvalia.account.image.InnerPhoto

interface OnePhotoUploadListener {
    fun onPhotoUploaded(index: Int, innerPhoto: InnerPhoto)
    fun onPhotoUploadFailed(index: Int, msg: String)
}
