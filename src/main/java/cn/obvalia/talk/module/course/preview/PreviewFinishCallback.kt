/*
 * Receives the result of the preview finish upload and ignores both success and failure.
 */
package cn.obvalia.talk.module.course.preview

import cn.obvalia.talk.module.course.api.PreviewApi

class PreviewFinishCallback : PreviewApi.UploadCallback {
    override fun onFailure(msg: String) {

    }

    override fun onSuccess() {
    }
}
