/*
 * Checks and requests runtime permissions and shows explanation rows through a
 * PermissionTipService found by route. It stores each permission kind's outcome in
 * BaseSPConstants, setting 0 on grant and 1 on denial. Most request methods funnel into
 * requestPermission, which gathers missing permissions, builds rows and derives a dialog type from
 * stored statuses. Only type -1 launches the system prompt, through
 * requestPermissionsWithCallback. Results return only via onRequestPermissionsResult, which hands
 * them to the one stored callback. requestMediaPermission uses granular media permissions on API
 * 33+ and reports success when full or user-selected access is held.
 */
package com.obvalia.baselogic.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableArrayList

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.PermissionTipService
import com.obvalia.talk.baselogic.R


/**
 * 权限管理工具类
 * 记录权限请求结果
 */
object PermissionUtil {

    /**
     * 权限请求回调接口
     */
    fun interface OnRequestPermission {
        /**
         * Receives the permission array and grant results passed to onRequestPermissionsResult;
         * either may be null.
         */
        fun onPermissionResult(permissions: Array<String>?, grantResults: IntArray?)
    }

    // 等待结果期间持有的回调，结果返回后释放
    private var pendingStrongCallback: OnRequestPermission? = null

    // 常用权限常量
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    val cameraPermission = Manifest.permission.CAMERA

    val audioPermission = Manifest.permission.RECORD_AUDIO

    val calendarPermissions = arrayOf(
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.READ_CALENDAR
    )

