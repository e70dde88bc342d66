package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class ModifyPassWordTask implements HttpTask.Listener {
    /// <summary>
    /// 密码修改任务
    /// </summary>
    ModifyPassWordTask() {
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject json = result.data;
            AccountImpl.getImpl().setPassword(json.optString("pw", null));
            AccountImpl.getImpl().saveAccount();
            if (callback != null) {
                callback.onResult(true, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(false, result.getErrorMessage());
            }
        }

        callback = null;
    }



    private AccountTaskCallbackBase callback;
}
