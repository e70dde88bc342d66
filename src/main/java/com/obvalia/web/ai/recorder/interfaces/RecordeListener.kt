/*
 * Callbacks reporting a recording's start, its finished file and length, or a failure.
 */
package com.obvalia.web.ai.recorder.interfaces

interface RecordeListener {
    fun onRecordStart()
    fun onRecordSuccess(filePath: String, recordLength: Long)
    fun onRecordFailed(code: Int, msg: String)
}
