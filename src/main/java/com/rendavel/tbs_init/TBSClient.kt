/*
 * Forwards TBS SDK log calls to TKLog under the tag TBS_LOG, with the message prefixed by the
 * SDK's own tag, e.g. "Core:ready". The e level goes through TKLog.n, and the other four levels go
 * through TKLog.k. Every level first checks isLogEnabled.
 */
package com.rendavel.tbs_init

import android.content.Context

import com.tencent.smtt.utils.TbsLogClient
import com.obvalia.log.TKLog

class TBSClient(context: Context?) : TbsLogClient(context) {

    override fun d(tag: String, msg: String) {
        if (isLogEnabled(tag)) {
            TKLog.k("TBS_LOG", "$tag:$msg")
        }
    }

    override fun e(tag: String, msg: String) {
        if (isLogEnabled(tag)) {
            TKLog.n("TBS_LOG", "$tag:$msg")
        }
    }

    override fun i(tag: String, msg: String) {
        if (isLogEnabled(tag)) {
            TKLog.k("TBS_LOG", "$tag:$msg")
        }
    }

    override fun v(tag: String, msg: String) {
        if (isLogEnabled(tag)) {
            TKLog.k("TBS_LOG", "$tag:$msg")
        }
    }

    override fun w(tag: String, msg: String) {
        if (isLogEnabled(tag)) {
            TKLog.k("TBS_LOG", "$tag:$msg")
        }
    }

    /**
     * Returns false for every tag, so no override above ever reaches TKLog.
     */
    private fun isLogEnabled(tag: String) : Boolean {
        return false
    }

}
