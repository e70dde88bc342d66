/*
 * Reads the frame at time zero of a video URL or path given to the constructor and hands it to
 * saveAndUploadFrame. The upload's success or failure is relayed to the constructor's callback.
 * Failures found here call the callback directly from doInBackground, on the background thread.
 */
package com.rendavel.classroom.base.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;
import com.obvalia.utils.ContextUtil;

import java.util.HashMap;

public class VideoFirstFrameUploadTask extends AsyncTask<String, Integer, Boolean> {

    private final String videoUrl;
    private final Callback callback;

    /**
     * Either argument may be null. With a null callback all outcomes are dropped. Arguments passed
     * to execute are ignored.
     */
    public VideoFirstFrameUploadTask(String videoUrl, Callback callback) {
        this.videoUrl = videoUrl;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // A null or empty URL fails immediately, before any retriever exists.
        if (TextUtils.isEmpty(videoUrl)) {
            if (callback != null) {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "url == null", -1));
            }
            return false;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Network sources use the overload that takes a header map, here an empty one.
            if (videoUrl.startsWith("http")) {
                mmr.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                mmr.setDataSource(videoUrl);
            }
            Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            boolean b = false;
            if (bitmap != null) {
                // When there is no application context, the task returns false without calling the
                // callback.
                if (ContextUtil.getAppContext() != null) {
                    VideoFirstFrameUploadHelper.saveAndUploadFrame(ContextUtil.getAppContext(), bitmap, new Callback() {
                        @Override
                        public void succeed(Param param) {
                            if (callback != null) {
                                callback.succeed(param);
                            }
                        }

                        @Override
                        public void fail(com.rendavel.web.bridge.Error error) {
                            if (callback != null) {
                                callback.fail(error);
                            }
                        }
                    });
                    // true means the upload was started, not that it succeeded. The outcome
                    // arrives later through the callback.
                    b = true;
                } else {
                    b = false;
                }
            } else {
                // A null frame is reported to the callback as a failure.
                b = false;
                if (callback != null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "context == null", -1));
                }
            }
            // Releases the retriever on the normal path. The catch block releases it again and
            // ignores errors from that release.
            mmr.release();
            return b;
        } catch (Exception ex) {
			try {
				mmr.release();
			} catch (Exception releaseEx) {
			}
			// Any exception from the retriever or the upload call is reported as a generic error
			// with code -1.
			if (callback != null) {
				callback.fail(new com.rendavel.web.bridge.Error("classroom", "error", -1));
			}
        }
        return false;
    }
}
