/*
 * Registers the device's third-party push token with the server for the logged-in session and
 * unregisters it before logout. init subscribes the singleton to session token changes and to the
 * pre-logout hook, and stores the channel code that is applied later. A push token from the SDK is
 * saved and then bound through /push/bind. When the server accepts the bind, the persisted forbid
 * flag is set and the channel is applied through PushChooseHelper. unbindToken posts /push/unbind
 * and clears the flag before letting logout continue. Only one request is tracked at a time, so
 * starting another cancels the pending one.
 */
package cn.obvalia.talk_junior.thirdpush;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weldalor.push.IPushBinder;
import com.weldalor.push.PushConfig;
import com.weldalor.push.utils.NotificationUtil;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.util.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPushBinder implements Account.OnTokenChangedListener, Account.BeforeLogoutListener,
        IPushBinder {
    private static ThirdPushBinder instance;
    /**
     * The pending bind or unbind request, or null; it is cleared by cancelTask and by both success
     * callbacks.
     */
    private HttpTask task;
    /**
     * Code passed to PushChooseHelper.setPushEnabled after a successful bind; ThirdPushManager
     * sets 1 for oppo or vivo channels and 0 otherwise.
     */
    private int pushChannel;

    private ThirdPushBinder() {

    }

    public static ThirdPushBinder getInstance() {
        if (instance == null) {
            instance = new ThirdPushBinder();
        }
        return instance;
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void init(int pushChannel) {
        AccountImpl.getInstance().registerOnTokenChangedListener(this);
        AccountImpl.getInstance().registerBeforeLogoutListener(this);
        this.pushChannel = pushChannel;
    }

    public void unbindToken(final AccountImpl.LogOutActionListener logOutActionListener) {
        String token = SPUtil.getString2(PushConfig.getTokenKey(), null);
        String sid = AccountImpl.getInstance().getToken();
        // Both the stored push token and the session token must be non-empty; otherwise no request
        // is made and logout continues at once.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(sid)) {

            cancelTask();
            JSONObject json = new JSONObject();
            try {
                json.put("token", sid);
                json.put(PushConfig.getTokenParamName(), token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            task = new HttpTaskBuilder("/push/unbind")
                    .setParams(json)
                    .setListener(task -> onUnbindSuccess(logOutActionListener, task))
                    .execute();
        } else {
            // Calling the listener directly here lets logout go ahead when there is nothing to
            // unbind.
            logOutActionListener.onActionFinished();
        }
    }

    private void onUnbindSuccess(AccountImpl.LogOutActionListener logOutActionListener, HttpTask task) {
        this.task = null;
        // After unbinding, RendaVel push is no longer forbidden on the next start.
        PushChooseHelper.getInstance().setForbidRendavelPush(false);
        // The public entry point can receive a null listener, so the finish callback is guarded.
        if (logOutActionListener != null) {
            logOutActionListener.onActionFinished();
        }
    }

    private void bindToken() {
        String token = SPUtil.getString2(PushConfig.getTokenKey(), null);
        String sid = AccountImpl.getInstance().getToken();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(sid)) {
            cancelTask();
            JSONObject json = new JSONObject();
            try {
                json.put("token", sid);
                json.put(PushConfig.getTokenParamName(), token);
                // pushEnabled is 1 when system notifications are enabled for the app and 2
                // otherwise.
                json.put("pushEnabled", NotificationUtil.isNotificationEnabled(BaseApp.getInstance()) ? 1 : 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            task = new HttpTaskBuilder("/push/bind")
                    .setParams(json)
                    .setListener(task -> onBindSuccess(task))
                    .execute();
        }
    }

    private void onBindSuccess(HttpTask task) {
        this.task = null;
        // The flag is set and the channel applied only when the server accepted the bind.
        boolean success = task.result.success;
        if (success) {
            PushChooseHelper.getInstance().setForbidRendavelPush(true);
            PushChooseHelper.getInstance().setPushEnabled(pushChannel);
        }
    }

    @Override
    public void onPushTokenReceived(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The token is saved before binding, because bindToken and unbindToken read it back from
        // SPUtil rather than taking a parameter.
        SPUtil.putString3(PushConfig.getTokenKey(), token);
        bindToken();
    }

    @Override
    public void onTokenChanged() {
        // A new session token triggers a rebind, so the stored push token is paired with the
        // current login; nothing is sent if the push token has not arrived yet.
        bindToken();
    }

    @Override
    public void beforeLogout(@NonNull AccountImpl.LogOutActionListener logOutActionListener) {
        unbindToken(logOutActionListener);
    }

}
