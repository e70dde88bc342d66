package cn.obvalia.picture.component

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import cn.obvalia.picture.ShowBigPictureActivity
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.operation.InnerPhotoOperation
import cn.obvalia.picture.operation.ListPhotoUploadListener
import cn.obvalia.picture.operation.OnePhotoUploadListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.InnerPhoto
import com.obvalia.talk.baseservice.dialog.LoadingDialog
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.service.PictureService
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import java.io.File
import org.json.JSONArray

/**
 * The picture service of the picture module, /image_select/service/picture/operation (written: the
 * route table names it and no file of the tree holds it; the older cn.obvalia.talk.component one
 * serves another form of the interface under a route no table has). Local pictures become
 * InnerPhotos through InnerPhotoOperation (a scaled copy and its thumbnail), which are deleted again
 * when released or once uploaded; the big-picture viewer and the local picker are the module's own
 * screens.
 */
@Route(path = "/image_select/service/picture/operation", name = "PictureModule对外提供的接口")
class PictureServiceImpl : PictureService {
    override fun init(context: Context) {
    }

    /**
     * Opens the local picker for one picture, or up to nine with [multi]; the picked pictures come
     * back as InnerPhotos, handed on with the photo the caller gave (after [ocrCheck] passes them,
     * when given). Nothing picked hands on nothing.
     */
    override fun showPictureSelector(container: Any, multi: Boolean, photo: InnerPhoto,
                                     onSelected: (ArrayList<InnerPhoto>?, ArrayList<InnerPhoto>?) -> Unit,
                                     ocrCheck: ((ArrayList<InnerPhoto>, ((Boolean, Boolean) -> Unit)) -> Unit)?) {
        val activity = (container as? Fragment)?.activity ?: container as? Activity ?: return
        val option = SelectLocalPictureOption()
        option.mType = SelectLocalPictureOption.PictureSelectType.kInnerPhoto
        option.mSelectCount = if (multi) 9 else 1
        EventBus.getDefault().register(object {
            @Suppress("unused")
            fun onEventMainThread(event: Event) {
                if (event.type != EventTypePicture.kInnerPhotoSelected) {
                    return
                }
                EventBus.getDefault().unregister(this)
                @Suppress("UNCHECKED_CAST")
                val photos = importPictures(ArrayList(event.data as List<String>))
                if (ocrCheck == null) {
                    onSelected(photos, arrayListOf(photo))
                } else {
                    ocrCheck(photos) { passed, _ ->
                        if (passed) onSelected(photos, arrayListOf(photo)) else releasePictures(photos)
                    }
                }
            }
        })
        ARouter.getInstance().build("/image_select/activity/select/picture")
            .withSerializable("option", option)
            .navigation(activity)
    }

    /** One local photo sent to the server (as InnerPhotoOperation sends a list's); a photo of the server's is handed on as it is. */
    override fun uploadPhoto(tag: Any?, uploadOriginal: Boolean, photo: InnerPhoto,
                             onUploaded: (Int, InnerPhoto) -> Unit, onFailed: (Int, String) -> Unit) {
        InnerPhotoOperation().uploadPhoto(tag, 0, uploadOriginal, photo, object : OnePhotoUploadListener {
            override fun onPhotoUploaded(index: Int, innerPhoto: InnerPhoto) = onUploaded(index, innerPhoto)

            override fun onPhotoUploadFailed(index: Int, msg: String) = onFailed(index, msg)
        })
    }

    /** The photos sent as InnerPhotoOperation sends a list (from the first, not the originals); photos of the server's are handed on as they are. */
    override fun uploadPhotos(tag: Any?, activity: Activity, photos: ArrayList<InnerPhoto>, loadingDialog: LoadingDialog?,
                              onUploaded: (JSONArray) -> Unit) {
        InnerPhotoOperation().uploadPhotos(tag, activity, false, photos, 0, false, loadingDialog, object : ListPhotoUploadListener {
            override fun onPhotosUploaded(photos: JSONArray) = onUploaded(photos)
        })
    }

    /** The photos that can still be shown: placeholders and local copies whose file is gone drop out. */
    override fun filterPictures(photos: ArrayList<InnerPhoto>): ArrayList<InnerPhoto> {
        return photos.filterTo(ArrayList()) { !it.isPlaceholder && (!it.isLocal || File(it.origin).exists()) }
    }

    /** The photos are kept by the server now: their local copies go (as recyclePhotos). */
    override fun savePictures(pictures: ArrayList<InnerPhoto>) {
        recyclePhotos(pictures)
    }

    /**
     * Shows the choices [contents] in a list dialog over [activity] (the loading dialog, if one
     * shows, is dismissed first); [onResult] gets the index chosen, or null when it is cancelled.
     */
    override fun showPictureDialog(host: Any, activity: Activity, contents: ArrayList<CharSequence>,
                                   loadingDialog: LoadingDialog, onResult: (Int?) -> Unit) {
        loadingDialog.dismiss()
        AlertDialog.Builder(activity)
            .setItems(contents.toTypedArray()) { _, which -> onResult(which) }
            .setOnCancelListener { onResult(null) }
            .show()
    }

    override fun importPictures(paths: ArrayList<String>): ArrayList<InnerPhoto> {
        return InnerPhotoOperation.createInnerPhotos(paths)
    }

    override fun releasePictures(photos: ArrayList<InnerPhoto>) {
        InnerPhotoOperation.deleteAll(photos.filterTo(ArrayList()) { it.isLocal && !it.isPlaceholder })
    }

    override fun recyclePhotos(photos: ArrayList<InnerPhoto>) {
        releasePictures(photos)
    }

    /** Opens the big-picture viewer; [position] is the request code its result comes back under. */
    override fun showBigPictures(context: Context, photos: ArrayList<Picture>, selectedPhotos: ArrayList<Picture>?,
                                 option: ShowBigPictureOption, position: Int) {
        ShowBigPictureActivity.launch(context, photos, selectedPhotos, option, position)
    }
}
