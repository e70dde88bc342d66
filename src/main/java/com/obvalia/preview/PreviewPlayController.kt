/*
 * Actions the preview end screen forwards to its hosting activity.
 */
package com.obvalia.preview

interface PreviewPlayController {

    fun onPreviewFinished()

    fun onPreviewReplay()
}
