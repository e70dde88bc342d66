/*
 * Reports an audio upload's outcome: the URL on success, an error message otherwise.
 */
package com.rendavel.web.callback;

public interface OnAudioUploaded {

    void onUploadSuccess(String audioUrl);

    void onUploadFailure(String errorMsg);
}
