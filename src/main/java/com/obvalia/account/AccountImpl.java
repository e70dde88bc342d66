/*
 * Keeps the current account's profile, credentials and login state in memory, persists them as
 * encrypted JSON in the app key-value store and notifies listeners of changes. The constructor
 * restores saved data and registers for network auth failures. Server JSON arrives through
 * updateFromJson2 and updateFromJson, login changes through setLoginState and setToken, and
 * saveAccount writes the state back. Logout and kick-out run each before-logout listener in turn,
 * each one handing control to the next. Only then are fields cleared, the account switched to a
 * guest with uid 0, saved, and the two EventBus events posted.
 */
package com.obvalia.account;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rendavel.account.R;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.helper.AccountTaskHelper;
import com.obvalia.account.tasks.AccountTaskProducer;
import com.obvalia.network.logger.NetworkAuthFailListener;
import com.obvalia.network.logger.NetworkLogManager;
import com.obvalia.utils.Encrypt;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.storage.AppKeyValueStore;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统帐号资料
 */
public class AccountImpl extends Account implements NetworkAuthFailListener {

    /**
     * Zero means no signed-in user, and authenticate then logs the task out instead of
     * authenticating.
     */
    private long uid;
    private String password;
    private String nickName;
    private String email;
    private long birthday;
    private String phone;
    private String loginIdentify;
    private String avatar;
    private String sign;
    private String audioBrief;
    private String token;
    private int gender;
    private int gov;
    private boolean kickedOut;
    private String kickMessage;

    private String englishName;
    private int category;
    private String puid;
    private String area;
    /**
     * This starts true, so an instance with nothing saved, or with saved data lacking the key, is
     * a guest.
     */
    private boolean guest = true;
    private long registerTime;
    private String ageLevel;

    private String dynamicUrl;
    private String pendantUrl;
    private int audioDuration;

    /**
     * 用户信息被修改的监听事件队列
     */
    private final CopyOnWriteArraySet<Account.OnMemberInfoUpdateListener> memberInfoUpdateListeners = new CopyOnWriteArraySet<>();

    /**
     * 用户token被修改的监听事件队列
     */
    private final CopyOnWriteArraySet<Account.OnTokenChangedListener> tokenChangedListeners = new CopyOnWriteArraySet<>();


    private final AccountTaskHelper accountTaskHelper;

    private final AccountTask accountTask;


    /**
     * Called from Account.getInstance. loadAccountData runs here, so every field holds either the
     * saved state or its initial value before any caller reads it.
     */
    AccountImpl(AccountTaskHelper accountTaskHelper) {
        this.accountTaskHelper = accountTaskHelper;
        accountTask = AccountTaskProducer.create();
        NetworkLogManager.INSTANCE.setAuthFailListener(this);
        loadAccountData();
    }


    /**
     * 获取Account相关的任务功能辅助帮助类
     */
    public static AccountTaskHelper getTaskHelper() {
        // This reads the static instance, so Account.getInstance must have run first or a
        // NullPointerException is thrown.
        return instance.accountTaskHelper;
    }

    /**
     * 当前的账号实例
     */
    public static AccountImpl getImpl() {
        return instance;
    }

    /**
     * This is compared with SystemClock.elapsedRealtime in milliseconds to allow at most one
     * automatic re-authentication per 6000 ms. A value of 0 lets the next failure retry at once.
     */
    private long lastAuthAttemptTime;// 上次因鉴权失败自动重新认证的时间

