/*
 * Builds per-session SDK log directory paths and reports finished log uploads to the named-event
 * logger. The directory name starts with the room id and ends with a vendor suffix.
 * reportLogUpload reads both of these back out of the uploaded zip's file name, so the naming here
 * and the parsing there must stay in step.
 */
package com.rendavel.rtc.utils

import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.LogEx
import com.obvalia.utils.storage.AppStoragePaths
import java.util.Random

object LogPathManager {
    /**
     * 构建RTC SDK日志存储目录
     * @param sdkType SDK类型
     * @param roomId 房间ID
     * @param userId 用户ID
     * @return 格式：[data dir]/sdklogfiles/[roomId]_[userId]_[timestamp]_[random]_[sdkName]/
     */
    fun buildLogDirectory(sdkType: Int, roomId: Long, userId: Long): String {
        val timestamp = System.currentTimeMillis()
        val random = Random().nextInt(10000) // 生成0-9999的随机数
        // Only types 3 and 4 get a vendor suffix; any other type gets plain seminar, which
        // reportLogUpload later reports as agora.
        val sdkName = when (sdkType) {
            3 -> "seminar_zego"
            4 -> "seminar_tencent"
            else -> "seminar"
        }
        val logFileName = "${roomId}_${userId}_${timestamp}_${random}_${sdkName}"
        return "${AppStoragePaths.getDataDir()}sdklogfiles/${logFileName}/"
    }

    fun reportLogUpload(uri: String?, fileName: String) {
        val vendorType = when {
            fileName.contains("seminar_zego.zip") -> "zego"
            fileName.contains("seminar_tencent.zip") -> "tencent"
            else -> "agora"
        }
        val param = Param()
        // Takes the text before the first underscore, e.g. 42_7_1700_15_seminar_zego.zip gives
        // roomid 42 and sdkType zego.
        param.put("roomid", fileName.split("_")[0])
        param.put("uri", uri)
        param.put("sdkType", vendorType)
        TKLog.logNamedParam("RtcLogUpload", param)

        LogEx.error("upload log file $fileName")
    }
}
