/*
 * Starts picture or video selection and turns the result into local file paths or Picture objects.
 * On Android 13 and later, unless the flag stored at KEY_USE_LOCAL_PICKER is set,
 * shouldUseLocalPicker is true and startPicker launches the system document or photo picker. Those
 * results arrive as content URIs, which are copied into the app's picture directory under a pick_
 * prefix. Otherwise, and always for photo-only capture, startPicker opens the in-app selection
 * route, whose result carries a serialized list of Picture objects under "pics". The result
 * handlers re-check shouldUseLocalPicker when called, so the stored flag must not change between
 * launch and result. clearPickCache deletes the copies, and the UCrop helpers crop a chosen image.
 */
package com.obvalia.baselogic.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.file.MediaFiles
import com.obvalia.utils.storage.AppKeyValueStore
import com.obvalia.utils.storage.AppStoragePaths
import com.yalantis.ucrop.UCrop
import java.io.File

object LocalPictureSelectUtils {
    /**
     * Written by setUseLocalPicker; when true, shouldUseLocalPicker turns false and the in-app
     * route is used even on newer systems.
     */
    private const val KEY_USE_LOCAL_PICKER =
        "use_rendavel_local_picture_selector"

    /**
     * Kept only in source, so the marker cannot be read at runtime; its companion is empty.
     */
    @Retention(
        AnnotationRetention.SOURCE
    )
    @Target(
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.LOCAL_VARIABLE
    )
    annotation class BusinessType {
        companion object
    }

    /**
     * Collects the options startPicker reads; each setter returns the same builder for chaining,
     * and properties with private setters change only through those setters. Defaults are request
     * code 0, images rather than video, one item, confirmation and camera shown, and no
     * whiteboard.
     */
    class Builder {
        var requestCode = 0
            private set
        var isSelectImage = true
            private set
        /**
         * When true, startPicker skips the system pickers and always opens the in-app route.
         */
        private var justTakePhoto = false
        private var needWhiteboard = false
        /**
         * Passed to the in-app route as businessType; the system pickers never receive it.
         */
        @BusinessType
        var businessType: Int = 0
            private set
        var selectCount = 1
            private set
        /**
         * Sent to the in-app route as permission_message; it is empty by default.
         */
        var permissionMessage = ""
            private set
        private var needConfirmSelect = true
        private var showCamera = true

        val isJustTakePhoto: Boolean
            get() = justTakePhoto

        val isNeedWhiteboard: Boolean
            get() = needWhiteboard
        val isNeedConfirmSelect: Boolean
            get() = needConfirmSelect

        val isShowCamera: Boolean
            get() = showCamera


        fun setSelectImage(selectImage: Boolean): Builder {
            this.isSelectImage = selectImage

            return this
        }

        fun setJustTakePhoto(justTakePhoto: Boolean): Builder {
            this.justTakePhoto = justTakePhoto

            return this
        }

        fun setNeedWhiteboard(needWhiteboard: Boolean): Builder {
            this.needWhiteboard = needWhiteboard

            return this
        }

        fun setBusinessType(@BusinessType type: Int): Builder {
            this.businessType = type

            return this
        }

        fun setPermissionMessage(permissionMessage: String): Builder {
            this.permissionMessage = permissionMessage

            return this
        }

        fun setNeedConfirmSelect(needConfirmSelect: Boolean): Builder {
            this.needConfirmSelect = needConfirmSelect

            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode

            return this
        }

        fun setSelectCount(count: Int): Builder {
            // Caps the count at 100, so 250 becomes 100, while 0 or negative values are kept as
            // given; startPicker asks for multiple selection only when the count is above 1.
            this.selectCount = if (count > 100) {
                100
            } else {
                count
            }
            return this
        }

        /**
         * Delegates to setSelectCount, so the same 100 cap applies.
         */
        fun setMaxCount(count: Int): Builder = setSelectCount(count)

