/*
 * Template for simple POST requests. startRequest takes the URL and parameters from the subclass
 * and posts them through the shared task helper with itself as listener. onTaskFinish then maps
 * the outcome onto the callback.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * 任务实现的基类，负责
 * 1、URL的获取
 * 2、请求参数的获取
 * 3、结果的回调
 * <p>
 * 派生类通过重写 <b>getRequestUrl()</b>来给出URL，通过buildParams来返回参数对象
 */
public abstract class BaseAccountTask implements HttpTask.Listener {
    /**
     * Invoked on every finish without a null check, so it must be supplied.
     */
    private final AccountTaskCallbackExpanded callback;
    private HttpTask httpTask;

    public BaseAccountTask(AccountTaskCallbackExpanded callback) {
        this.callback = callback;
    }

    /**
     * Both abstract methods run again on each start, so their results come from the subclass at
     * that moment.
     */
    void startRequest() {
        this.httpTask = AccountImpl.getTaskHelper().postTask(
                getRequestUrl(),
                buildParams(),
                this
        );
    }

    public abstract String getRequestUrl();

    public abstract JSONObject buildParams();

    /**
     * Final, so subclasses cannot change the mapping. Success reports code 0, a null message and
     * the server data. Failure reports the engine's code and message with an empty JSONObject
     * rather than null.
     */
    @Override
    public final void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (result.success) {
            callback.onResultDetailed(true, 0, null, result.data);
        } else {
            callback.onResultDetailed(false, result.errorCode, result.getErrorMessage(),
                    new JSONObject());
        }
    }
}
