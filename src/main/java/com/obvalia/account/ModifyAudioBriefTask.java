/*
 * Uploads a recorded audio file together with its length. When the server accepts it, the returned
 * data is merged into the user info and the account cache is cleared before the listener is told.
 * upload() wraps the file as a single part named audio with a generic binary content type, and
 * keeps the task for cancel(). The listener is cleared after either outcome, so it hears one
 * result.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAudioBriefTask implements HttpTask.Listener {
    private String audioPath;
    private int audioLength;
    private OnAudioBriefModifiedListener listener;
    private HttpTask task;

    public ModifyAudioBriefTask(String audioPath, int audioLen, OnAudioBriefModifiedListener listener) {
        this.audioPath = audioPath;
        this.audioLength = audioLen;
        this.listener = listener;
    }

    private void saveUserInfo(JSONObject result) {
        AccountImpl.instance().updateUserInfo(result);
    }

    private void clearCache() {
        AccountImpl.instance().clearCache();
    }

    /**
     * cancel() uses the task set by upload() without checking it, so it expects upload() to have
     * run.
     */
    public void cancel() {
        task.cancel();
    }

    public void upload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("audiolength", this.audioLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<HttpEngine.UploadFile> targetUploadFiles = new ArrayList<>();
        HttpEngine.UploadFile targetUploadFile = new HttpEngine.UploadFile(new File(this.audioPath), "audio", "application/octet-stream");
        targetUploadFiles.add(targetUploadFile);

        // The JSON body carrying audiolength goes in the same upload call as the one-element file
        // list.
        task = AccountImpl.server().upload(AccountUrlSuffix.kModifyAudioBrief.value(), targetUploadFiles, jsonObject, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.result.success) {
            JSONObject result = task.result.data;
            saveUserInfo(result);
            clearCache();
            if (listener != null) {
                listener.onAudioBriefModified(true, null);
            }

        } else {
            BoreeUtils.logTaskError("ModifyAudioBriefTask_onTaskFinish", task);

            if (listener != null) {
                listener.onAudioBriefModified(false, task.result.errorMsg());
            }
        }

        listener = null;
    }

    public interface OnAudioBriefModifiedListener {
        public void onAudioBriefModified(boolean modifiedSucess, String errorMsg);
    }

}
