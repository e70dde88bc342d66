/*
 * Reads the frame at time zero of a local or http video on a background thread and saves it as a
 * JPEG at the path MediaFileUtils derives. The success flag goes to an optional listener on the UI
 * thread.
 */
package com.rendavel.classroom.base.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvalia.utils.file.MediaFiles;

import java.io.File;
import java.util.HashMap;

public class VideoFirstFrameTask extends AsyncTask<String, Integer, Boolean> {

    private OnLoadVideoImageListener listener;

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first parameter is used. A null array, an empty array or an empty path gives
        // false before any retriever is created.
        String videoPath = params != null && params.length > 0 ? params[0] : null;
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        // The path is computed after the empty check.
        final String filePath = MediaFileUtils.getFirstFramePath(videoPath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Network sources go through the overload that takes a header map, here an empty one.
            if (videoPath.startsWith("http")) {
                mmr.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mmr.setDataSource(videoPath);
            }
            // OPTION_CLOSEST returns the frame nearest time 0, even if it is not a sync frame.
            Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            boolean b = false;
            if (bitmap != null) {
                b = MediaFiles.saveBitmap(bitmap, new File(filePath));
            }
            // The result is true only if a frame was read and saveBitmap reported success. An
            // exception falls through to false.
            return b;
        } catch (Exception ex) {

        } finally {
            // Runs on every exit path, including the return inside try. Errors from release are
            // ignored.
            try {
                mmr.release();
            } catch (Exception ex) {
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (listener != null) {
            listener.onLoaded(aBoolean);
        }
    }

    interface OnLoadVideoImageListener {
        void onLoaded(Boolean success);
    }
}
