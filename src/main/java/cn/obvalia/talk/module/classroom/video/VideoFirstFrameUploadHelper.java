/*
 * Saves a video frame as a JPEG and uploads it. saveFrameAndUpload writes the bitmap to a temp
 * file in the app's files directory. uploadImage checks that file and sends it to "/upload/photo"
 * with a JSON body. onUploadResult clears the file and turns the response into a success Param or
 * an error. Errors travel through RtcCallback, which saveFrameAndUpload adapts to the caller's
 * WebBridge.Callback with code -1.
 */
package cn.obvalia.talk.module.classroom.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.cydevex.web.WebBridge;

import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFirstFrameUploadHelper {

    public interface RtcCallback {
        void onSuccess(Param requestResultParam);

        void onError(String module, String line, int code);
    }

    /**
     * 处理图片上传的回调
     *
     * @param file     被去上传的文件
     * @param callback 上传结果回调
     * @param task     HttpTask
     */
    private static void onUploadResult(File file, RtcCallback callback, HttpTask task) {
        //清空缓存文件
        if (!file.delete()) {
            // When delete fails, the file is truncated to empty instead, so the frame does not
            // stay on disk at full size; this cleanup runs whatever the upload result.
            try {
                FileWriter fileWriter = new FileWriter(file, false);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        //根据请求结果返回callback结果
        if (task.result.success) {
            // Success needs a data object holding an "origin" object with a non-empty "url"; that
            // url is returned under both "url" and "path".
            JSONObject resultJson = task.result.data.optJSONObject("origin");
            if (resultJson != null) {
                String url = resultJson.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Param resultParam = new Param();
                    resultParam.put("url", url);
                    resultParam.put("path", url);
                    callback.onSuccess(resultParam);
                } else {
                    callback.onError("classroom", "url is empty: " + task.result.responseText, task.result.errorCode);
                }
            } else {
                callback.onError("classroom", "response invalid:: " + task.result.responseText, task.result.errorCode);
            }
        } else {
            // A failed request passes on the response text, the error message and the task's own
            // error code.
            callback.onError("classroom", "response invalid:" + task.result.responseText + ", err: " + task.result.errorMessage(), task.result.errorCode);
        }
    }

    /**
     * 上传图片到服务器
     *
     * @param callback     上传结果回调
     * @param filePathname 图片文件绝对路径
     */
    public static void uploadImage(RtcCallback callback, String filePathname) {
        // With no callback there is nowhere to report, so nothing is checked or sent.
        if (null == callback) {
            Log.w("AacFileUploadHelper", "WebBride.Callback is null");
            return;
        }

        // A missing or zero-length file fails with -1 before any request is made.
        File file = new File(filePathname);
        if (!file.exists()) {
            Log.w("AacFileUploadHelper", String.format("file : %s not exits !!!", filePathname));
            callback.onError("classroom", "file not exit", -1);
            return;
        } else if (file.length() == 0) {
            Log.w("AacFileUploadHelper", String.format("file : %s is empty !!!", filePathname));
            callback.onError("classroom", "file size is zero", -1);
            return;
        }

        ArrayList<HttpEngine.UploadFile> listFiles = new ArrayList<>();
        // The file goes in the form field "data" as image/jpeg, alongside the JSON with filename
        // and busstype.
        listFiles.add(new HttpEngine.UploadFile(file, "data", "image/jpeg"));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filename", file.getName());
            jsonObject.put("busstype", "rendavel_photo");
        } catch (JSONException e) {
            callback.onError("classroom", "error occurred : " + e, -1);
            return;
        }

        // The handler receives the finished task and passes it to onUploadResult, which deletes
        // the file.
        UploadTask uploadTask = new UploadTask("/upload/photo", null, listFiles, jsonObject,
                task -> onUploadResult(file, callback, task));

        uploadTask.execute();
    }

    /**
     * 保存帧到本地文件并上传
     *
     * @param bitmap 要保存的图片
     */
    public static void saveFrameAndUpload(Context context, Bitmap bitmap,
                                          WebBridge.Callback resultCallback) {
        try {
            // A null bitmap, or one with no bytes, fails at once with code -1, before any file is
            // made.
            if (bitmap == null || bitmap.getByteCount() <= 0) {
                if (resultCallback != null) {
                    resultCallback.onFailure(
                            new WebBridge.Error("classroom", "error", -1));
                }
                return;
            }
            // Each call writes its frame to its own file, so overlapping calls do not overwrite
            // each other's frame before upload.
            File file = File.createTempFile("upload_video_first_frame", ".jpg", context.getFilesDir());
            String filePathname = file.getAbsolutePath();
            // The stream is closed in finally, so it is released even when compression throws; the
            // outer catch then reports the failure.
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            uploadImage(new RtcCallback() {
                @Override
                public void onSuccess(Param requestResultParam) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(requestResultParam);
                    }
                }

                @Override
                public void onError(String module, String line, int code) {
                    if (resultCallback != null) {
                        // The upload's module and message pass through, but its code is replaced
                        // with -1.
                        resultCallback.onFailure(new WebBridge.Error(module, line, -1));
                    }
                }
            }, filePathname);
        } catch (Throwable e) {
            // Any throwable here, such as failing to create or write the temp file, becomes a
            // generic error with -1.
            if (resultCallback != null) {
                resultCallback.onFailure(
                        new WebBridge.Error("classroom", "error", -1));
            }
        }
    }

}