    /**
     * Top-level keys fall back to the current values, so an absent key keeps them. Member-info
     * fields mostly do not. An absent name, enname, avatar, sign, puid or agelevel becomes an
     * empty string, and an absent birthday, gender, audiolength or rt becomes 0. gov keeps its
     * value, audiobrief becomes null and cate becomes 1. Without a member_info object the method
     * returns before notifying member-info listeners.
     */
    public void updateFromJson2(JSONObject jsonObject) {
        loginIdentify = jsonObject.optString("loginident", loginIdentify);
        phone = jsonObject.optString("phone", phone);
        email = jsonObject.optString("email", email);
        area = jsonObject.optString("area", area);

        JSONObject memberInfo = jsonObject.optJSONObject("member_info");
        if (null == memberInfo) {
            return;
        }
        nickName = memberInfo.optString("name");
        englishName = memberInfo.optString("enname");
        birthday = memberInfo.optLong("birthday");
        avatar = memberInfo.optString("avatar");
        sign = memberInfo.optString("sign");
        gender = memberInfo.optInt("gender");
        gov = memberInfo.optInt("gov", gov);
        audioBrief = memberInfo.optString("audiobrief", null);
        audioDuration = memberInfo.optInt("audiolength");
        category = memberInfo.optInt("cate", 1);
        puid = memberInfo.optString("puid");
        registerTime = memberInfo.optLong("rt"); // 注册时间
        ageLevel = memberInfo.optString("agelevel");
        notifyMemberInfoChanged();
    }

    @Override
    public void authenticate(AccountTaskCallbackBase callback) {
        // With no user id there is nothing to authenticate, so the task is logged out and the
        // callback is not passed on. A guest sends a null login identity.
        if (uid == 0) {
            accountTask.logout(null);
        } else {
            accountTask.authenticate(uid, password, !guest ? loginIdentify : null, callback);
        }
    }

    /**
     * gov 的低 8 位
     *
     * @return
     */
    @Override
    public int getGov() {
        // Example: a stored gov of 0x1234 returns 0x34, which is 52. The higher bits stay in the
        // field and are saved by toJsonString.
        return gov & 0xFF;
    }

    public int getCategory() {
        return category;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The listener set is copied first, so listeners added or removed while the chain runs do not
     * change it, and removing finished entries from the copy leaves beforeLogoutListeners intact.
     * logoutInternal runs only after the last listener calls onComplete.
     */
    public void kickOut(final boolean kickedOut, final String kickMessage) {

        final CopyOnWriteArraySet<BeforeLogoutListener> taskList = new CopyOnWriteArraySet<>(beforeLogoutListeners);
        LogOutActionListener onCompleteListener = new LogOutActionListener() {
            @Override
            public void onComplete() {
                logoutInternal(kickedOut, kickMessage);
            }
        };
        runBeforeLogoutListeners(taskList, onCompleteListener);
    }

    public interface LogOutActionListener {
        void onComplete();
    }

    /**
     * kBeforeLoggedOut is posted while the profile is still populated. Profile fields are then
     * reset, and setLoginState makes this a guest with uid 0, a null password and a null token.
     * That notifies token listeners and, if the user changed, posts a user-changed call.
     * saveAccount runs before accountTask.logout, so its isLoggedIn check sees the task's state
     * from before logout. kLoggedOut is posted last.
     */
    private void logoutInternal(boolean kickedOut, String kickMessage) {
        Event beforeLogoutEvent = new Event(AccountEventType.kBeforeLoggedOut);
        EventBus.getDefault().post(beforeLogoutEvent);
        avatar = null;
        loginIdentify = null;
        birthday = 0;
        category = 1;
        puid = "";
        phone = "";
        registerTime = 0;
        dynamicUrl = "";
        pendantUrl = "";
        this.kickedOut = kickedOut;
        this.kickMessage = kickMessage;
        ageLevel = "";

        getImpl().setLoginState(true, 0, null, null);
        getImpl().saveAccount();
        notifyMemberInfoChanged();

        accountTask.logout(null);

        Event loggedOutEvent = new Event(AccountEventType.kLoggedOut);
        EventBus.getDefault().post(loggedOutEvent);
    }

    /**
     * 即将退出登录的事件队列，请使用addBeforeLogoutListener进行添加
     * 退出Account之前依次通知其中的监听
     */
    private final CopyOnWriteArraySet<BeforeLogoutListener> beforeLogoutListeners
            = new CopyOnWriteArraySet<>();


    /**
     * Drops the listener that just completed from the snapshot and rescans, so the next remaining
     * listener runs. Each completion advances the chain by one listener.
     */
    private void continueBeforeLogout(final CopyOnWriteArraySet<BeforeLogoutListener> taskList, BeforeLogoutListener beforeLogoutListener, LogOutActionListener onCompleteListener) {
        taskList.remove(beforeLogoutListener);
        runBeforeLogoutListeners(taskList, onCompleteListener);
    }

    /**
     * Runs only the first listener left in the set and returns at once; the rest wait until it
     * calls onComplete. Example: with listeners A and B, A runs, and its onComplete removes A and
     * runs B. B's onComplete removes B, the set is then empty, and the final onCompleteListener
     * fires. An empty set completes immediately.
     */
    private void runBeforeLogoutListeners(final CopyOnWriteArraySet<BeforeLogoutListener> taskList, LogOutActionListener onCompleteListener) {
        Iterator<BeforeLogoutListener> iterator = taskList.iterator();
        while (iterator.hasNext()) {
            final BeforeLogoutListener beforeLogoutListener = iterator.next();
            beforeLogoutListener.onBeforeLogout(new LogOutActionListener() {
                @Override
                public void onComplete() {
                    continueBeforeLogout(taskList, beforeLogoutListener, onCompleteListener);
                }
            });
            return;
        }
        onCompleteListener.onComplete();
    }

    /**
     * 用户切换的监听队列
     */
    private final CopyOnWriteArraySet<OnUserChangedListener> userChangedListeners
            = new CopyOnWriteArraySet<>();

    /**
     * 事件通知-用户数据被修改时执行的语句
     */
    private void notifyMemberInfoChanged() {
        // CopyOnWriteArraySet iterators walk a snapshot, so a listener may add or remove listeners
        // during its callback without a ConcurrentModificationException. Such changes take effect
        // from the next notification.
        Iterator<OnMemberInfoUpdateListener> iterator = memberInfoUpdateListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onMemberInfoUpdated();
        }
    }

