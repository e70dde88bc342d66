/*
 * Uploads an image file as the account avatar and refreshes local state from the reply. upload
 * sends the file under the name "image" with the user id as a parameter, and keeps the task.
 * onTaskFinish runs as the listener: it merges the reply, saves the account, starts loading the
 * new avatar address and reports once through the callback.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class SetAvatarTask implements HttpTask.Listener {
    /// <summary>
    /// 上传头像
    /// </summary>
    /// <param name="path">头像文件路径</param>
    /// <param name="callback">回调</param>
    SetAvatarTask(String path, AccountTaskCallbackBase callback) {
        imagePath_ = path;
        callback_ = callback;
    }

    public void upload() {
        JSONObject param = new JSONObject();
        try {
            param.put("token", AccountImpl.getImpl().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>();
        // The type is always declared as image/jpeg, whatever format the file at the path has.
        files.add(new HttpEngine.UploadFile(new File(imagePath_), "image", "image/jpeg"));
        requestTask = AccountImpl.getTaskHelper().uploadFiles(AccountUrlSuffix.kSetAvatar.getPath(),
                files, param, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = result.data;
            AccountImpl.getImpl().updateFromJson2(json);
            AccountImpl.getImpl().saveAccount();
            // Must follow updateFromJson2, so that getAvatar yields the address from this reply
            // rather than the previous one.
            ImageLoadUtil.instance.getImageLoader().loadImage(AccountImpl.getImpl().getAvatar(), null);
            if (callback_ != null) {
                callback_.onResult(true, null);
            }
        } else {
            if (callback_ != null) {
                callback_.onResult(false, result.getErrorMessage());
            }
        }
        // Cleared after either outcome, so the callback is notified at most once.
        callback_ = null;

    }

    private AccountTaskCallbackBase callback_;
    HttpTask requestTask;
    private final String imagePath_;
}
