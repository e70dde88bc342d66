/*
 * Callback contract through which a media player reports progress, status changes and info
 * messages.
 */
package com.rendavel.classroom.base.player.callback

interface MediaPlayerCallBack {
    fun onProgressUpdate(percent: Long, currentMs: Int)

    fun onStatusChanged(status: Long, operType: Int)

    fun onInfo(errorType: Long, errorMessage: String)
}
