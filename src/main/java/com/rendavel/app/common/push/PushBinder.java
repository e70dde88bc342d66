/*
 * Keeps the push client bound to the signed-in user on the server, through one lazily created
 * instance. The push receiver supplies the client id, which is stored; bind then posts it with the
 * user id. Heartbeats call ensureBound, which retries until a bind response succeeds. Account
 * listeners rebind on token change and unbind before logout, and the logout waits until the unbind
 * request responds. bindTask and bound are the shared state: at most one bind request is tracked,
 * and bound mirrors the last bind result.
 */
package com.rendavel.app.common.push;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.storage.AppKeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送客户端与账号的绑定服务
 * <p>
 * 1、收到携带clientId的广播后，保存clientId并进行客户端绑定
 * 2、推送连接成功后，若尚未绑定成功则重新绑定
 *
 * @see #onClientIdReceived
 * @see #bind
 * @see #ensureBound
 */
public class PushBinder implements Account.OnTokenChangedListener,
        Account.BeforeLogoutListener {

    /**
     * The tracked bind request, cleared when it responds or is cancelled.
     */
    private HttpTask bindTask;
    /**
     * True only after a successful bind response; set to false at the start of unbind.
     */
    private boolean bound;
    private static PushBinder instance;

    private PushBinder() {
    }

    private void cancelPendingBind() {
        if (bindTask != null) {
            bindTask.cancel();
            bindTask = null;
        }
    }

    public static PushBinder getInstance() {
        if (instance == null) {
            instance = new PushBinder();
        }
        return instance;
    }

    @Override
    public void onTokenChanged() {
        bind();
    }

    @Override
    public void onBeforeLogout(AccountImpl.LogOutActionListener actionListener) {
        unbind(actionListener);
    }

    /**
     * 注册token变化及退出登录前的监听
     */
    public void registerAccountListeners() {
        AccountImpl.getImpl().addTokenChangedListener(this);
        AccountImpl.getImpl().addBeforeLogoutListener(this);
    }

    /**
     * 尚未绑定成功时重新绑定客户端
     */
    public void ensureBound() {
        LogEx.i("bindSucc: " + bound);
        if (!bound) {
            bind();
        }
    }

    /**
     * 保存clientId后，开始客户端绑定。
     */
    public void onClientIdReceived(String clientId) {
        LogEx.d("clientId: " + clientId);
        // Null or empty ids are dropped without touching a previously stored one.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // Stored before binding because bind reads the id back from the store rather than taking
        // it as an argument.
        AppKeyValueStore.putString("PushBinder.ClientID", clientId, true);
        bind();
    }

    /**
     * 客户端绑定
     */
    public void bind() {
        String clientId = AppKeyValueStore.getStringWithDefault("PushBinder.ClientID", null);
        String xgToken = AppKeyValueStore.getStringWithDefault("os_gcm_token", "");
        // The user id is what gets sent in the token field.
        String token = AccountImpl.getImpl().getUserId();

        // Without both a client id and a user id there is nothing to bind, and bound keeps its
        // previous value.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) {
            return;
        }

        // Cancelling first means bindTask only ever refers to the newest request.
        cancelPendingBind();
        JSONObject args = new JSONObject();
        try {
            args.put("token", token);
            args.put("clientid", clientId);
            // Notification permission is encoded as 1 when enabled and 2 when disabled.
            args.put("pushEnabled", NotificationManagerCompat.from(BaseApp.getApplication()).areNotificationsEnabled() ? 1 : 2);
            if (!AccountImpl.getImpl().isGuest()) {
                // The stored token, empty by default, is sent only for non-guest accounts.
                args.put("gcmtoken", xgToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindTask = new HttpTaskBuilder("/push/bind")
                .putParams(args)
                .setListener(this::onBindResponse)
                .build();
    }

    private void onBindResponse(HttpTask httpTask) {
        bindTask = null;
        // The latest bind result decides whether later heartbeats retry.
        bound = httpTask.result.success;
    }

    /**
     * 客户端解除绑定
     */
    private void unbind(final AccountImpl.LogOutActionListener actionListener) {
        // Cleared up front so that a later heartbeat will bind again.
        bound = false;

        String clientId = AppKeyValueStore.getStringWithDefault("PushBinder.ClientID", null);
        String xgToken = AppKeyValueStore.getStringWithDefault("os_gcm_token", "");
        String token = AccountImpl.getImpl().getUserId();

        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) {
            // The logout listener is completed on this early exit too, so logout proceeds without
            // a request.
            actionListener.onComplete();
            return;
        }

        // A pending bind is cancelled and dropped before the unbind request is sent.
        cancelPendingBind();
        JSONObject args = new JSONObject();
        try {
            args.put("token", token);
            args.put("clientid", clientId);
            if (!AccountImpl.getImpl().isGuest()) {
                args.put("gcmtoken", xgToken);
            }
            args.put("uid", com.obvalia.account.AccountImpl.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/push/unbind")
                .putParams(args)
                .setListener(httpTask -> onUnbindResponse(actionListener, httpTask))
                .build();
    }

    private void onUnbindResponse(AccountImpl.LogOutActionListener actionListener,
                                  HttpTask httpTask) {
        // The unbind task is not stored in bindTask, so this clears bindTask only if it holds this
        // same task.
        if (bindTask == httpTask) {
            bindTask = null;
        }
        actionListener.onComplete();
    }
}
