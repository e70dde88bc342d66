package cn.obvalia.talk.module.classroom.helper;

import android.text.TextUtils;
import android.util.Log;

import com.rendavel.rtc.callback.RtcCallback;

import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.UploadTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one local file to the "/upload/once" endpoint and reports the returned URL through an
 * RtcCallback. uploadFile checks that the file exists and is non-empty, then sends it as a JPEG
 * part named "data" with filename and busstype fields. When the response arrives, onUploadResponse
 * first deletes the file, or empties it if deletion fails, and then reports success only when the
 * response is successful and carries a non-empty "url".
 */
public class OnceFileUploadHelper {
    /**
     * The local file is discarded before the result is inspected, so it is gone after both success
     * and failure.
     */
    private static void onUploadResponse(File audioPathFile, RtcCallback callback, HttpTask task) {
        if (!audioPathFile.delete()) {
            try {
                FileWriter fileWriter = new FileWriter(audioPathFile, false);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }


        // Success requires three things: a successful result, a non-null data object and a
        // non-empty "url". Each failing case reports the response body and the task's error code.
        if (task.result.success) {
            if (task.result.data != null) {
                String url = task.result.data.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Param result = new Param();
                    result.put("url", url);
                    callback.onSuccess(result);
                } else {
                    callback.onError("classroom", "url is empty: " + task.result.body, task.result.errorCode);
                }
            } else {
                callback.onError("classroom", "response invalid:: " + task.result.body, task.result.errorCode);
            }
        } else {
            callback.onError("classroom", "response invalid:" + task.result.body + ", err: " + task.result.getErrorMessage(), task.result.errorCode);
        }
    }

    public static void uploadFile(RtcCallback callback, String path) {
        // A null callback only logs a warning, and nothing is uploaded.
        if (null == callback) {
            Log.w("AacFileUploadHelper", "WebBride.Callback is null");
        } else {
            File audioPathFile = new File(path);
            if (!audioPathFile.exists()) {
                Log.w("AacFileUploadHelper", String.format("file : %s not exits !!!", path ));
                callback.onError("classroom", "file not exit", -1);
                return;
            }

            // An empty file is rejected with code -1 before any request is made.
            if (0 == audioPathFile.length()){
                Log.w("AacFileUploadHelper", String.format("file : %s is empty !!!", path ));
                callback.onError("classroom", "file size is zero", -1);
                return;
            }

            List<HttpEngine.UploadFile> uploadFiles = new ArrayList<>();
            uploadFiles.add(new HttpEngine.UploadFile(audioPathFile, "data", "image/jpeg"));

            JSONObject jnParam = new JSONObject();
            try {
                jnParam.put("filename", audioPathFile.getName());
                // These fields travel as the upload's parameters next to the file part. The file's
                // own name is sent as "filename".
                jnParam.put("busstype", "rendavel_photo");
            } catch (JSONException e) {

                callback.onError("classroom", "error occurred : " + e, -1);

                return;
            }

            UploadTask uploadTask = new UploadTask(
                    "/upload/once", null, uploadFiles, jnParam,
                    task -> onUploadResponse(audioPathFile, callback, task));
            uploadTask.start();
        }
    }
}
