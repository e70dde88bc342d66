/*
 * Drives picking, cropping and uploading a profile picture for one Activity. A click on the bound
 * view opens a single-picture selector. The host must forward its onActivityResult here, and the
 * returned picture is cropped with UCrop, or, when a system crop activity resolves and showSheet
 * is set, through a sheet that offers that activity or UCrop. Both crop paths write into
 * clippedFile, which upload hands to the account task. onFinished then dismisses the progress HUD
 * and reports to the listener, and getCroppedBitmap reads the same file back.
 */
package com.belrano.baselogic.utils

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.core.content.FileProvider

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.AppHelper
import com.obvalia.account.SetAvatarTask
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.Util
import com.obvalia.log.TKLog
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.FileEx
import com.obvalia.utils.LogEx
import com.obvalia.utils.PathManager
import com.obvalia.utils.toast.ToastUtil
import com.yalantis.ucrop.UCrop

import java.io.File

/**
 * 用于设置用户头像的工具类
 *
 */
class AvatarSetUtil(private val activity: Activity, private val listener: AvatarSetListener) :
    SetAvatarTask.OnSetAvatarFinishListener, View.OnClickListener {
    // 是否显示自选切图方式
    private var showSheet = false

    // 点击头像的入口控件
    private var boundView: View? = null

    // 参与切图的源文件
    private var inputFile: File? = null

    // 头像切图后的文件
    private var clippedFile: File? = null

    // 是否头像设置中，是否需要首先进行头像上传
    private var finishOnResult = true

    /**
     * 设置头像过程的监听器
     */
    interface AvatarSetListener {
        /**
         * Called right after the selector is launched, before any picture has come back.
         */
        fun onPickPicture()
        /**
         * Receives the account task's outcome, passed through unchanged by onFinished.
         */
        fun onAvatarSetFinished(bSuccess: Boolean, message: String?)
    }

    /**
     * SetAvatarTask calls this after upload(); it hides the HUD that upload showed before
     * notifying the listener.
     */
    override fun onFinished(bSuccess: Boolean, message: String?) {
        XCProgressHUD.dismiss(activity)
        listener.onAvatarSetFinished(bSuccess, message)
    }

    /**
     * 设置切图前的原图
     */
    private fun startCrop(bitmapPath: String) {
        // The output file is created lazily beside the avatar temp path with a ".clipped" suffix
        // and reused for every later crop.
        if (clippedFile == null) {
            clippedFile = File(PathManager.instance().avatarTempPath + ".clipped")
        }
        // Clears an earlier result so that a crop producing nothing makes getCroppedBitmap return
        // null rather than an old image.
        clippedFile?.delete()
        val bitmapUri: Uri
        // Paths under the app's storage dir get a plain file Uri; any other path is resolved
        // through Util.getUriForPath.
        bitmapUri = if (bitmapPath.startsWith(PathManager.instance().storageDir)) {
            Uri.fromFile(File(bitmapPath))
        } else {
            Util.getUriForPath(activity, bitmapPath)
        }
        val intent = Intent("com.android.camera.action.CROP")
        // On M and above, MATCH_ALL turns off platform filtering of the lookup; older versions
        // match only default-category activities.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager.MATCH_ALL
        } else {
            PackageManager.MATCH_DEFAULT_ONLY
        }
        // A non-null info means some activity answers the system crop action.
        val info = intent.resolveActivityInfo(activity.packageManager, flag)
        // While showSheet keeps its initial false this branch is skipped and UCrop runs directly.
        if (info != null && showSheet) { // 有其他第三方裁剪工具,弹出框自选
            val list = ArrayList<XCEditSheet.Item>()
            // In handleSheetChoice, id 1 means the system crop intent and id 2 means UCrop.
            list.add(XCEditSheet.Item(1, "Channel one"))
            list.add(XCEditSheet.Item(2, "Channel two"))
            XCEditSheet.show(
                activity,
                null,
                list
            ) { item -> handleSheetChoice(this, bitmapPath, bitmapUri, intent, item) }
        } else {
            // Square crop capped at 800x800; the result comes back under UCrop.REQUEST_CROP in
            // onActivityResult.
            UCrop.of(bitmapUri, Uri.fromFile(clippedFile))
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(800, 800)
                .start(activity)
        }
    }

    /**
     * 点击头像时，显示照片的选择器
     */
    private fun openPicker() {
        // Hides the keyboard before leaving for the selector.
        AndroidPlatformUtil.hideSoftInput(activity)
        // selectCount 1 limits the pick to one picture; the result returns under
        // REQUEST_CODE_SEL_PIC.
        ARouter.getInstance().build("/image_select/media/select/picture")
            .withInt("selectCount", 1)
            .withBoolean("needConfirmSelect", false)
            .navigation(activity, REQUEST_CODE_SEL_PIC)
        listener.onPickPicture()
    }

    /**
     * 获取切图完成后的Bitmap
     */
    fun getCroppedBitmap(): Bitmap? {
        // Null before any crop, or when the last crop wrote no file.
        if (clippedFile == null || !clippedFile!!.exists()) {
            return null
        }
        // 800 is the same bound that UCrop is given for its result.
        return cn.cydevex.util.image.Util.loadBitmap(clippedFile!!.path, 800)
    }

    /**
     * 设置头像过程中，转发页面返回事件
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns true only for an OK result with one of this helper's request codes, so the host
        // knows the result was consumed; a non-OK result returns false even for these codes.
        if (resultCode == RESULT_OK && REQUEST_CODE_SEL_PIC == requestCode) {
            // The selector returns an ArrayList under "pics"; only its first element is used, it
            // must be a Picture, and its path is asserted non-null.
            val pics =
                data?.getSerializableExtra("pics") as ArrayList<*>?
            if (pics != null && !pics.isEmpty()) {
                val objPic = pics[0]
                if (objPic is Picture) {
                    val path = objPic.path()!!
                    startCrop(path)
                }
            }
            // Counts as handled even when no usable picture came back.
            return true
        } else if (resultCode == RESULT_OK && UCrop.REQUEST_CROP == requestCode) { // 调用第三方切图工具切图
            // finishOnResult starts true and is never reassigned in this class, so a finished crop
            // uploads immediately.
            if (finishOnResult) { // 启动第三方切图完成
                upload()
            }
            return true
        } else if (resultCode == RESULT_OK && REQUEST_CODE_INTENT_CROP == requestCode) { // 启用默认切图完成
            // The ".input" copy made for the system crop is no longer needed once that crop
            // returns.
            if (inputFile != null) {
                inputFile?.delete()
            }
            if (finishOnResult) {
                upload()
            }
            return true
        }
        return false
    }

    /**
     * 绑定头像点击控件
     */
    fun bindView(view: View) {
        // Only clicks from this view open the picker; onClick ignores any other view.
        boundView = view
        boundView?.setOnClickListener(this)
    }

    /**
     * 上传头像
     */
    fun upload() {
        // The HUD stays up until onFinished dismisses it.
        XCProgressHUD.show(activity)
        // If no crop file was ever created, an empty path is passed.
        AppHelper.accountTask.setAvatar(
            clippedFile?.absolutePath ?: "",
            this
        )
    }

    @AutoClick
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Every click is tracked before and after handling, whether or not it came from the bound
        // view.
        AutoClickHelper.onViewClick(v)
        if (boundView != null && boundView == v) {
            // The analytics event is reported before the picker opens.
            UMAnalyticsHelper.reportEvent(
                activity,
                false,
                2,
                com.obvalia.data.Util.buildJsonString(),
                "1.2_A512436_page.2_Default_area.2_A512438_ele"
            )
            openPicker()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * These codes are checked in onActivityResult next to UCrop.REQUEST_CROP, so they must
         * differ from it or the earlier branch would take the result.
         */
        private const val REQUEST_CODE_SEL_PIC = 1000
        private const val REQUEST_CODE_INTENT_CROP = 1001

        /**
         * 设定头像默认的切图工具
         */
        private fun handleSheetChoice(
            util: AvatarSetUtil,
            bitmapPath: String,
            bitmapUri: Uri,
            intent: Intent,
            item: Int
        ) {
            // Item 1 copies the source into a private ".input" file and sends it to the system
            // crop activity using the intent built in startCrop.
            if (1 == item) { // 选择默认的切图工具
                if (util.inputFile == null) {
                    util.inputFile = File(PathManager.instance().avatarTempPath + ".input")
                }
                // Uses the same storage-dir test as startCrop: own files are copied directly,
                // other paths are streamed through the content resolver.
                if (bitmapPath.startsWith(PathManager.instance().storageDir)) {
                    FileEx.copyFile(File(bitmapPath), util.inputFile)
                } else {
                    FileEx.copyStreamToFile(
                        util.activity.contentResolver.openInputStream(bitmapUri),
                        util.inputFile
                    )
                }
                // If the copy left no file, a toast shows the storage-permission string and no
                // crop starts.
                if (util.inputFile == null || !util.inputFile!!.exists()) {
                    TKLog.log("ImageCrop", "Input file not exists!!!")
                    ToastUtil.show(util.activity.getString(R.string.universal_permissions_title_storage))
                } else {
                    // 调用默认头像切图工具
                    val uri: Uri
                    // From API 24, file Uris cannot be shared with another app, so a FileProvider
                    // Uri is used, with the package name as its authority.
                    uri = if (AndroidPlatformUtil.isSdkAtLeast(24)) {
                        FileProvider.getUriForFile(
                            util.activity,
                            util.activity.packageName,
                            util.inputFile!!
                        )
                    } else {
                        Uri.fromFile(util.inputFile)
                    }
                    // Asks for a square 150x150 JPEG written into clippedFile; return-data false
                    // keeps the image out of the result intent.
                    intent.setDataAndType(uri, "image/*")
                    intent.putExtra("crop", "true")
                    intent.putExtra("aspectX", 1)
                    intent.putExtra("aspectY", 1)
                    intent.putExtra("scale", true)
                    intent.putExtra("outputX", 150)
                    intent.putExtra("outputY", 150)
                    intent.putExtra("output", Uri.fromFile(util.clippedFile))
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                    intent.putExtra("return-data", false)
                    LogEx.log("use default avatar crop")
                    // Lets the crop app read the shared input Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // The result arrives as REQUEST_CODE_INTENT_CROP, where the input copy is
                    // deleted.
                    util.activity.startActivityForResult(
                        intent,
                        REQUEST_CODE_INTENT_CROP
                    )
                }
            } else if (2 == item) { // 选择调用第三方的切图工具即集成的UCrop开源工具
                // Item 2 makes the same UCrop call as startCrop's direct branch; any other id does
                // nothing.
                UCrop.of(bitmapUri, Uri.fromFile(util.clippedFile))
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(800, 800)
                    .start(util.activity)
            }
        }
    }
}
