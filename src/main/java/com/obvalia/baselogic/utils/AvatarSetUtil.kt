/*
 * Drives avatar selection for one activity. A click on the bound view opens the local picture
 * picker, the picked image is cropped, and the result can be uploaded. The host must forward its
 * activity results to handleActivityResult. A pick goes to onPictureSelected, which crops a
 * content Uri with UCrop; given only a path, it may instead offer a choice between the system crop
 * action and UCrop. Both crop routes write into clippedFile, which getCroppedBitmap decodes and
 * uploadAvatar sends. The account task answers through onResult, which closes the progress HUD and
 * forwards the result to the listener.
 */
package com.obvalia.baselogic.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCEditSheet.Item
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.account.AccountTask
import com.obvalia.account.callback.AccountTaskCallbackBase
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.TKLog
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.Util
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.file.FileIo
import com.obvalia.utils.storage.AppStoragePaths
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * 头像设置工具
 */
class AvatarSetUtil(activity: Activity, listener: AvatarSetListener) : AccountTaskCallbackBase,
    View.OnClickListener {

    /**
     * onSelectStarted fires right after the picker is launched. onUploadResult relays the account
     * task's result unchanged.
     */
    interface AvatarSetListener {
        fun onSelectStarted()

        //上传或者服务器端更新结果回调
        fun onUploadResult(succ: Boolean, return_json: String?)
    }

    private val listener: AvatarSetListener
    private val activity: Activity
    /**
     * Crop output shared by both crop routes. It is created lazily under the video directory path
     * and deleted before each crop.
     */
    private var clippedFile: File? = null
    /**
     * Copy of the source image that is handed to the system crop action; it is deleted once that
     * crop returns OK.
     */
    private var inputFile: File? = null
    private var view: View? = null
    /**
     * Never set to true inside this class, so the system crop sheet in cropSourcePath is reached
     * only if this becomes true.
     */
    private var cropEnabled = false
    private var autoUpload = true

    init {
        this.activity = activity
        this.listener = listener
    }

    /**
     * Clicks are ignored until bindView has stored a view, and only that view reacts. The
     * analytics event is reported before the picker opens.
     */
    override fun onClick(v: View?) {
        if (null == view) {
            return
        }
        if (view == v) {
            UMAnalyticsHelper.reportBuriedEvent(
                activity,
                false,
                2,
                Util.toJsonString(),
                "1.2_A512436_page.2_Default_area.2_A512438_ele"
            )
            openPictureSelector()
        }
    }

    private fun openPictureSelector() {
        //隐藏软键盘
        AndroidPlatformUtil.hideKeyboardForActivity(activity)

        // handleActivityResult matches this request code to route the pick result. The camera
        // entry is hidden, and the permission explanation is filled in only for Chinese locales;
        // other locales pass an empty message.
        val builder = LocalPictureSelectUtils.Builder()
        builder.setRequestCode(126435)
        builder.setShowCamera(false)

        var tipText = ""
        if (AndroidPlatformUtil.isChineseLanguage()) {
            tipText = "用于拍照或者选择图片作为头像上传"
        }
        builder.setPermissionMessage(tipText)

        LocalPictureSelectUtils.startPicker(activity, builder)

        listener.onSelectStarted()
    }

    /**
     * Called back by the account task that uploadAvatar starts. The HUD shown there is dismissed
     * before the listener hears the outcome.
     */
    override fun onResult(succ: Boolean, return_json: String?) {
        XCProgressHUD.dismiss(activity)
        listener.onUploadResult(succ, return_json)
    }

    /**
     * Decodes the crop output with rotation applied, using the same 800 bound as the crop size.
     * Returns null while no crop file exists.
     */
    fun getCroppedBitmap(): Bitmap? {
        return if (null != clippedFile && clippedFile!!.exists()) {
            BitmapUtil.decodeFileRotated(clippedFile!!.path, 800)
        } else {
            null
        }
    }

    /**
     * UCrop route: a forced 1:1 crop capped at 800x800 pixels, written to clippedFile. Its result
     * returns under UCrop.REQUEST_CROP.
     */
    private fun cropImage(uri: Uri) {
        if (null == clippedFile) {
            clippedFile = File("${AppStoragePaths.getVideoDir()}.clipped")
        }
        //防止前面没有正常删除掉，导致crop失败的异常问题
        clippedFile?.delete()
        UCrop.of(uri, Uri.fromFile(clippedFile))
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(800, 800)
            .start(activity)
    }

    private fun cropSourcePath(source_path: String) {
        var uri: Uri? = null
        // Paths under the download directory become file Uris directly, and any other path is
        // resolved to a content Uri through BitmapUtil. If the download directory is null, the
        // "invalid" string is matched instead.
        val dir: String? = AppStoragePaths.getDownloadDir() ?: "invalid"
        if (source_path.contains(dir ?: "")) {
            uri = Uri.fromFile(File(source_path))
        } else {
            uri = BitmapUtil.getImageUriByPath(activity, source_path)!!
        }
        // The system crop is offered only if some activity handles this action and cropEnabled is
        // true. The sheet's two items carry ids 1 and 2, which handleCropChoice receives as its
        // index.
        val intent = Intent("com.android.camera.action.CROP")
        val activities =
            AndroidPlatformUtil.queryIntentActivitiesCompat(activity.packageManager, intent)
        if (!activities.isEmpty() && cropEnabled) {
            //check if can clip, have system clip feature on phone?
            if (null == clippedFile) {
                clippedFile = File("${AppStoragePaths.getVideoDir()}.clipped")
            }
            //防止前面没有正常删除掉，导致crop失败的异常问题
            clippedFile?.delete()
            val items = java.util.ArrayList<Item>()
            items.add(Item(1, "Channel one"))
            items.add(Item(2, "Channel two"))
            val cropUri = uri
            val cropIntent = intent
            XCEditSheet.show(
                activity,
                null,
                items
            ) { index ->
                handleCropChoice(this, cropUri, source_path, cropIntent, index)
            }
        } else {
            //if can not, clip by myself
            cropImage(uri!!)
        }
    }

    /**
     * Returns true when it consumed the result, and every handled case requires RESULT_OK. The
     * picker's code parses the pick. UCrop's code and the system-crop code both upload when
     * autoUpload is on, and the system-crop branch also deletes the copied input. Cancels and
     * unknown codes return false so the host can handle them.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK && 126435 == requestCode) {
            LocalPictureSelectUtils.parsePickResult(data) { mUris, mPaths ->
                onPictureSelected(this, mUris, mPaths)
            }
            return true
        } else if (resultCode == Activity.RESULT_OK && UCrop.REQUEST_CROP == requestCode) {
            if (autoUpload) {
                uploadAvatar()
            }
            return true
        } else if (resultCode == Activity.RESULT_OK && 126434 == requestCode) {
            inputFile?.delete()
            if (autoUpload) {
                uploadAvatar()
            }
            return true
        }
        return false
    }

    /**
     * Whether a cropped picture goes up at once (the default) or waits for uploadAvatar().
     */
    fun setAutoUpload(enabled: Boolean) {
        autoUpload = enabled
    }

    fun bindView(view: View) {
        this.view = view
        view.setOnClickListener(this)
    }

    /**
     * Passes the crop file path to the account task, or an empty string when no crop file was ever
     * created, with this object as the callback.
     */
    fun uploadAvatar() {
        XCProgressHUD.show(activity)
        val accountTask: AccountTask = AccountHelper.getAccountTask()
        accountTask.checkPhoneExist(clippedFile?.absolutePath ?: "", this)
    }

    companion object {
        /**
         * Only the first picked item is used, and a Uri takes precedence over a path. If both are
         * missing or empty, nothing happens.
         */
        private fun onPictureSelected(
            thiz: AvatarSetUtil,
            mUris: List<Uri>?,
            mPaths: List<String?>?
        ) {
            val uri: Uri? = mUris?.getOrNull(0)
            val path: String? = mPaths?.getOrNull(0)
            if (null != uri) {
                thiz.cropImage(uri)
            } else if (!TextUtils.isEmpty(path)) {
                thiz.cropSourcePath(path!!)
            }
        }

        private fun handleCropChoice(
            thiz: AvatarSetUtil,
            uri: Uri?,
            source_path: String,
            intent: Intent,
            index: Int
        ) {
            // Index 1 copies the source into inputFile: a file copy for download-directory paths,
            // a stream copy from the Uri otherwise. It then asks the system crop action for a
            // 150x150 square JPEG written to clippedFile.
            if (1 == index) {
                //单独处理文件(拷贝)
                if (null == thiz.inputFile) {
                    thiz.inputFile = File("${AppStoragePaths.getVideoDir()}.input")
                }
                val inputFile = thiz.inputFile
                if (null != inputFile) {
                    if (source_path.contains(AppStoragePaths.getDownloadDir() ?: "invalid")) {
                        FileIo.copyFileTo(File(source_path), inputFile)
                    } else {
                        FileIo.writeStreamToFile(
                            thiz.activity.getContentResolver().openInputStream(uri!!),
                            inputFile
                        )
                    }
                    if (inputFile.exists()) {
                        var inputUri: Uri?
                        if (AndroidPlatformUtil.isSdkAtLeast(
                                24
                            )
                        ) {
                            inputUri = FileProvider.getUriForFile(
                                thiz.activity,
                                thiz.activity.packageName + ".fileProvider",
                                thiz.inputFile!!
                            )
                        } else {
                            inputUri = Uri.fromFile(thiz.inputFile)
                        }
                        intent.setDataAndType(inputUri, "image/*")
                        intent.putExtra("crop", "true")
                        intent.putExtra("aspectX", 1)
                        intent.putExtra("aspectY", 1)
                        intent.putExtra("scale", true)
                        intent.putExtra("outputX", 150)
                        intent.putExtra("outputY", 150)
                        intent.putExtra("output", Uri.fromFile(thiz.clippedFile))
                        intent.putExtra(
                            "outputFormat",
                            Bitmap.CompressFormat.JPEG
                        )
                        intent.putExtra("return-data", false)
                        LogEx.error("use default avatar crop")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // The result comes back under the system-crop request code that
                        // handleActivityResult checks.
                        thiz.activity.startActivityForResult(
                            intent,
                            126434
                        )
                    } else {
                        // If the copy produced no file, the crop is skipped; a monitor message is
                        // logged and a long toast is shown.
                        TKLog.monitorMessage(
                            "ImageCrop",
                            "Input file not exists!!!"
                        )
                        RendavelToastUtils.showLongToast(thiz.activity.getString(R.string.J0))
                    }
                } else {
                    TKLog.monitorMessage("ImageCrop", "Input file not exists!!!")
                    RendavelToastUtils.showLongToast(thiz.activity.getString(R.string.J0))
                }
            } else if (2 == index) {
                //在原Uri上produce
                UCrop.of(uri!!, Uri.fromFile(thiz.clippedFile))
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(800, 800)
                    .start(thiz.activity)
            }
        }
    }
}