    /**
     * 检查是否已有足够的权限
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查是否已有多个权限
     */
    fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
        // An empty array skips the loop and returns true.
        for (permission in permissions) {
            if (!hasPermission(context, permission)) {
                return false
            }
        }
        return true
    }

    /**
     * 检查存储权限（Android 13+ 直接视为已有）
     */
    fun hasStoragePermission(context: Context): Boolean {
        // On API 33+ storage counts as held without any check, so requestStoragePermission calls
        // back true at once there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true // 应用不再需要传统存储权限
        }
        return hasAllPermissions(context, storagePermissions)
    }

    private fun isStorageOrMediaPermission(permission: String?): Boolean {
        // Matches both legacy storage permissions and the three granular media permissions. Any of
        // them therefore yields one storage row and updates the single storage status in
        // requestPermission.
        return TextUtils.equals(permission, storagePermissions[0]) ||
                TextUtils.equals(permission, storagePermissions[1]) ||
                TextUtils.equals(permission, Manifest.permission.READ_MEDIA_IMAGES) ||
                TextUtils.equals(permission, Manifest.permission.READ_MEDIA_VIDEO) ||
                TextUtils.equals(permission, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
    }

    /**
     * 检查媒体权限（Android 13+ 细化权限）
     */
    fun hasMediaPermission(context: Context, isImage: Boolean): Boolean {
        // Below API 33 the image/video choice is ignored and both legacy storage permissions are
        // required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = if (isImage) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_MEDIA_VIDEO
            }
            return hasPermission(context, permission)
        } else {
            return hasStoragePermission(context)
        }
    }

    /**
     * 检查是否只拥有部分媒体访问权限(Android 14+)
     *
     * @param isImage true检查图片权限，false检查视频权限
     * @return 没有完整权限但有部分访问权限时返回true
     */
    fun hasPartialMediaPermission(context: Context, isImage: Boolean): Boolean {
        // Example on API 34 with only selected photos allowed: READ_MEDIA_IMAGES is denied and
        // READ_MEDIA_VISUAL_USER_SELECTED is granted, so this returns true. With full access it
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+：没有完整权限但有部分访问权限
            return !hasMediaPermission(context, isImage) &&
                    hasPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        } else {
            // 其他版本没有部分访问权限
            return false
        }
    }

    /**
     * 检查是否拥有部分媒体访问权限
     * @return 是否部分访问权限
     */
    private fun isPartialMediaAccess(activity: Activity):Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Unlike hasPartialMediaPermission, this is true even when full media access is also
            // held.
            return hasPermission(
                activity,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
        }
        return false
    }

    /**
     * 请求权限
     */
    private fun requestPermissionsWithCallback(
        activity: Activity,
        permissions: Array<String>,
        callback: OnRequestPermission
    ) {
        // Only one request is tracked at a time, so a newer request replaces it; it is held until
        // the result arrives.
        pendingStrongCallback = callback
        // Every request uses request code 1, and onRequestPermissionsResult takes no code.
        // Whichever result arrives goes to the callback stored here.
        ActivityCompat.requestPermissions(
            activity,
            permissions,
            1
        )
    }

    /**
     * 请求存储权限
     */
    fun requestStoragePermission(
        activity: Activity,
        permissionMessages: Map<String, String>,
        callback: ((Boolean) -> Unit)?
    ) {
        // Holding storage already (always so on API 33+) skips both the request and the status
        // updates that requestPermission would make.
        if (hasStoragePermission(activity)) {
            callback?.invoke(true)
            return
        }
        requestPermission(
            activity, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            , permissionMessages,
            callback
        )
    }

    /**
     * 请求相机权限
     */
    fun requestCameraPermission(
        activity: Activity,
        permissionMessages: Map<String, String>,
        callback: ((Boolean) -> Unit)?
    ) {
        // There is no early check here; requestPermission itself skips the prompt and reports true
        // when the camera is already held.
        requestPermission(
            activity,
            arrayOf(
                Manifest.permission.CAMERA
            ),
            permissionMessages,
            callback
        )
    }

    /**
     * 请求单个权限（不带权限说明文案）
     */
    fun requestPermissionSimple(
        activity: Activity,
        permission: String,
        callback: ((Boolean) -> Unit)?,
        onDenied: (()->Unit)?
    ) {
        requestPermissionsSimple(activity, arrayOf(permission), callback, onDenied)
    }

    /**
     * 简化版的权限请求（不带权限说明文案）
     */
    fun requestPermissionsSimple(
        activity: Activity,
        permission:Array<String>,
        callback: ((Boolean) -> Unit)?,
        onDenied: (()->Unit)? = null
    ) {
        // An empty message map makes requestPermission use default tips and leaves keep_activity
        // unset, so closing the explanation finishes the activity. onDenied runs after callback on
        // any false result.
        requestPermission(activity,permission,HashMap()) { granted ->
            callback?.invoke(granted)
            if (!granted) onDenied?.invoke()
        }
    }

    /**
     * 请求多个权限，必要时展示权限说明弹框
     */
    fun requestPermission(
        activity: Activity,
        permission:Array<String>,
        permissionMessages: Map<String, String>,
        callback: ((Boolean) -> Unit)?
    ) {
        // 检查哪些权限需要请求
        val shouldRequestPermissions = mutableListOf<String>()
        // Only permissions not yet granted go into the request and the explanation rows.
        for (p in permission) {
            if (!hasPermission(activity, p)) {
                shouldRequestPermissions.add(p)
            }
        }
        // With nothing missing, control falls to the end, which reports true.
        if (shouldRequestPermissions.size > 0) {
            val permissionInfos = ObservableArrayList<PermissionInfo>()
            // The optional title becomes the first row, under the name title.
            val title: String? = permissionMessages["title"]
            if (title != null) {
                permissionInfos.add(PermissionInfo("title", title))
            }
            // Only the exact string "true" enables either option. keep_activity stops the activity
            // from being finished when the dialog closes. request_only returns false without a
            // dialog when a stored status blocks the prompt.
            val keepActivity: Boolean = TextUtils.equals(permissionMessages["keep_activity"], "true")
            val requestOnly: Boolean = TextUtils.equals(permissionMessages["request_only"], "true")

            val storageTip: String
            val cameraTip: String
            val audioTip: String
            // Caller-supplied tips win; otherwise regular channels use string resources and other
            // channels read online config keys.
            if (BaseApp.isRegularChannel()) {
                storageTip = permissionMessages["storage"] ?: activity.resources.getString(
                    R.string.permission_storage_tip
                )
                cameraTip = permissionMessages["camera"] ?: activity.resources.getString(
                    R.string.permission_camera_tip
                )
                audioTip = permissionMessages["audio"] ?: activity.resources.getString(
                    R.string.permission_audio_tip
                )
            } else { // 老师端才使用在线配置
                storageTip = permissionMessages["storage"] ?: OnlineConfig.getInstance()
                    .getString("teacher_permission_storage_tip")
                cameraTip = permissionMessages["camera"] ?: OnlineConfig.getInstance()
                    .getString("teacher_permission_camera_tip")
                audioTip = permissionMessages["audio"] ?: OnlineConfig.getInstance()
                    .getString("teacher_permission_audio_tip")
            }

            // 存储/媒体权限只添加一条说明；已有部分媒体访问权限时按未拒绝过处理
            val requestStoragePermission = shouldRequestPermissions.any { isStorageOrMediaPermission(it) }
            // type ends as the largest stored status among the requested kinds, starting from -1.
            // When partial media access is held, storage contributes -1 whatever its stored
            // status. Example: storage -1 and camera 1 give type 1.
            var type = if (requestStoragePermission) {
                permissionInfos.add(
                    PermissionInfo(activity.resources.getString(R.string.permission_storage_title), storageTip)
                )
                // Values below -1 are raised to -1; larger values pass through.
                val storageType = BaseSPConstants.storageStatus.let { if (it > -1) it else -1 }
                if (isPartialMediaAccess(activity)) -1 else storageType
            } else -1
            if (shouldRequestPermissions.contains(cameraPermission)) {
                permissionInfos.add(
                    PermissionInfo(activity.resources.getString(R.string.permission_camera_title), cameraTip)
                )
                val cameraType = BaseSPConstants.cameraStatus
                type = if (cameraType > type) cameraType else type
            }
            if (shouldRequestPermissions.contains(audioPermission)) {
                permissionInfos.add(
                    PermissionInfo(activity.resources.getString(R.string.permission_audio_title), audioTip)
                )
                val audioType = BaseSPConstants.micStatus
                type = if (audioType > type) audioType else type
            }
            // Only the first calendar permission is looked up, both here and when results are
            // recorded.
            if (shouldRequestPermissions.contains(calendarPermissions[0])) {
                permissionInfos.add(
                    PermissionInfo(
                        activity.resources.getString(R.string.permission_calendar_title),
                        activity.resources.getString(R.string.permission_calendar_tip)
                    )
                )
                val calendarType = BaseSPConstants.calendarStatus
                type = if (calendarType > type) calendarType else type
            }

            // 展示权限说明的同时弹出系统权限弹框
            if (type == -1) {
                val tipService = ARouter.getInstance().build("/permission/tip/diloag").navigation() as? PermissionTipService
                // Closing the explanation finishes the activity unless keep_activity was true.
                val closeDialog = {
                    if (!keepActivity) {
                        activity.finish()
                    }
                }
                // The tip is shown alongside the system prompt. The value it returns is invoked
                // once results arrive, after statuses are saved and before callback.
                val finishDialog = tipService?.createPermissionTip(activity, type,permissionInfos,closeDialog)
                requestPermissionsWithCallback(activity, shouldRequestPermissions.toTypedArray()) { permissions, grantResults ->
                        // An empty result (an interrupted or cancelled request) grants nothing.
                        var hasAllPermission = grantResults?.isNotEmpty() == true
                        // Each result is matched to the permission at the same index. Granted
                        // entries set that kind's status to 0 and denied ones set it to 1.
                        grantResults?.forEachIndexed { position, grantResult ->
                            val permission = permissions?.get(position)
                            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                when {
                                    // Any granted storage or media entry sets the storage status,
                                    // including READ_MEDIA_VISUAL_USER_SELECTED.
                                    isStorageOrMediaPermission(permission) -> BaseSPConstants.setStorageStatus(0)
                                    TextUtils.equals(permission, cameraPermission) -> BaseSPConstants.setCameraStatus(0)
                                    TextUtils.equals(permission, audioPermission) -> BaseSPConstants.setMicStatus(0)
                                    TextUtils.equals(permission, calendarPermissions[0]) -> BaseSPConstants.setCalendarStatus(0)
                                }
                            } else {
                                hasAllPermission = false
                                when {
                                    // A denied storage or media entry sets the flag back to true
                                    // when user-selected media access is held, so partial access
                                    // counts as success.
                                    isStorageOrMediaPermission(permission) -> {
                                        BaseSPConstants.setStorageStatus(1)
                                        if (hasPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                                            hasAllPermission = true
                                        }
                                    }

                                    TextUtils.equals(permission, cameraPermission) -> BaseSPConstants.setCameraStatus(1)
                                    TextUtils.equals(permission, audioPermission) -> BaseSPConstants.setMicStatus(1)
                                    TextUtils.equals(permission, calendarPermissions[0]) -> BaseSPConstants.setCalendarStatus(1)
                                }
                            }
                        }
                        finishDialog?.invoke()
                        callback?.invoke(hasAllPermission)
                    }
                return
            }

            // Reaching here means some requested kind has a stored status above -1, so no system
            // prompt is shown. request_only then ends with false at once.
            if (requestOnly) {
                callback?.invoke(false)
                return
            }
            val tipService = ARouter.getInstance().build("/permission/tip/diloag").navigation() as? PermissionTipService
            // Only the explanation is shown; closing it reports false and finishes the activity
            // unless keep_activity is true.
            tipService?.createPermissionTip(activity, type,permissionInfos) {
                callback?.invoke(false)
                if (!keepActivity) {
                    activity.finish()
                }
            }
            return
        }
        // When everything is already granted, callback gets true first and then statuses reset to
        // 0. Storage is matched by WRITE_EXTERNAL_STORAGE only, so a granted media permission
        // leaves the storage status as it was.
        callback?.invoke(true)
        for (p in permission) {
            when {
                TextUtils.equals(p, storagePermissions[0]) -> BaseSPConstants.setStorageStatus(0)
                TextUtils.equals(p, cameraPermission) -> BaseSPConstants.setCameraStatus(0)
                TextUtils.equals(p, audioPermission) -> BaseSPConstants.setMicStatus(0)
                TextUtils.equals(p, calendarPermissions[0]) -> BaseSPConstants.setCalendarStatus(0)
            }
        }
    }

    /**
     * 请求媒体权限（Android 13+ 细化权限）
     * @param activity 上下文
     * @param isImage true检查图片权限，false检查视频权限
     * @param permissionMessages 权限描述信息
     * @param allowPartial 只有部分访问权限时是否再次请求，让用户选择更多图片/视频
     * @param callback 回调
     */
    fun requestMediaPermission(
        activity: Activity,
        isImage: Boolean,
        allowPartial: Boolean,
        permissionMessages: Map<String, String>,
        callback: ((Boolean) -> Unit)?
    ) {
        // Android 13 以下使用存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 the image/video choice and allowPartial do not apply.
            requestStoragePermission(activity, permissionMessages, callback)
            return
        }
        val permission = if (isImage) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_MEDIA_VIDEO
        }
        // 1. 确定要请求的权限数组
        val permissionsToRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+: 同时请求完整权限和部分访问权限 {READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED}
            arrayOf(
                permission,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
        } else {
            // API 33 has no user-selected permission, so only the full one is asked for.
            arrayOf(permission)
        }
        // 2. 检查当前权限状态
        val hasFullPermission = hasMediaPermission(activity, isImage)
        val hasPartialPermission = hasPartialMediaPermission(activity, isImage)

        // 3. 决策逻辑
        // 情况1：已有完整权限 → 直接回调成功
        if (hasFullPermission) {
            callback?.invoke(true)
            return
        }
        // 情况2:有部分权限但allowPartial为false → 直接回调成功
        if (hasPartialPermission && !allowPartial) {
            // Partial access is enough unless the caller wants the picker again, so no prompt and
            // no explanation dialog appear.
            callback?.invoke(true)
            return
        }
        // 情况3:有部分权限且allowPartial为true → 直接弹出系统权限弹框
        if (allowPartial && hasPartialPermission) {
            // Goes straight to the system prompt with no explanation dialog and no status updates.
            // The outcome comes from re-reading live permission state rather than from
            // grantResults.
            requestPermissionsWithCallback(activity, permissionsToRequest) { permissions, grantResults ->
                val nowHasPermission = hasMediaPermission(activity, isImage) ||
                        hasPartialMediaPermission(activity, isImage)
                callback?.invoke(nowHasPermission)
            }
            return
        }
        // 情况4:完全没有权限 → 请求权限
        requestPermission(
            activity, permissionsToRequest,
            permissionMessages
        ) { granted: Boolean ->
            onMediaPermissionResult(activity, isImage, callback, granted)
        }
    }

    /**
     * 媒体权限申请完成后，重新检查权限状态并触发回调
     */
    private fun onMediaPermissionResult(
        activity: Activity,
        isImage: Boolean,
        callback: ((Boolean) -> Unit)?,
        granted: Boolean
    ) {
        // Success means full or user-selected media access is held now, so picking selected photos
        // on API 34 reports true.
        val hasPermission = hasMediaPermission(activity, isImage) ||
                hasPartialMediaPermission(activity, isImage)
        callback?.invoke(hasPermission)
    }

    fun onRequestPermissionsResult(permissions: Array<String>?, grantResults: IntArray?) {
        // The callback is taken and cleared before it runs. A callback that starts a new request
        // keeps its own stored callback, and a repeated result finds nothing to call.
        val callback = pendingStrongCallback
        pendingStrongCallback = null
        callback?.onPermissionResult(permissions, grantResults)
    }
}
