/*
 * Exposes picture features as an ARouter service. Opening the big-picture screen goes through a
 * route and returns its result to the calling Activity by request code. Creating, releasing and
 * uploading InnerPhoto items is handed to InnerPhotoOperation, and its listener interface and
 * callbacks are adapted to Kotlin function types.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import cn.obvalia.picture.operation.InnerPhotoOperation
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.image.InnerPhoto
import com.obvalia.talk.baseservice.dialog.LoadingDialog
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.service.PictureService
import org.json.JSONArray

@Route(path = "/talk/service/picture", name = "PictureModule对外提供的接口")
class PictureServiceImpl : PictureService {
    override fun init(context: Context) {
    }

    override fun showBigPicture(context: Context, pictures: ArrayList<Picture>, selectedPictures: ArrayList<Picture>?,
                   option: ShowBigPictureOption?, requestCode: Int) {
        // The options and both picture lists travel as Serializable extras. context must be an
        // Activity, because the cast throws ClassCastException otherwise. Passing requestCode
        // starts the screen for a result.
        ARouter.getInstance().build("/image_select/picture/show/big")
                .withSerializable("options", option)
                .withSerializable("pictures", pictures)
                .withSerializable("selectedPictures", selectedPictures)
                .navigation(context as Activity, requestCode)
    }

    override fun createLocalInnerPhotos(selectedPictures: ArrayList<String>): ArrayList<InnerPhoto> {
        return InnerPhotoOperation.createLocalInnerPhotos(selectedPictures)
    }

    override fun releaseLocalInnerPhotos(selectedPictures: ArrayList<InnerPhoto>) {
        InnerPhotoOperation.releaseLocalInnerPhotos(selectedPictures)
    }

    override fun uploadOneInnerPhoto(target: Any?, photo: InnerPhoto, listener: (Int, InnerPhoto) -> Unit, onError: ((Int, String) -> Unit)?) {
        // Each result is passed on with the index that InnerPhotoOperation reports.
        InnerPhotoOperation.uploadOneInnerPhoto(target, photo, object : InnerPhotoOperation.OnePhotoUploadListener {
            override fun onUploadSuccess(index: Int, innerPhoto: InnerPhoto) {
                listener.invoke(index, innerPhoto)
            }

            override fun onUploadFailure(index: Int, msg: String) {
                // Failures reach the caller only when onError is non-null; otherwise they are
                // dropped.
                onError?.invoke(index, msg)
            }
        })
    }

    override fun uploadInnerPhotos(activity: Activity, inPhotos: ArrayList<InnerPhoto>, target: Any?,
                   dialog: LoadingDialog?, listener: (JSONArray) -> Unit) {
        // The leading 0 and the false flag are fixed for every call. The JSONArray that the
        // operation delivers is forwarded unchanged through invokeListener.
        InnerPhotoOperation.uploadInnerPhotos(0, activity, inPhotos, target, false, dialog
        ) { array ->
            invokeListener(listener, array)
        }
    }

    private fun invokeListener(listener: (JSONArray) -> Unit, array: JSONArray) {
        listener(array)
    }
}
