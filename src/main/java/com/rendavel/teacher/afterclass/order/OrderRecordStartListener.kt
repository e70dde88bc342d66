/*
 * Callback that receives an mp3 URL when a recording is started.
 */
package com.rendavel.teacher.afterclass.order

interface OrderRecordStartListener {
    fun onRecordStart(mp3Url: String)
}
