/*
 * Uploads a JPEG to /upload/photo and reports the returned URL through a callback. uploadImageFile
 * checks the file, may first copy it into the data directory, and posts it with a JSON body. When
 * the task finishes, it deletes or empties the local files and then inspects the response.
 * saveAndUploadFrame compresses a bitmap into a temp file and passes it to uploadImageFile,
 * adapting RtcCallback to the web bridge Callback.
 */
package com.rendavel.classroom.base.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.tasks.UploadTask;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFirstFrameUploadHelper {
    /**
     * Local failures in this class report code -1. Upload failures pass the server result's
     * errorCode.
     */
    public interface RtcCallback {
        void onSuccess(Param param);

        void onError(String errDomain, String errMessage, int err);
    }

    /**
     * With a null callback the method only logs and returns, so nothing is uploaded. filePath must
     * be non-null, because new File(null) throws.
     */
    public static void uploadImageFile(RtcCallback callback,
                                       String filePath) {
        if (callback == null) {
            Log.w("AacFileUploadHelper",
                    "WebBride.Callback is null");
            return;
        }

        final File file = new File(filePath);
        // Missing or zero-length files are rejected with -1 before any copy or network work.
        if (!file.exists()) {
            Log.w("AacFileUploadHelper",
                    String.format("file : %s not exits !!!", filePath));
            callback.onError("classroom", "file not exit", -1);
            return;
        }
        if (file.length() == 0) {
            Log.w("AacFileUploadHelper",
                    String.format("file : %s is empty !!!", filePath));
            callback.onError("classroom", "file size is zero", -1);
            return;
        }

        ArrayList<HttpEngine.UploadFile> uploadFiles =
                new ArrayList<>();
        // The copy target is the data directory plus the last path segment, so "/a/b/x.jpg"
        // becomes dataDir + "x.jpg". With no slash, lastIndexOf returns -1 and the whole string is
        // used.
        String toUploadFilePath = AppStoragePaths.getDataDir() + filePath.substring(filePath.lastIndexOf("/") + 1);
        final boolean copied;
        // Short-circuit order means the copy is tried only when storage is ready and isValidPath
        // is false. In every other case, and when the copy fails, the original file is sent.
        // copied records which file was sent so cleanup deletes only a copy made here.
        if (!AppStoragePaths.isExternalStorageReady() || AppStoragePaths.isValidPath(filePath)
                || !MediaFiles.copyExternalMedia(ContextUtil.getAppContext(), filePath,
                toUploadFilePath, "image/jpeg")) {
            copied = false;
            uploadFiles.add(
                    new HttpEngine.UploadFile(file, "data",
                            "image/jpeg"));
        } else {
            copied = true;
            uploadFiles.add(
                    new HttpEngine.UploadFile(
                            new File(toUploadFilePath), "data",
                            "image/jpeg"));
        }


        JSONObject bodyJson = new JSONObject();
        try {
            // Uses the original file's name, which matches the copy's name because both end in the
            // same segment.
            bodyJson.put("filename", file.getName());
            bodyJson.put("busstype", "rendavel_photo");
        } catch (JSONException e) {
            callback.onError("classroom", "error occurred : " + e, -1);
            return;
        }
        // The lambda runs when the upload finishes. Cleanup comes before the result is read, so
        // local files are removed whether the upload succeeded or failed.
        UploadTask uploadTask = new UploadTask("/upload/photo", null, uploadFiles,
                bodyJson, task -> {
                    if (copied) {
                        new File(toUploadFilePath).delete();
                    }
                    // If deletion fails, the file is truncated to zero length. A later call with
                    // the same path then stops at the zero-size check.
                    if (!file.delete()) {
                        try {
                            FileWriter writer = new FileWriter(file, false);
                            writer.write("");
                            writer.flush();
                            writer.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // Success requires an "origin" object with a non-empty "url". That URL is
                    // returned under both "url" and "path".
                    if (task.result.success) {
                        JSONObject originObject = task.result.data.optJSONObject("origin");
                        if (null != originObject) {
                            String fileUrl = originObject.optString("url");
                            if (!TextUtils.isEmpty(fileUrl)) {
                                Param param = new Param();
                                param.put("url", fileUrl);
                                param.put("path", fileUrl);
                                callback.onSuccess(param);
                            } else {
                                callback.onError("classroom", "url is empty: " + task.result.body, task.result.errorCode);
                            }
                        } else {
                            callback.onError(
                                    "classroom",
                                    "response invalid:" +
                                            ": " + task.result.body,
                                    task.result.errorCode);
                        }
                    } else {
                        // A failed task reports its raw body and throwable in the message, along
                        // with its error code.
                        callback.onError(
                                "classroom",
                                "response invalid:"
                                        + task.result.body
                                        + ", err: " + task.result.getThrowable(),
                                task.result.errorCode);
                    }
                });
        // Results reach the callback only through the completion lambda above.
        uploadTask.start();
    }


    /**
     * Writes the bitmap as JPEG at quality 75 to a new temp file in the app files dir, then uploads
     * it. A null or empty bitmap, or any exception, reports a generic error.
     */
    public static void saveAndUploadFrame(Context context, Bitmap bitmap,
                                          Callback callback) {
        try {
            // A bitmap with zero bytes counts the same as a null one.
            if (bitmap != null && bitmap.getByteCount() > 0) {
                // Each call writes its frame to its own file, so overlapping uploads keep theirs.
                File file = File.createTempFile("upload_video_first_frame", ".jpg", context.getFilesDir());
                String fileName = file.getAbsolutePath();
                FileOutputStream fos = new FileOutputStream(file);
                // The stream is closed even if compress throws. That exception then reaches the
                // outer catch as a generic error.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                uploadImageFile(new RtcCallback() {
                    @Override
                    public void onSuccess(Param o) {
                        if (callback != null) {
                            callback.succeed(o);
                        }
                    }

                    @Override
                    public void onError(String errDomain, String errMessage, int err) {
                        if (callback != null) {
                            // The domain and message are kept, but the code is always replaced
                            // with -1.
                            callback.fail(new com.rendavel.web.bridge.Error(errDomain, errMessage, -1));
                        }
                    }
                }, fileName);
            } else {
                if (callback != null) {
                    callback.fail(new com.rendavel.web.bridge.Error("classroom", "error", -1));
                }
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.fail(new com.rendavel.web.bridge.Error("classroom", "error", -1));
            }
        }
    }
}