        /**
         * Columns of the picker's grid (written: ChatActivity sets it, and no file holds it); kept
         * on the builder, the in-app picker's grid has its own fixed column count.
         */
        var spanCount = 0

        /**
         * Single or multiple selection (written: the group page's avatar picker calls it, and no
         * file holds it): single selection picks one picture.
         */
        fun setMultiSelect(multiSelect: Boolean): Builder {
            // Only false changes anything; true leaves the current count, so a multi-select picker
            // still needs setSelectCount above 1.
            if (!multiSelect) {
                setSelectCount(1)
            }
            return this
        }

        fun setSpanCount(count: Int): Builder {
            spanCount = count
            return this
        }

        fun setShowCamera(showCamera: Boolean): Builder {
            this.showCamera = showCamera

            return this
        }
    }


    /**
     * Reads the stored flag, which is false when it was never written.
     */
    fun isLocalPickerPreferred(): Boolean {
        return AppKeyValueStore.getBooleanWithDefault(KEY_USE_LOCAL_PICKER, false)
    }

    fun setUseLocalPicker(useLocal: Boolean) {
        AppKeyValueStore.putBoolean(KEY_USE_LOCAL_PICKER, useLocal)
    }


    /**
     * Delivers picked items as file paths: system-picker URIs are first copied into local files,
     * while in-app results already carry paths; the callback is skipped when nothing is found.
     */
    fun handlePickResult(
        context: Context,
        data: Intent?,
        callback: (List<String>) -> Unit,
    ) {
        parsePickResult(data) { uris, paths ->
            copyPickedUris(callback, context, uris, paths)
        }
    }

    fun handlePickedPictures(
        context: Context,
        data: Intent?,
        callback: (List<Any>) -> Unit,
    ) {
        // Uses the same mode check as parsePickResult; here the URIs are copied and wrapped as
        // Picture objects instead of the in-app extra being read.
        if (shouldUseLocalPicker()) {
            parsePickResult(data) { uris, paths ->
                copyPickedPictures(callback, context, uris, paths)
            }
            return
        }
        // For in-app results, only Picture elements are kept, other elements are dropped, and an
        // empty list fires no callback.
        val pics = data?.getSerializableExtra("pics")
        val list: MutableList<Picture> = ArrayList()
        if (pics is java.util.ArrayList<*>) {
            for (pic in pics) {
                if (pic is Picture) {
                    list.add(pic)
                }
            }
        }
        if (list.isNotEmpty()) {
            callback(list)
        }
    }

    /**
     * The picked pictures as Picture objects (callers read path and thumbnailPath).
     */
    fun parseSelectResult(context: Context, data: Intent?, callback: (List<Picture>) -> Unit) {
        handlePickedPictures(context, data) { list -> callback(list.filterIsInstance<Picture>()) }
    }

    /**
     * Calls back with exactly one of the two lists set: URIs as the first argument in
     * system-picker mode, or paths from the in-app Picture list as the second; when neither yields
     * an item, the callback is not called.
     */
    fun parsePickResult(
        intent: Intent?,
        callback: (List<Uri>?, List<String>?) -> Unit,
    ) {
        var uri: Uri?
        if (shouldUseLocalPicker()) {
            val uris = ArrayList<Uri>()
            // A multiple selection returns its items in clip data, which takes precedence over
            // intent.data; a single pick is read from intent.data only.
            val clipData = intent?.clipData
            if (intent != null && clipData != null) {
                val itemCount = clipData.itemCount
                for (i in 0 until itemCount) {
                    val itemUri = clipData.getItemAt(i).uri
                    uris.add(itemUri)
                }
            } else if (intent != null) {
                uri = intent.data
                if (uri != null) {
                    uris.add(uri)
                }
            }
            if (uris.isNotEmpty()) {
                callback(uris, null)
                return
            }
            return
        }
        // Pictures whose path is null are skipped, so the path list can be shorter than the
        // picture list.
        val pics = intent?.getSerializableExtra("pics") as java.util.ArrayList<*>?
        if (pics != null && pics.isNotEmpty()) {
            val list: MutableList<String> = ArrayList()
            for (pic in pics) {
                if (pic is Picture) {
                    val path = pic.path

                    if (path != null) {
                        list.add(path)
                    }
                }
            }
            if (list.isNotEmpty()) {
                callback(null, list)
            }
        }
    }

