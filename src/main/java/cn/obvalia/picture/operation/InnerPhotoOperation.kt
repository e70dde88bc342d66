/*
 * Uploads a list of photos strictly one after another. Each step handles photos[index] and then
 * calls uploadPhotos again with index + 1, either directly or from the network callback. Every
 * step appends a JSON entry to the shared uploadedPhotos array. The last step dismisses the dialog
 * or HUD and hands the array to the list listener. A failed upload stops the chain with a toast,
 * and the listener is never called. The companion prepares photos by compressing source files and
 * writing thumbnails, and can delete those files again.
 */
package cn.obvalia.picture.operation

import android.app.Activity
import android.text.TextUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.weldalor.im.picture.PictureMessageTask
import com.obvalia.account.image.InnerPhoto
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.dialog.LoadingDialog
import com.obvalia.talk.baseservice.file.RendavelPhotoUploader
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.storage.AppStoragePaths
import org.json.JSONArray
import org.json.JSONException
import java.io.File

class InnerPhotoOperation {

    /**
     * Shared across the recursive calls of one run, so each step's entry lands in the same array.
     */
    private var uploadedPhotos: JSONArray = JSONArray()

    fun uploadPhotos(tag: Any?, activity: Activity?, uploadOriginal: Boolean, photos: ArrayList<InnerPhoto>, index: Int, needRefrashUploadedPhotos: Boolean,
                     loadingDialog: LoadingDialog?, listener: ListPhotoUploadListener?) {
        // An empty list reports an empty array at once, without touching the progress dialog or
        // HUD.
        if (photos.isEmpty()) {
            if (null != listener) {
                listener.onPhotosUploaded(JSONArray())
            }

            return
        }

        // Only the first call of a run may reset the array; every recursive call passes true, so
        // earlier entries are kept.
        if (!needRefrashUploadedPhotos) {
            uploadedPhotos = JSONArray()
        }

        // index must lie within 0 until photos.size, or this lookup throws.
        val photo = photos[index]

        // The progress text is 1-based: index 2 in a list of 5 shows "3 / 5".
        activity?.let {
            if (loadingDialog == null) {
                XCProgressHUD.updateMessage(activity, activity.getString(R.string.K0, "${index + 1} / ${photos.size}"))
            } else {
                loadingDialog.setMessage(activity.getString(R.string.K0, "${index + 1} / ${photos.size}"))
            }
        }

        // A local photo continues only inside the upload callback, so the next upload starts after
        // the previous one has answered.
        if (photo.isLocal) {
            uploadPhoto(tag, index, uploadOriginal, photo, object : OnePhotoUploadListener {
                override fun onPhotoUploaded(index: Int, innerPhoto: InnerPhoto) {
                    try {
                        uploadedPhotos.put(innerPhoto.toJson())

                        // For 3 photos, index 0 and index 1 recurse, and index 2 finishes the run.
                        if (photos.size > index + 1) {
                            uploadPhotos(tag, activity, uploadOriginal, photos, index + 1, true, loadingDialog, listener)
                        } else {
                            if (loadingDialog == null) {
                                activity?.let {
                                    XCProgressHUD.dismiss(activity)
                                }
                            } else {
                                loadingDialog.dismiss()
                            }

                            if (null != listener) {
                                listener.onPhotosUploaded(uploadedPhotos)
                            }
                        }
                    } catch (ignored: JSONException) {

                    }

                }

                // The failure path neither recurses nor calls the listener, so the remaining
                // photos are not uploaded; the toast shows the 1-based position and the server
                // message.
                override fun onPhotoUploadFailed(index: Int, msg: String) {
                    if (loadingDialog == null) {
                        activity?.let {
                            XCProgressHUD.dismiss(activity)
                        }
                    } else {
                        loadingDialog.dismiss()
                    }

                    activity?.let {
                        RendavelToastUtils.showLongToast(activity.getString(R.string.R, index + 1, msg))
                    }
                }
            })
        } else {
            // already uploaded, keep it as it is
            try {
                uploadedPhotos.put(photo.toJson())
            } catch (ignored: JSONException) {

            } finally {
                // Because this sits in finally, the chain advances even when toJson or put throws.
                if (photos.size > index + 1) {
                    uploadPhotos(tag, activity, uploadOriginal, photos, index + 1, true, loadingDialog, listener)
                } else {
                    // This branch dismisses the loadingDialog when given, otherwise the HUD.
                    if (loadingDialog == null) {
                        activity?.let {
                            XCProgressHUD.dismiss(activity)
                        }
                    } else {
                        loadingDialog.dismiss()
                    }

                    if (null != listener) {
                        listener.onPhotosUploaded(uploadedPhotos)
                    }
                }
            }

        }
    }


