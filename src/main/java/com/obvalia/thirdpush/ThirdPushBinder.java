/*
 * Binds the device's third-party push token to the logged-in user on the server and unbinds it
 * before logout. Token changes from the account or the push SDK lead to bindPush. A successful
 * bind forbids own push and switches the channel by pushMode, while unbind clears the forbidden
 * flag and then lets logout continue. Bind and unbind share one pendingTask, so starting either
 * cancels whichever request is still open. init must run first so the account listeners are
 * registered and pushMode is set.
 */
package com.obvalia.thirdpush;

import android.text.TextUtils;

import com.weldalor.push.IPushBinder;
import com.weldalor.push.PushConfig;
import com.weldalor.push.utils.NotificationUtil;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.storage.AppKeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定推送
 */
public class ThirdPushBinder implements Account.OnTokenChangedListener, Account.BeforeLogoutListener, IPushBinder {
    private static ThirdPushBinder instance;

    /**
     * Defaults to 0 until init sets it; it is read only when a bind succeeds.
     */
    private int pushMode;//0:完全依赖应用自己的推送 1:部分依赖第三方推送

    private HttpTask pendingTask;
    private boolean bound;

    private ThirdPushBinder() {

    }

    public static ThirdPushBinder getInstance() {
        if (null == instance) {
            instance = new ThirdPushBinder();
        }
        return instance;
    }

    private void unbindPendingTask() {
        if (null != pendingTask) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    private void bindPush() {
        String pushToken = AppKeyValueStore.getStringWithDefault(PushConfig.getTokenKey(), null);
        String token = AccountImpl.getImpl().getUserId();
        // Both the stored push token and a user id are required; if either is missing, no request
        // is built and any pending task is left alone.
        if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(token)) {
            return;
        }
        unbindPendingTask();

        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put(PushConfig.getServerBinderKey(), pushToken);
            // 1 when system notifications are enabled for the app, otherwise 2.
            object.put("pushEnabled", NotificationUtil.isNotificationEnabled(BaseApp.getApplication()) ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pendingTask = new HttpTaskBuilder("/push/bind")
                .putParams(object)
                .setListener(this::onBindSuccess)
                .build();
    }

    private void onBindSuccess(HttpTask task) {
        pendingTask = null;
        // Own push is forbidden and the channel is switched only when the server accepted the bind.
        bound = task.result.success;
        if (bound) {
            //绑定请求完成后，禁用应用自己的推送
            PushChooseHelper.getInstance().setOwnPushForbidden(true);
            PushChooseHelper.getInstance().switchPushChannel(pushMode);
        }
    }

    @Override
    public void onTokenChanged() {
        bindPush();
    }

    @Override
    public void deliverToken(String token) {
        // An empty token is ignored, so the previously stored token stays in use.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Stored first because bindPush reads the token back from AppKeyValueStore rather than
        // taking it as an argument.
        AppKeyValueStore.putString(PushConfig.getTokenKey(), token);
        bindPush();
    }

    @Override
    public void onBeforeLogout(AccountImpl.LogOutActionListener callback) {
        unbindPush(callback);
    }

    /**
     * 初始化绑定器并注册
     */
    public void init(int pushMode) {
        AccountImpl.getImpl().addTokenChangedListener(this);
        AccountImpl.getImpl().addBeforeLogoutListener(this);
        this.pushMode = pushMode;
    }

    /**
     * 解绑推送
     */
    public void unbindPush(AccountImpl.LogOutActionListener callback) {
        // Cleared before any checks, so the binder counts as unbound even when no request is sent.
        bound = false;

        String pushToken = AppKeyValueStore.getStringWithDefault(PushConfig.getTokenKey(), null);
        String token = AccountImpl.getImpl().getUserId();
        // Without both ids, the callback completes at once so logout can proceed.
        if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(token)) {
            callback.onComplete();
            return;
        }

        unbindPendingTask();

        // unbind current devices from server
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put(PushConfig.getServerBinderKey(), pushToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pendingTask = new HttpTaskBuilder("/push/unbind")
                .putParams(object)
                .setListener(task -> onUnbindSuccess(callback, task))
                .build();

    }

    private void onUnbindSuccess(AccountImpl.LogOutActionListener listener, HttpTask task) {
        pendingTask = null;
        //解绑请求完成后，启用应用自己的推送
        PushChooseHelper.getInstance().setOwnPushForbidden(false);
        if (null != listener) {
            listener.onComplete();
        }
    }
}
