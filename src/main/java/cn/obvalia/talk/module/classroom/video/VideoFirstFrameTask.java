/*
 * Background task that reads the frame at time 0 of the video named by its first parameter. It
 * saves that frame to the cache path MediaFileUtils derives from the URL. doInBackground returns
 * whether a frame was saved, and onPostExecute hands that result to listener on the main thread.
 */
package cn.obvalia.talk.module.classroom.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvalia.utils.FileEx;

import java.io.File;
import java.util.HashMap;

/**
 * 获取视频的第一帧并缓存到本地
 */
public class VideoFirstFrameTask extends AsyncTask<String, Integer, Boolean> {

    private OnLoadVideoImageListener listener;

    @Override
    protected Boolean doInBackground(String... params) {
        // A null or empty parameter array is treated like an empty URL and gives false.
        String videoUrl = params != null && params.length > 0 ? params[0] : null;
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }

        // The path is computed after the empty check, so only a non-empty url is hashed.
        final String firstFrameCachePath = MediaFileUtils.getFirstFrameCachePath(videoUrl);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        final String prefix = "http";
        try {
            // Any value starting with "http", https included, takes the overload with a header
            // map, here empty; anything else is passed as a path.
            if (videoUrl.startsWith(prefix)) {
                mediaMetadataRetriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoUrl);
            }

            // The three flags OR to 3, the value of OPTION_CLOSEST, so the frame nearest time 0 is
            // requested whether or not it is a sync frame.
            int oprion = MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
                    | MediaMetadataRetriever.OPTION_CLOSEST
                    | MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
            Bitmap bitmap = mediaMetadataRetriever
                    .getFrameAtTime(0, oprion);
            boolean result = false;
            if (bitmap != null) {
                result = FileEx.saveBitmap(bitmap, new File(firstFrameCachePath));
            }
            // release happens in the finally block, so the retriever is freed on every path.
            return result;
        } catch (Exception ignore){
            return false;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(listener != null){
            listener.onImageLoaded(aBoolean);
        }
    }

    interface OnLoadVideoImageListener{
        void onImageLoaded(Boolean success);
    }

}
