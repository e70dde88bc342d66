/*
 * Uploads recorded voice files, either directly through ImServerHelper or through IWebBridge, and
 * passes the result to an OnAudioUploaded callback.
 */
package cn.weldalor.im.voice;

import cn.weldalor.im.util.ImServerHelper;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.callback.OnAudioUploaded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioUploadOperation {

    /**
     * Sends audioPath as multipart field data with type audio/amr. Unlike the picture upload, it
     * keeps the local file and does not return the task. On success the listener receives the
     * response data as a string, and listener may be null.
     */
    public static void uploadAudio(String audioPath, final OnAudioUploaded listener) {
        List<HttpEngine.UploadFile> files = new ArrayList<>();
        files.add(new HttpEngine.UploadFile(new File(audioPath), "data", "audio/amr"));

        JSONObject param = new JSONObject();
        try {
            param.put("busstype", "rendavel_im_audio");
        } catch (JSONException ex) {

        }

        ImServerHelper.getInstance().upload("/upload/liveaudio", files, param, new HttpTask.Listener() {

            @Override
            public void onTaskFinish(HttpTask task1) {
                if (task1.result.success) {
                    if (null != listener){
                        listener.onUploadSuccess(task1.result.data.toString());
                    }
                } else {
                    if (null != listener){
                        listener.onUploadFailure(task1.result.getErrorMessage());
                    }
                }
            }
        });
    }


    /**
     * Delegates entirely to IWebBridge with an empty first argument and returns its task.
     */
    public static HttpTask uploadAudioWeb(String audioPath, final OnAudioUploaded listener){
        return IWebBridge.uploadVoiceMessage("", "rendavel_im_audio", audioPath, listener);
    }
}
