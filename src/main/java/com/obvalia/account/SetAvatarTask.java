/*
 * Uploads a local image as the avatar and copies it into place locally on success. uploadAvatar
 * sends the file at imagePath as an image/jpeg part named image, with the current token as an
 * extra field, and this object receives the reply. On success, the returned user info is parsed
 * into AccountImpl and saveAccount runs. The source image is then copied to the local path of the
 * account's avatar picture before the listener hears ok.
 */
package com.obvalia.account;

import com.obvalia.image.Picture;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.FileEx;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置头像处理
 */
public class SetAvatarTask implements HttpTask.Listener {

    private String imagePath;
    private OnSetAvatarFinishListener listener;

    /**
     * The interface On set avatar finish listener.
     */
    public interface OnSetAvatarFinishListener {

        /**
         * On finished.
         *
         * @param ok  the ok
         * @param msg the msg
         */
        void onFinished(boolean ok, String msg);
    }

    /**
     * Instantiates a new Set avatar task.
     *
     * @param imagePath the image path
     * @param listener  the listener
     */
    public SetAvatarTask(String imagePath, OnSetAvatarFinishListener listener) {
        this.imagePath = imagePath;
        this.listener = listener;
    }

    private void clearSession() {
        AccountImpl.instance().saveAccount();
    }

    /**
     * Upload avatar.
     */
    public void uploadAvatar() {
        JSONObject extraParams = new JSONObject();
        try {
            extraParams.put("token", AccountImpl.instance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>();
        // The content type is fixed at image/jpeg, whatever the file's real format is.
        files.add(new HttpEngine.UploadFile(new File(this.imagePath),
                "image", "image/jpeg"));

        AccountImpl.httpClient().upload(AccountUrlSuffix.kSetAvatar.value(), files, extraParams, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject o = result.data;
            AccountImpl.instance().parseUserInfo(o);
            clearSession();

            // The avatar is read after parseUserInfo, so it is whatever avatar the parsed reply
            // left in the account.
            Picture picture = AccountImpl.instance().getAvatar();
            FileEx.copy(new File(this.imagePath), new File(picture.getLocalPath()));

            if (null != this.listener) {
                this.listener.onFinished(true, null);
            }
        } else {
            BoreeUtils.logTaskError("SetAvatarTask_onTaskFinish", task);
            if (null != this.listener) {
                this.listener.onFinished(false, task.result.errorMsg());
            }
        }
        // Cleared in both branches, so the listener is notified at most once.
        this.listener = null;
    }
}
