/*
 * Background task that reads the frame at time 0 of the video URL given to its constructor. It
 * passes that frame to VideoFirstFrameUploadHelper.saveFrameAndUpload with the context from
 * ContextUtil and forwards the upload's success or failure to callback. doInBackground's result
 * only says whether the upload was started; the upload outcome arrives later through callback.
 * Failures found before the upload are reported to callback from doInBackground, so on the
 * background thread.
 */
package cn.obvalia.talk.module.classroom.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.cydevex.web.WebBridge;

import com.obvalia.log.Param;
import com.obvalia.utils.ContextUtil;

import java.util.HashMap;

/**
 * 图片上传
 */
public class VideoFirstFrameUploadTask extends AsyncTask<String, Integer, Boolean> {

    private String videoUrl;
    private OnLoadVideoImageListener listener;
    private WebBridge.Callback callback;

    /**
     * The URL comes from here; parameters passed to execute are not read.
     */
    public VideoFirstFrameUploadTask(String videoUrl, WebBridge.Callback callback) {
        this.videoUrl = videoUrl;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // A null or empty URL fails through callback and returns false without creating a
        // retriever.
        if (TextUtils.isEmpty(videoUrl)) {
            if (callback != null) {
                callback.onFailure(new WebBridge.Error("classroom", "url == null", -1));
            }
            return false;
        }

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        final String prefix = "http";
        try {
            // Same source choice and flags as VideoFirstFrameTask: "http" values use the
            // header-map overload, and the flags OR to OPTION_CLOSEST.
            if (videoUrl.startsWith(prefix)) {
                mediaMetadataRetriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoUrl);
            }

            int oprion = MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
                    | MediaMetadataRetriever.OPTION_CLOSEST
                    | MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
            Bitmap bitmap = mediaMetadataRetriever
                    .getFrameAtTime(0, oprion);
            boolean result = false;
            if (bitmap != null) {
                if (ContextUtil.getContext() != null) {
                    VideoFirstFrameUploadHelper.saveFrameAndUpload(ContextUtil.getContext(), bitmap, new WebBridge.Callback() {
                        @Override
                        public void onSuccess(Param param) {
                            if (VideoFirstFrameUploadTask.this.callback != null) {
                                VideoFirstFrameUploadTask.this.callback.onSuccess(param);
                            }
                        }

                        @Override
                        public void onFailure(@Nullable WebBridge.Error error) {
                            if (VideoFirstFrameUploadTask.this.callback != null) {
                                VideoFirstFrameUploadTask.this.callback.onFailure(error);
                            }
                        }
                    });

                    // true is set only after the frame has been handed to the helper, which needs
                    // a non-null context.
                    result = true;
                }
            } else {
                if (callback != null) {
                    callback.onFailure(new WebBridge.Error("classroom", "context == null", -1));
                }
            }
            // The retriever is released here on the normal path and again in the catch, since
            // there is no finally.
            mediaMetadataRetriever.release();
            return result;
        } catch (Exception ignore) {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception releaseIgnore) {
            }
            // Any exception from reading the source or the frame ends as a generic error with code
            // -1.
            if (callback != null) {
                callback.onFailure(new WebBridge.Error("classroom", "error", -1));
            }
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (listener != null) {
            listener.onImageLoaded(aBoolean);
        }
    }

    interface OnLoadVideoImageListener {
        void onImageLoaded(Boolean success);
    }

}
