/*
 * Collects upload settings through chained setters, then runs them through a fresh
 * InnerPhotoOperation. The activity can only be supplied through the constructor. A finished batch
 * is reported to both optional listeners.
 */
package cn.obvalia.picture.operation

import android.app.Activity
import com.obvalia.account.image.InnerPhoto
import com.obvalia.talk.baseservice.dialog.LoadingDialog
import org.json.JSONArray

class UploadBuilder {
    private var tag: Any? = null
    private var startIndex: Int = 0
    /**
     * Passed as needRefrashUploadedPhotos; it is false by default, so each run starts with an
     * empty result array.
     */
    private var keepExisting: Boolean = false
    private var loadingDialog: LoadingDialog? = null
    private var allPhotosListener: AllPhotosUploadedListener? = null
    private var listPhotoListener: ListPhotoUploadListener? = null
    private var uploadOriginal: Boolean = false
    private var photos: ArrayList<InnerPhoto> = ArrayList()
    private var activity: Activity? = null

    constructor()
    constructor(activity: Activity) {
        this.activity = activity
    }

    /**
     * Each call creates a new operation, so separate runs never share results. The wrapper
     * forwards the finished array to whichever of the two listeners is set, the all-photos
     * listener first.
     */
    fun upload() {
        val operation = InnerPhotoOperation()
        operation.uploadPhotos(tag, activity, uploadOriginal, photos,
                startIndex, keepExisting, loadingDialog,
                object : ListPhotoUploadListener {
                    override fun onPhotosUploaded(photos: JSONArray) {
                        allPhotosListener?.onAllPhotosUploaded(photos)
                        listPhotoListener?.onPhotosUploaded(photos)
                    }
                })
    }


    fun setAllPhotosListener(listener: AllPhotosUploadedListener?): UploadBuilder {
        allPhotosListener = listener
        return this
    }

    fun setPhoto(photo: InnerPhoto): UploadBuilder {
        // Replaces any earlier list with a new single-item list.
        photos = arrayListOf(photo)
        return this
    }

    fun setPhotos(photos: ArrayList<InnerPhoto>): UploadBuilder {
        this.photos = photos
        return this
    }

    fun setListPhotoListener(listener: ListPhotoUploadListener?): UploadBuilder {
        listPhotoListener = listener
        return this
    }

    fun setLoadingDialog(loadingDialog: LoadingDialog?): UploadBuilder {
        this.loadingDialog = loadingDialog
        return this
    }

    fun setUploadOriginal(uploadOriginal: Boolean): UploadBuilder {
        this.uploadOriginal = uploadOriginal
        return this
    }

    fun setTag(tag: Any?): UploadBuilder {
        this.tag = tag
        return this
    }
}
