/*
 * Keeps the push client id bound to the signed-in account on the server. bind posts the token,
 * client id, notification state and, unless GCM is disabled, the GCM token to /push/bind. unbind
 * posts to /push/unbind before logout and then lets logout continue. Two pieces of state are
 * shared: bindTask, the bind request in flight, which is cancelled before any new request, and
 * bindSucc, the last bind outcome. Both methods read the client id that saveClientId stores in
 * SPUtil. registerListeners must run before token changes and logout reach this object.
 */
package cn.obvalia.talk.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.utils.LogEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PushBinder 退出登录前移除绑定，token变化后重新绑定
 */
public class PushBinder implements Account.OnTokenChangedListener,
        Account.BeforeLogoutListener {

    /**
     * Outcome of the most recent completed bind; unbind resets it so rebindIfNotSucc will bind
     * again.
     */
    private boolean bindSucc;
    private HttpTask bindTask;
    private static PushBinder instance;

    private PushBinder() {
    }

    private void cancelBindTask() {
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

    private void onBindResult(HttpTask task) {
        bindTask = null;
        bindSucc = task.result.success;
    }

    /**
     * The logout listener proceeds whatever the unbind result is, so a failed request still lets
     * logout finish.
     */
    private void onUnbindResult(AccountImpl.LogOutActionListener listener, HttpTask task) {
        if (bindTask == task) {
            bindTask = null;
        }
        listener.proceed();
    }

    private void unbind(@NonNull AccountImpl.LogOutActionListener listener) {
        // Cleared before the early return, so even a skipped unbind leaves the next
        // rebindIfNotSucc free to bind.
        bindSucc = false;
        final String clientId = SPUtil.getString("PushBinder.ClientID", null);
        final String gcmToken = SPUtil.getString("fire_base_token", "");
        String token = AccountImpl.instance().getToken();
        // With no stored client id or no account token there is nothing to unbind, and logout
        // continues at once.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) {
            listener.proceed();
            return;
        }

        // A bind still in flight is cancelled before the unbind request goes out.
        cancelBindTask();

        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("clientid", clientId);
            if (!AccountImpl.instance().isGcmDisabled()) {
                obj.put("gcmtoken", gcmToken);
            }
            obj.put("uid", AccountImpl.instance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/push/unbind")
                .setParams(obj)
                .setListener(task -> onUnbindResult(listener, task))
                .execute();
    }

    @Override
    public void onTokenChanged() {
        bind();
    }

    @Override
    public void onBeforeLogout(@NonNull AccountImpl.LogOutActionListener listener) {
        unbind(listener);
    }

    /**
     * Called when the push connection comes up; it retries only while the last bind did not
     * succeed.
     */
    public void rebindIfNotSucc() {
        LogEx.info("bindSucc: " + bindSucc);
        if (!bindSucc) {
            bind();
        }
    }

    public void registerListeners() {
        AccountImpl.instance().addTokenChangedListener(this);
        AccountImpl.instance().addBeforeLogoutListener(this);
    }

    public void saveClientId(String clientId) {
        LogEx.debug("clientId: " + clientId);
        if (TextUtils.isEmpty(clientId)) {
            return;
        }

        // The id is persisted first because bind reads it back from SPUtil rather than taking it
        // as an argument.
        SPUtil.putString("PushBinder.ClientID", clientId);
        bind();
    }

    public void bind() {
        final String clientId = SPUtil.getString("PushBinder.ClientID", null);
        final String gcmToken = SPUtil.getString("fire_base_token", "");
        String token = AccountImpl.instance().getToken();
        // Without both values no request is made and bindSucc keeps its previous value.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) {
            return;
        }

        cancelBindTask();

        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("clientid", clientId);
            // Encoded as 1 when the app's notifications are enabled and 2 when they are disabled.
            obj.put("pushEnabled", NotificationManagerCompat.from(BaseApp.getAppContext()).areNotificationsEnabled() ? 1 : 2);
            if (!AccountImpl.instance().isGcmDisabled()) {
                obj.put("gcmtoken", gcmToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bindTask = new HttpTaskBuilder("/push/bind")
                .setParams(obj)
                .setListener(task -> onBindResult(task))
                .execute();
    }

}
