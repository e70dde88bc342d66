/*
 * Asks for runtime permissions in two stages: first a custom dialog, fetched as a
 * PermissionTipService by route, that lists each missing permission with its tip, then the system
 * request itself. requestPermissions drops permissions already granted and picks one stored status
 * for the dialog. Only if the user accepts does it call doRequestPermissions, which parks the
 * result callback in pendingCallback. onRequestPermissionsResult must then be given the system
 * result and hands it to that callback. The callback records each permission as 0 (granted), 1
 * (denied, rationale still allowed) or 2 (denied, no rationale) and reports back to the caller.
 */
package com.belrano.baselogic.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableArrayList
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.constants.BaseSPConstants
import com.belrano.baselogic.serverconfig.OnlineConfig
import com.belrano.baselogic.service.OnPermissionTipCallBack
import com.belrano.baselogic.service.PermissionTipService
import com.obvalia.talk.baselogic.R
import java.lang.ref.SoftReference

/**
 * 权限管理类
 */
object PermissionUtil {

    /**
     * Receives the same raw arrays that onRequestPermissionsResult is given.
     */
    interface OnRequestPermission {
        fun onPermissionResult(permissions: Array<String>?, grantResults: IntArray?)
    }

    /**
     * Only one request can be outstanding, and a newer request overwrites it. Because it is a soft
     * reference, the callback can be reclaimed under memory pressure, and the result is then
     * dropped.
     */
    private var pendingCallback: SoftReference<OnRequestPermission>? = null

    /**
     * Status bookkeeping matches only the first entry of this array and of calendarPermissions, so
     * the read permission in each pair is requested but never tracked on its own.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    val cameraPermission = Manifest.permission.CAMERA
    val recordAudioPermission = Manifest.permission.RECORD_AUDIO
    val calendarPermissions = arrayOf(
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.READ_CALENDAR
    )

    /**
     * The request code is fixed at 1, and the result path takes no request code, so any delivered
     * result goes to the saved callback.
     */
    private fun doRequestPermissions(
        activity: Activity,
        permissions: Array<String>,
        callback: OnRequestPermission
    ) {
        pendingCallback = SoftReference(callback)
        ActivityCompat.requestPermissions(activity, permissions, 1)
    }

    /**
     * Keeps the input order. The result loop depends on this when it indexes missingPermissions by
     * the same position as the system's result arrays.
     */
    private fun filterUngrantedPermissions(
        activity: Activity,
        permissions: Array<String>
    ): Array<String> {
        val result = arrayListOf<String>()
        for (info in permissions) {
            if (!isPermissionGranted(activity, info)) {
                result.add(info)
            }
        }
        return result.toTypedArray()
    }

