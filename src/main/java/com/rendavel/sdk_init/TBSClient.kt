/*
 * A TBS log client that would send each TBS log line to TKLog under "TBS_LOG" as "tag:msg". Errors
 * would go through monitorMessage and all other levels through logMessage. shouldLog returns false
 * for every tag, so as written nothing is forwarded.
 */
package com.rendavel.sdk_init

import android.content.Context
import com.tencent.smtt.utils.TbsLogClient
import com.obvalia.log.TKLog

class TBSClient constructor(context: Context) : TbsLogClient(context) {
    override fun d(tag: String, msg: String) {
        if (shouldLog(tag)) {
            TKLog.logMessage("TBS_LOG", "$tag:$msg")
        }
    }

    override fun e(tag: String, msg: String) {
        if (shouldLog(tag)) {
            TKLog.monitorMessage("TBS_LOG", "$tag:$msg")
        }
    }

    override fun i(tag: String, msg: String) {
        if (shouldLog(tag)) {
            TKLog.logMessage("TBS_LOG", "$tag:$msg")
        }
    }

    override fun v(tag: String, msg: String) {
        if (shouldLog(tag)) {
            TKLog.logMessage("TBS_LOG", "$tag:$msg")
        }
    }

    override fun w(tag: String, msg: String) {
        if (shouldLog(tag)) {
            TKLog.logMessage("TBS_LOG", "$tag:$msg")
        }
    }

    /**
     * This is the one gate for all five log levels; any tag that returns true here is forwarded at
     * every level.
     */
    private fun shouldLog(tag: String): Boolean {
        //暂时没有特定的log需要记录
        return false
    }

}
