/*
 * Uploads an audio file together with its length as a file upload, then refreshes the stored
 * account from the reply. sendRequest packs the file part and the length field, and keeps the
 * returned task for cancel. onTaskFinish merges the response into the account, persists it, and
 * reports once.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyAudioBriefTask implements HttpTask.Listener {

    private HttpTask httpTask;
    private final String audioPath;
    private final int audioLength;
    private AccountTaskCallbackBase callback;

    ModifyAudioBriefTask(String audioPath, int length, AccountTaskCallbackBase callback) {
        this.audioPath = audioPath;
        this.audioLength = length;
        this.callback = callback;
    }

    public void cancel() {
        // Call this only after sendRequest, since httpTask is used without a null check.
        httpTask.cancel();
    }

    public void sendRequest() {
        JSONObject extend = new JSONObject();
        try {
            // The length travels as a plain field next to the file part.
            extend.put("audiolength", audioLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<HttpEngine.UploadFile> uploadFiles = new ArrayList<>();
        // The file is sent under the part name audio with a generic binary content type; this
        // method does not check that the path exists.
        uploadFiles.add(new HttpEngine.UploadFile(new File(audioPath), "audio",
                "application/octet-stream"));

        httpTask = AccountImpl.getTaskHelper().uploadFiles(AccountUrlSuffix.kModifyAudioBrief.getPath(),
                uploadFiles, extend, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            JSONObject jsonObject = task.result.data;

            // The account is updated in memory before saveAccount persists it, so the saved copy
            // includes the reply's changes.
            AccountImpl.getImpl().updateFromJson2(jsonObject);
            AccountImpl.getImpl().saveAccount();

            if (null != callback) {
                // On success the callback still receives the result's message text.
                callback.onResult(true, task.result.getErrorMessage());
            }
        } else {
            if (null != callback) {
                callback.onResult(false, result.getErrorMessage());
            }
        }
        this.callback = null;
    }
}