    /**
     * True on API 33 or higher unless the stored flag asks for the in-app picker: API 34 with the
     * flag unset gives true, and API 31 gives false whatever the flag.
     */
    fun shouldUseLocalPicker(): Boolean {
        return AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU) && !isLocalPickerPreferred()
    }

    fun selectPicture(activity: Activity, builder: Builder) = startPicker(activity, builder)

    /**
     * Whether a picker was started here and its screen has not released it (written: ChatActivity
     * asks before it handles a picked result, and releases it when destroyed; no file holds them).
     */
    private var waitingResult = false

    fun isWaitingResult(): Boolean {
        return waitingResult
    }

    fun release() {
        waitingResult = false
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun startPicker(
        activity: Activity,
        builder: Builder,
    ) {
        // Set before any branch is chosen, so it is true for the in-app route as well and stays so
        // until release is called.
        waitingResult = true
        if (!builder.isJustTakePhoto && shouldUseLocalPicker()) {
            var intent: Intent
            // The document picker is tried first; EXTRA_ALLOW_MULTIPLE is only a yes/no flag, so
            // selectCount decides just whether multiple selection is on.
            if (isOpenDocumentAvailable(activity)) {
                intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.type = if (builder.isSelectImage) "image/*" else "video/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                if (builder.selectCount > 1) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
                activity.startActivityForResult(intent, builder.requestCode)
                return
            }

            // The photo picker is used when no document picker resolves. Its max extra accepts
            // only values above one, so a single pick leaves it out, and the intent is started
            // only when some activity handles it.
            intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            intent.type = if (builder.isSelectImage) "image/*" else "video/*"
            if (builder.selectCount > 1) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, builder.selectCount)
            }
            val resolveInfoList = AndroidPlatformUtil.queryIntentActivitiesCompat(
                activity.packageManager,
                intent
            )
            if (resolveInfoList.isNotEmpty()) {
                activity.startActivityForResult(intent, builder.requestCode)
                return
            }
        }

        // This fallback covers photo-only capture, older systems, the stored flag and the case
        // with no system picker; every builder option, including requestCode, is passed to the
        // in-app route.
        val param = Param()
        param.put("selectCount", builder.selectCount)
        param.put("needConfirmSelect", builder.isNeedConfirmSelect)
        param.put("isSelectImage", builder.isSelectImage)
        param.put("justTakePhoto", builder.isJustTakePhoto)
        param.put("businessType", builder.businessType)
        param.put("needWhiteboard", builder.isNeedWhiteboard)
        param.put("showCamera", builder.isShowCamera)
        param.put("requestCode", builder.requestCode)
        param.put("permission_message", builder.permissionMessage)
        RouterConstants.openRoute(activity, "/image_select/activity/select/picture", param)
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun isOpenDocumentAvailable(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        return intent.resolveActivity(context.packageManager) != null
    }


    /**
     * Each URI is copied to pick_<millis>_<uri hash>.<extension> in the picture directory, and a
     * failed copy is dropped without notice. Ready paths from the in-app picker are appended after
     * the copies. For example, two URIs with one failed copy and no existing paths give the
     * callback one path.
     */
    private fun copyPickedUris(
        callback: (List<String>) -> Unit,
        context: Context,
        uris: List<Uri>?,
        existingPaths: List<String>?,
    ) {
        val allPaths = ArrayList<String>()
        if (uris != null) {
            for (uri in uris) {
                val extension = getFileExtension(context, uri)
                val targetFile = File(
                    AppStoragePaths.getPictureDir(),
                    "pick_" + System.currentTimeMillis() + "_" + uri.hashCode() + "." + extension
                )

                val success = MediaFiles.saveMediaFromUri(context, uri, targetFile.absolutePath)
                if (success) {
                    allPaths.add(targetFile.absolutePath)
                }
            }
        }

        if (existingPaths != null) {
            allPaths.addAll(existingPaths)
        }

        if (allPaths.isNotEmpty()) {
            callback(allPaths)
        }
    }

    /**
     * Uses the same copying and naming as copyPickedUris, but each copied file becomes a Picture;
     * the callback runs only when at least one copy succeeded.
     */
    private fun copyPickedPictures(
        callback: (List<Any>) -> Unit,
        context: Context,
        uris: List<Uri>?,
        existingPaths: List<String>?,
    ) {
        val allPictures = ArrayList<Any>()
        if (uris != null) {
            for (uri in uris) {
                val extension = getFileExtension(context, uri)
                val targetFile = File(
                    AppStoragePaths.getPictureDir(),
                    "pick_" + System.currentTimeMillis() + "_" + uri.hashCode() + "." + extension
                )

                val success = MediaFiles.saveMediaFromUri(context, uri, targetFile.absolutePath)
                if (success) {
                    val picture = Picture(targetFile.absolutePath)
                    picture.thumbnail = context.contentResolver.getType(uri)
                    allPictures.add(picture)
                }
            }
        }

        if (allPictures.isNotEmpty()) {
            callback(allPictures)
        }
    }

    /**
     * Takes the extension from the URI's MIME type, so image/png gives png; when no extension is
     * known, video types fall back to mp4 and everything else, including an unknown type, to jpg.
     */
    private fun getFileExtension(context: Context, uri: Uri): String {
        val mimeType = context.contentResolver.getType(uri)
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        return extension ?: if (mimeType?.startsWith("video/") == true) "mp4" else "jpg"
    }


    /**
     * Deletes only files whose names start with pick_, the prefix the copy helpers use, so other
     * files in the picture directory stay; any exception is caught and printed.
     */
    fun clearPickCache() {
        try {
            val pictureDirPath: String? = AppStoragePaths.getPictureDir()
            if (null != pictureDirPath) {
                val pictureDir = File(pictureDirPath)
                if (pictureDir.exists() && pictureDir.isDirectory) {
                    val files = pictureDir.listFiles()
                    if (files != null) {
                        for (file in files) {
                            if (file.name.startsWith("pick_")) {
                                file.delete()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts UCrop with the given aspect ratio, writing the crop to destFile; the outcome comes
     * back as an activity result with requestCode, and this method itself always returns true.
     */
    fun startCrop(activity: Activity, aspectX: Int, aspectY: Int, sourceUri: Uri,
                  destFile: File, requestCode: Int
    ): Boolean {
        val destUri = Uri.fromFile(destFile)

        UCrop.of(sourceUri, destUri)
            .withAspectRatio(aspectX.toFloat(), aspectY.toFloat())
            .start(activity, requestCode)

        return true
    }

    fun startCropFromFile(
        activity: Activity, aspectX: Int, aspectY: Int, sourceFile: File,
        destFile: File, requestCode: Int
    ): Boolean {
        val sourceUri: Uri?
        val pathName = sourceFile.path
        // Files under the download directory are passed as file URIs, and other paths go through
        // BitmapUtil; when the download directory is null the comparison uses "invalid", so an
        // ordinary absolute path takes the BitmapUtil branch.
        sourceUri =
            if (pathName.startsWith(AppStoragePaths.getDownloadDir() ?: "invalid")) {
                Uri.fromFile(sourceFile)
            } else {
                BitmapUtil.getImageUriByPath(activity, sourceFile.path)
            }

        return startCrop(activity, aspectX, aspectY, sourceUri!!, destFile, requestCode)
    }
}
