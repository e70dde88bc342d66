/*
 * Single-method interface, usable as a lambda, that receives the details of a download as it
 * starts.
 */
package com.rendavel.web.webkit

fun interface DownloadListener {
    fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    )
}