    private void notifyTokenChanged() {

        // This runs on the caller's thread. The one-shot listeners from runWhenReady remove
        // themselves during this loop, which the snapshot iterator allows.
        Iterator<OnTokenChangedListener> iterator = tokenChangedListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onTokenChanged();
        }
    }

    private void notifyUserChanged() {
        Iterator<OnUserChangedListener> iterator = userChangedListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onUserChanged();
        }
    }

    /**
     * 在主线程通知用户切换
     */
    private void postUserChanged() {
        // setLoginState calls token listeners synchronously, while user-changed listeners run
        // later from the main looper's queue, never inside the setLoginState call itself.
        new Handler(Looper.getMainLooper()).post(() -> notifyUserChanged());
    }

    public void addBeforeLogoutListener(BeforeLogoutListener beforeLogoutListener) {
        beforeLogoutListeners.add(beforeLogoutListener);
    }

    public void addTokenChangedListener(Account.OnTokenChangedListener onTokenChangedListener) {
        tokenChangedListeners.add(onTokenChangedListener);
    }

    @Override
    public void runWhenReady(Runnable task) {
        // The done flag and the self-removal make the task run at most once, on the first token
        // change after registration. A token change that happened before this call does not count.
        addTokenChangedListener(new Account.OnTokenChangedListener() {
            private boolean done;

            @Override
            public void onTokenChanged() {
                if (!done) {
                    done = true;
                    tokenChangedListeners.remove(this);
                    task.run();
                }
            }
        });
    }

    @Override
    public void addUserChangedListener(OnUserChangedListener onUserChangedListener) {
        userChangedListeners.add(onUserChangedListener);
    }


    /**
     * 修改当前用户的登录数据
     *
     * @param guest
     * @param uid
     * @param pwd
     */
    public void setLoginState(boolean guest, long uid, String pwd, String token) {
        // This is computed before the fields are overwritten. Example: a guest with uid 0 signing
        // in as uid 42 changes both values, so user-changed listeners are posted. A refresh that
        // keeps uid 42 and guest false changes only the password and token, so only token
        // listeners run.
        boolean changedUserId = (this.uid != uid) || (this.guest != guest);

        this.guest = guest;
        this.uid = uid;
        this.password = pwd;
        this.token = token;

        if (changedUserId) {
            postUserChanged();
        }
        notifyTokenChanged();
    }

    public void saveAccount() {
        // Writes the encrypted JSON only when the task reports a login or the account is not a
        // guest; otherwise it stores null under the key. The AccountEncrypt flag is set on every
        // call so that loadAccountData decrypts what it reads.
        AppKeyValueStore.putString("AccountData", (accountTask.isLoggedIn() || !isGuest())
                ? Encrypt.encrypt(this.toJsonString()) : null);
        AppKeyValueStore.putBoolean("AccountEncrypt", true);
    }

    /**
     * 保存上次登录类型
     *
     * @param key
     */
    public void saveLastLoginType(int key) {
        AppKeyValueStore.putInt("last_login_type", key);
    }

    /**
     * The login type that saveLastLoginType kept last; 0 when none is saved
     */
    public int getLastLoginType() {
        return AppKeyValueStore.getIntWithDefault("last_login_type", 0);
    }

    @Override
    public String getUserId() {
        return this.token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void onAuthFailed() {
        LogEx.warn("Account authentication failed");
        // elapsedRealtime counts from boot and ignores wall-clock changes. Example: failures at
        // 10000 and 12000 ms start one retry, at 10000. A failure at 16500 ms passes the check,
        // because 10000 + 6000 < 16500, and retries again.
        long now = SystemClock.elapsedRealtime();
        if (lastAuthAttemptTime + 6000 < now) {
            lastAuthAttemptTime = now;
            this.authenticate((success, msg) -> onAuthRetryResult(success, msg));
        }
    }

    private void onAuthRetryResult(boolean success, String msg) {
        if (!success) {
            // Resetting to 0 on a failed retry lets the next auth failure retry immediately. A
            // successful retry keeps the timestamp, so the 6000 ms window still applies.
            lastAuthAttemptTime = 0;
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
        notifyMemberInfoChanged();
    }

    @Override
    public long getAccountIdNumber() {
        return this.uid;
    }

    public void setToken(String token) {
        this.token = token;
        notifyTokenChanged();
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        // Treated as a kick-out notice. The account is kicked out, with msg as the message, only
        // when loginident is non-empty and equals the stored login identity. After logoutInternal
        // the stored identity is null, so later notices never match.
        String loginIdentify = jsonObject.optString("loginident");
        String msg = jsonObject.optString("msg");
        LogEx.info("Received account kick-out event");
        if (!TextUtils.isEmpty(loginIdentify) && loginIdentify.equals(this.loginIdentify)) {
            kickOut(true, msg);
        }
    }

    public boolean isTaskLoggedIn() {
        return accountTask.isLoggedIn();
    }

    /**
     * 从本地存储读取账号信息
     */
    private void loadAccountData() {
        String text = AppKeyValueStore.getStringWithDefault("AccountData", null);
        // Data saved without the AccountEncrypt flag is parsed as plain JSON.
        boolean encrypt = AppKeyValueStore.getBooleanWithDefault("AccountEncrypt", false);;
        if (text != null) {
            if (encrypt) {
                text = Encrypt.decrypt(text);
            }

            // 解析 jsonString
            try {
                // The keys mirror toJsonString. Invalid JSON throws here, before any field is set,
                // so every field keeps its initial value, such as guest true and category 1.
                JSONObject jsonObject = new JSONObject(text);
                uid = jsonObject.optLong("uid");
                password = jsonObject.optString("pw");
                nickName = jsonObject.optString("un");
                birthday = jsonObject.optLong("birthday");
                token = jsonObject.optString("tk", null);
                loginIdentify = jsonObject.optString("login_identify", null);
                phone = jsonObject.optString("ph", null);
                avatar = jsonObject.optString("avatar");
                sign = jsonObject.optString("sign");
                englishName = jsonObject.optString("enname");
                audioBrief = jsonObject.optString("audio", null);
                audioDuration = jsonObject.optInt("audio_du");
                gender = jsonObject.optInt("gender", 0);
                gov = jsonObject.optInt("gov", 0);
                guest = jsonObject.optBoolean("guest", true);
                category = jsonObject.optInt("cate", 1);
                puid = jsonObject.optString("puid");
                area = jsonObject.optString("area");
                registerTime = jsonObject.optLong("rt");
                ageLevel = jsonObject.optString("agelevel");
                pendantUrl = jsonObject.optString("pendanturl");
                dynamicUrl = jsonObject.optString("dynamicurl");
                email = jsonObject.optString("email",null);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void clearKickOutState() {
        kickedOut = false;
        kickMessage = null;
    }

    @Override
    public AccountTask getAccountTask() {
        return accountTask;
    }

    @Override
    public String getArea() {
        return area;
    }

    @Override
    public String getAudioBrief() {
        return audioBrief;
    }

    @Override
    public int getAudioDuration() {
        return audioDuration;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public long getBirthday() {
        return birthday;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getEnglishName() {
        return englishName;
    }

    @Override
    public String getSignOrDefault() {
        if (!TextUtils.isEmpty(sign)) {
            return sign;
        }
        // A null or empty sign falls back to the default_sign string from the helper's resources,
        // whereas getSign returns the raw value.
        return accountTaskHelper.getResources().getString(
                R.string.default_sign);
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String toJsonString() {
        // Android's JSONObject.put drops the key when the value is null, so the matching opt call
        // in loadAccountData returns its default. Example: after logout, the tk key is missing and
        // token reads back as null, while pw is missing and password reads back as an empty
        // string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("pw", password);
            jsonObject.put("un", nickName);
            jsonObject.put("birthday", birthday);
            jsonObject.put("tk", token);
            jsonObject.put("login_identify", loginIdentify);
            // Phone and email are written only when non-empty, so loadAccountData reads an empty
            // one back as null.
            if (!TextUtils.isEmpty(phone)) {
                jsonObject.put("ph", phone);
            }
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("email", email);
            }
            jsonObject.put("avatar", avatar);
            jsonObject.put("sign", sign);
            jsonObject.put("audio", audioBrief);
            jsonObject.put("audio_du", audioDuration);
            jsonObject.put("gender", gender);
            jsonObject.put("guest", guest);
            jsonObject.put("gov", gov);
            jsonObject.put("enname", englishName);
            jsonObject.put("cate", category);
            jsonObject.put("puid", puid);
            jsonObject.put("area", area);
            jsonObject.put("rt", registerTime);
            jsonObject.put("dynamicurl", dynamicUrl);
            jsonObject.put("pendanturl", pendantUrl);
            jsonObject.put("agelevel",ageLevel);
        } catch (JSONException e) {
        }

        return jsonObject.toString();
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public boolean isGuest() {
        return guest;
    }

    @Override
    public void logout() {
        // A user-initiated logout goes through the same before-logout chain as a kick-out, with no
        // kick-out message.
        kickOut(false, null);
    }

    @Override
    public String getKickOutMessage() {
        return kickMessage;
    }

    @Override
    public void addMemberInfoUpdateListener(Account.OnMemberInfoUpdateListener memberInfoUpdateListener) {
        memberInfoUpdateListeners.add(memberInfoUpdateListener);
    }

    @Override
    public void removeMemberInfoUpdateListener(Account.OnMemberInfoUpdateListener memberInfoUpdateListener) {
        memberInfoUpdateListeners.remove(memberInfoUpdateListener);
    }
}