    fun isPermissionGranted(context: Context, permission: String): Boolean {
        // Before Android 6.0 permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true

        val havePermission = ContextCompat.checkSelfPermission(context,
            permission)
        return havePermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns true for an empty array.
     */
    fun areAllPermissionsGranted(context: Context, permissions: Array<String>): Boolean {
        for (i in permissions.indices) {
            if (!isPermissionGranted(context, permissions[i])) {
                return false
            }
        }
        return true
    }

    /**
     * The callback is cleared after use, so a second delivery for the same request reaches nobody.
     */
    fun onRequestPermissionsResult(permissions: Array<String>?, grantResults: IntArray?) {
        val callback =
            pendingCallback?.get()
        if( callback != null ) {
            callback.onPermissionResult(permissions, grantResults)
        }
        pendingCallback = null

    }

    /**
     * Single-permission form of requestPermissions; here onHasDenied must be passed explicitly.
     */
    fun requestPermission(
        activity: Activity,
        permission: String,
        onResult: ((isAllGranted: Boolean) -> Unit)?,
        onHasDenied: (() -> Unit)?
    ) {
        requestPermissions(activity, arrayOf(permission), onResult, onHasDenied)
    }

    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        onResult: ((isAllGranted: Boolean) -> Unit)?,
        onHasDenied: (() -> Unit)? = null
    ) {
        val missingPermissions = filterUngrantedPermissions(activity, permissions)
        // Nothing to ask for. The caller hears true at once, no dialog appears, onHasDenied is not
        // called, and each tracked permission in the input has its stored status reset to 0.
        if (missingPermissions.isEmpty()) {
            //已经有权限
            onResult?.invoke(true)
            permissions.forEach {
                when(it) {
                    storagePermissions[0] -> {
                        //已有存储权限, 状态刷为已授权
                        BaseSPConstants.setStorageStatus(0)
                    }
                    cameraPermission -> {
                        //已有摄像机权限，状态刷为已授权
                        BaseSPConstants.setCameraStatus(0)
                    }

                    recordAudioPermission -> {
                        //已有麦克风权限， 状态刷为已授权
                        BaseSPConstants.setMicStatus(0)
                    }

                    calendarPermissions[0] -> {
                        //已有日历权限，状态刷为已授权
                        BaseSPConstants.setCalendarStatus(0)
                    }
                }
            }
            return
        }

        // Dialog rows, one per missing tracked permission, always in storage, camera, microphone,
        // calendar order.
        val list = ObservableArrayList<PermissionInfo>()
        var tipStr = ""
        // Ends up as the highest stored status among the missing permissions. For example, stored
        // storage 1 and camera 2 give 2. It stays -1 when none of the four tracked permissions is
        // missing, and the list is then empty too.
        var status = -1 //是否系统授权过，0: 无； 1： 手动； 2： 系统
        var storageTipStr = ""
        var cameraTipStr = ""
        var audioTipStr = ""

        // Student builds take tip text from string resources and other builds from server config
        // keys. The calendar tip below always comes from resources.
        if (BaseApp.isStudentApp()) {
            storageTipStr = activity.resources.getString(R.string.permission_storage_tip)
            cameraTipStr = activity.resources.getString(R.string.permission_camera_tip)
            audioTipStr = activity.resources.getString(R.string.permission_voice_tip)
        } else {
            storageTipStr = OnlineConfig.getInstance()
                .getConfigString("teacher_permission_storage_tip")
            cameraTipStr = OnlineConfig.getInstance()
                .getConfigString("teacher_permission_camera_tip")
            audioTipStr = OnlineConfig.getInstance()
                .getConfigString("teacher_permission_audio_tip")
        }

        if (missingPermissions.contains(storagePermissions[0])) {
            //存储权限
            tipStr = activity.resources.getString(R.string.permission_storage_name)
            list.add(PermissionInfo(tipStr, storageTipStr))

            val tmpStatus = BaseSPConstants.getStorageStatus()
            if (tmpStatus > status) {
                status = tmpStatus
            }
        }

        if (missingPermissions.contains(cameraPermission)) {
            //相机权限
            tipStr = activity.resources.getString(R.string.permission_camera_name)
            list.add(PermissionInfo(tipStr, cameraTipStr))

            val tmpStatus = BaseSPConstants.getCameraStatus()
            if (tmpStatus > status) {
                status = tmpStatus
            }
        }

        if (missingPermissions.contains(recordAudioPermission)) {
            //麦克风权限
            tipStr = activity.resources.getString(R.string.permission_voice_name)
            list.add(PermissionInfo(tipStr, audioTipStr))

            val tmpStatus = BaseSPConstants.getMicStatus()
            if (tmpStatus > status) {
                status = tmpStatus
            }
        }

        if (missingPermissions.contains(calendarPermissions[0])) {
            //日历权限
            tipStr = activity.resources.getString(R.string.permission_calendar_name)
            val tipStr1 = activity.resources.getString(R.string.permission_calendar_tip)
            list.add(PermissionInfo(tipStr, tipStr1))

            val tmpStatus = BaseSPConstants.getCalendarStatus()
            if (tmpStatus > status) {
                status = tmpStatus
            }
        }

        //权限弹窗
        val permissionDialog = ARouter.getInstance().build("/permission/tip/diloag")
            .navigation() as PermissionTipService

        // If the user declines the dialog, neither onResult nor onHasDenied is invoked, and no
        // system request is made.
        permissionDialog
            .showPermissionTip(activity, status, list, object : OnPermissionTipCallBack {
                override fun onResult(isOk: Boolean) {
                    if (isOk) {
                        //去申请权限
                        doRequestPermissions(
                            activity, missingPermissions,
                            object : OnRequestPermission {
                                override fun onPermissionResult(
                                    permissions: Array<String>?,
                                    grantResults: IntArray?
                                ) {
                                    // An empty result array leaves this false, so the caller hears
                                    // false and onHasDenied runs.
                                    var isAllGranted = grantResults?.isNotEmpty() == true
                                    for (i in grantResults!!.indices) {
                                        val permission = permissions?.get(i)
                                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                            //有权限被拒绝
                                            isAllGranted = false
                                            // missingPermissions[i] lines up with permissions[i]
                                            // because the request was made with missingPermissions
                                            // in that order. If a rationale is still allowed, the
                                            // user can be asked again (status 1). Otherwise the
                                            // system will typically not prompt again (status 2),
                                            // and the next dialog is shown with that status.
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, missingPermissions[i])) {
                                                //手动拒绝
                                                when(permission) {
                                                    storagePermissions[0] -> {
                                                        BaseSPConstants.setStorageStatus(
                                                            1)
                                                    }
                                                    cameraPermission -> {
                                                        BaseSPConstants.setCameraStatus(
                                                            1)
                                                    }
                                                    recordAudioPermission -> {
                                                        BaseSPConstants.setMicStatus(1)
                                                    }
                                                    calendarPermissions[0] -> {
                                                        BaseSPConstants.setCalendarStatus(
                                                            1)
                                                    }
                                                }
                                            } else {
                                                //系统拒绝
                                                when(permission) {
                                                    storagePermissions[0] -> {
                                                        BaseSPConstants.setStorageStatus(
                                                            2)
                                                    }
                                                    cameraPermission -> {
                                                        BaseSPConstants.setCameraStatus(
                                                            2)
                                                    }
                                                    recordAudioPermission -> {
                                                        BaseSPConstants.setMicStatus(2)
                                                    }
                                                    calendarPermissions[0] -> {
                                                        BaseSPConstants.setCalendarStatus(
                                                            2)
                                                    }
                                                }
                                            }
                                        } else {
                                            //该权限获取通过
                                            when(permission) {
                                                storagePermissions[0] -> {
                                                    BaseSPConstants.setStorageStatus(0)
                                                }
                                                cameraPermission -> {
                                                    BaseSPConstants.setCameraStatus(0)
                                                }
                                                recordAudioPermission -> {
                                                    BaseSPConstants.setMicStatus(0)
                                                }
                                                calendarPermissions[0] -> {
                                                    BaseSPConstants.setCalendarStatus(0)
                                                }
                                            }
                                        }
                                    }
                                    //系统弹权限回调
                                    onResult?.invoke(isAllGranted)
                                    //在系统拒绝后执行
                                    if (!isAllGranted) {
                                        // The caller always hears the combined result first;
                                        // onHasDenied follows only when at least one permission
                                        // was refused.
                                        onHasDenied?.invoke()
                                    }
                                }
                            })
                    }
                }
            })
    }
}
