package cn.obvalia.picture.local

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.picture.R
import cn.obvalia.picture.databinding.ActivitySelectPicturesBinding
import cn.obvalia.picture.model.SelectLocalPictureOption
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppStoragePaths
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CustomAdapt
import java.io.File
import java.io.IOException
import java.util.UUID

@Route(
    path = "/image_select/activity/select/picture",
    name = "选择本地图片，返回值{\"pics\":ArrayList<com.obvalia.talk.baseui.picture.modelPicture>}"
)
class SelectLocalPicturesActivity: BaseBindingActivity<RendaVelViewModel, ActivitySelectPicturesBinding>(),
    CustomAdapt,
    SelectLocalCallback {
    private var converting = false

    /**
     * Marked required, but a null value after injection is replaced in initData rather than
     * rejected.
     */
    @Autowired(desc = "选择图片设置，必填项", name = "option")
    @JvmField
    var mOption: SelectLocalPictureOption? = null
    @Autowired(desc = "需要申请权限时，说明选择图片的目的", name = "permission_message")
    @JvmField
    var permissionMessage: String? = null

    override fun getLayoutResId(): Int = R.layout.activity_select_pictures

    override val baseSizeInDP: Float
        get() = sizeInDp

    companion object {
        /**
         * Opens the picker for [requestCode] with [option] (the "option" extra the route injection
         * reads); a kDefault pick comes back as the "pics" extra.
         */
        @JvmStatic
        fun launch(activity: Activity, option: SelectLocalPictureOption, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, SelectLocalPicturesActivity::class.java).putExtra("option", option),
                requestCode
            )
        }
    }

    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth
    }

    override fun isBaseOnWidth(): Boolean {
        return !isScreenLandscape
    }

    override fun getSizeInDp(): Float {
        return 375f
    }

    /**
     * Injection must run first. The legacy extras are read only when no "option" extra arrived, so
     * a passed option is never overwritten.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        if (mOption == null) {
            val option = SelectLocalPictureOption()
            mOption = option
            // For example, businessType 2 gives kInnerPhoto, while a missing extra reads as 0 and
            // falls to kDefault.
            when (intent?.getIntExtra("businessType", 0)) {
                1 -> {
                    option.mType = SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage
                }

                2 -> {
                    option.mType = SelectLocalPictureOption.PictureSelectType.kInnerPhoto
                }

                3 -> {
                    option.mType = SelectLocalPictureOption.PictureSelectType.kChatImage
                }

                else -> {
                    option.mType = SelectLocalPictureOption.PictureSelectType.kDefault
                }
            }
            // Absent extras keep these defaults: one picture, photo-only, image mode, no
            // whiteboard, camera shown, confirmation required.
            mOption?.mSelectCount = intent?.getIntExtra("selectCount", 1) ?: 1
            mOption?.bJustTakePhoto = intent?.getBooleanExtra("justTakePhoto", true) ?: true
            mOption?.bIsSelectImage = intent?.getBooleanExtra("isSelectImage", true) ?: true
            mOption?.bNeedBlankWhiteBoard = intent?.getBooleanExtra("needWhiteboard", false) ?: false
            mOption?.bShowCamera = intent?.getBooleanExtra("showCamera", true) ?: true
            mOption?.bNeedConfirmSelect = intent?.getBooleanExtra("needConfirmSelect", true) ?: true
        }
        return true
    }

    override fun initViews() {
        mBindingView
            .navigationBar.visibility = View.GONE
        // The cast to Fragment throws if the route does not resolve to a Fragment. The fragment
        // receives the same option object that drives the result handling below.
        val fragment =
            ARouter.getInstance().build("/image_select/fragment/select/picture")
                .withString("permission_message", permissionMessage)
                .withSerializable("option", mOption)
                .navigation() as Fragment
        // Only a fragment that is a SelectLocalCallbackContainer gets this activity as its
        // callback. Any other fragment never reaches onPicturesSelected.
        if (fragment is SelectLocalCallbackContainer) {
            fragment.setSelectLocalCallback(this)
        }
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                fragment
            )
            .commit()
    }

    override fun onSelectionCancelled2() {
        finish()
    }

    /**
     * An empty list skips both the event and the result, so the screen simply closes with nothing
     * delivered.
     */
    private fun handleSelectedPictures(pictures: ArrayList<Picture>) {
        if (pictures.isNotEmpty()) {
            // These three types report through EventBus instead of an activity result. kChatImage
            // falls into the else branch below and maps to kMessageImageSelected.
            if (mOption?.mType == SelectLocalPictureOption.PictureSelectType.kChatImage || mOption?.mType == SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage || mOption?.mType == SelectLocalPictureOption.PictureSelectType.kInnerPhoto) {
                val eventType = when (mOption!!.mType) {
                    SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage -> {
                        EventTypePicture.kPhotoAlbumAddImageSelected
                    }

                    SelectLocalPictureOption.PictureSelectType.kInnerPhoto -> {
                        EventTypePicture.kInnerPhotoSelected
                    }

                    else -> {
                        EventTypePicture.kMessageImageSelected
                    }
                }
                val paths = ArrayList<String>()
                for (picture in pictures) {
                    // A picture with a null path throws here, before any event is posted.
                    paths.add(picture.path!!)
                }
                val messageEvent = Event(eventType)
                messageEvent.setData(paths)
                EventBus.getDefault()
                    .post(messageEvent)
            } else {
                val data = Intent()
                data.putExtra("pics", pictures)
                // Used for kDefault (and any other type): the caller reads the Picture list from
                // the "pics" extra.
                activity?.setResult(Activity.RESULT_OK, data)
            }
        }
        activity?.finish()
    }

    override fun onPicturesSelected(pictures: ArrayList<Picture>) {
        if (converting) return
        val needConvert = pictures.any { it.path?.startsWith("content://") == true }
        if (!needConvert) {
            handleSelectedPictures(pictures)
            return
        }

        // Set before the coroutine starts so that a repeated confirm tap during the copy is
        // dropped.
        converting = true
        XCProgressHUD.show(this)
        lifecycleScope.launch {
            // Copy content:// media into app storage so callers get plain file paths
            val converted = withContext(Dispatchers.IO) {
                val created = ArrayList<File>()
                try {
                    // map keeps the original order. Entries that are already file paths pass
                    // through unchanged.
                    pictures.map { origin ->
                        if (origin.path?.startsWith("content://") != true) {
                            origin
                        } else {
                            val uri = Uri.parse(origin.path)
                            // The thumbnail field falls back as the MIME source because converted
                            // pictures store their MIME type there (see below).
                            val mimeType = contentResolver.getType(uri) ?: origin.thumbnail
                            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                                ?: if (mimeType?.startsWith("video/") == true) "mp4" else "jpg"
                            val outputFile = File(
                                AppStoragePaths.getPictureDir(),
                                "pick_${UUID.randomUUID()}.${extension}"
                            )
                            // The file is recorded before the save so that a partially written
                            // file is also removed on failure.
                            created.add(outputFile)
                            // The converted Picture points at the copied file and carries the MIME
                            // type in thumbnail.
                            if (MediaFiles.saveMediaFromUri(applicationContext, uri, outputFile.absolutePath)) {
                                Picture(outputFile.absolutePath).apply {
                                    thumbnail = mimeType
                                }
                            } else {
                                // A failed save aborts the whole list through the catch below. The
                                // result is all-or-nothing.
                                throw IOException("Cannot read selected media")
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Every file created so far is deleted, including ones that copied
                    // successfully, and null signals failure.
                    created.forEach { it.delete() }
                    null
                }
            }

            // Runs back on the lifecycle scope after the IO block, so the flag and the HUD are
            // reset before either outcome.
            converting = false
            XCProgressHUD.dismiss(this@SelectLocalPicturesActivity)
            if (converted != null) {
                handleSelectedPictures(ArrayList(converted))
            } else {
                // On failure the user stays on the picker. Confirm buttons on
                // SelectLocalPictureFragment instances are re-enabled so they can retry.
                RendavelToastUtils.showShortRes(R.string.select_picture_failed)
                supportFragmentManager.fragments.filterIsInstance<SelectLocalPictureFragment>()
                    .forEach { it.enableConfirmButton() }
            }
        }
    }

    /**
     * A preview request is treated as a failure: it shows the same toast and closes the picker.
     */
    override fun onPreviewRequested() {
        RendavelToastUtils.showShortRes(R.string.select_picture_failed)
        finish()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment receives each result, whatever its request code. This lets the
        // hosted picker handle camera or permission returns itself.
        supportFragmentManager.fragments
            .forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
    }
}