    /**
     * Sends the origin file as a single multipart part named "data" with type image/jpeg and an
     * empty parameter map. A non-local photo is reported back immediately and unchanged.
     */
    fun uploadPhoto(tag: Any?, index: Int, uploadOriginal: Boolean, photo: InnerPhoto, listener: OnePhotoUploadListener?) {
        if (photo.isLocal) {
            val uploader = RendavelPhotoUploader()
            val params = HashMap<String, String>()
            val files = ArrayList<HttpEngine.UploadFile>()
            files.add(HttpEngine.UploadFile(File(photo.origin), "data", "image/jpeg"))
            uploader.upload(uploadOriginal, params, files) { handleUploadResult(tag, listener, index, it) }
        } else {
            listener?.onPhotoUploaded(index, photo)
        }
    }

    /**
     * On success, a new photo is built from the "tiny" and "origin" objects in the response; a
     * missing object yields an empty string for that field.
     */
    private fun handleUploadResult(tag: Any?, listener: OnePhotoUploadListener?, index: Int, task: HttpTask) {
        if (task.result.success) {
            val tiny = task.result.data.optJSONObject("tiny")
            val origin = task.result.data.optJSONObject("origin")
            // with a tag the "url" fields are used, otherwise the "uri" fields
            val photo: InnerPhoto = if (null != tag) {
                InnerPhoto(tiny?.optString("url") ?: "", origin?.optString("url") ?: "", false)
            } else {
                InnerPhoto(tiny?.optString("uri") ?: "", origin?.optString("uri") ?: "", false)
            }

            listener?.onPhotoUploaded(index, photo)
        } else {
            listener?.onPhotoUploadFailed(index, task.result.errorMessage)
        }
    }

    companion object {

        /**
         * Removes both the origin and tiny files; the delete results are not checked.
         */
        private fun deletePhotoFiles(photo: InnerPhoto) {
            File(photo.origin).delete()
            File(photo.tiny).delete()
        }

        /**
         * Compresses each non-empty path into the export directory. The compressed file is named
         * exportDir plus the current milliseconds, for example exportDir + "123", and its
         * thumbnail adds "thumb", giving exportDir + "123thumb". The first failed compression or
         * thumbnail stops the loop, and the photos built so far are returned. A null or empty list
         * gives an empty result.
         */
        fun createInnerPhotos(list: ArrayList<String>?): ArrayList<InnerPhoto> {
            val photos = ArrayList<InnerPhoto>()

            if (list != null && !list.isEmpty()) {
                for (filePath in list) {
                    if (TextUtils.isEmpty(filePath)) {
                        continue
                    }
                    val timestamp = System.currentTimeMillis()
                    val compressedPath = AppStoragePaths.exportDir + timestamp
                    val compressedFile = File(compressedPath)
                    if (!BitmapUtil.scaleFileToJpeg(File(filePath), compressedFile, BitmapUtil.maxSize)) {
                        break
                    }

                    val thumbnailPath = compressedPath + "thumb"
                    if (!PictureMessageTask.saveThumbnail(BaseApp.getApplication(), File(compressedPath), File(thumbnailPath))) {
                        break
                    }

                    // The thumbnail path goes in first, then the compressed path.
                    photos.add(InnerPhoto(thumbnailPath, compressedPath))
                }
            }

            return photos
        }

        fun deleteAll(innerPhotos: ArrayList<InnerPhoto>) {
            for (photo in innerPhotos) {
                deletePhotoFiles(photo)
            }
        }

    }
}
