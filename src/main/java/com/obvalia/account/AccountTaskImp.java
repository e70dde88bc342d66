/*
 * Runs each account request (login, registration, verify codes, password recovery and profile
 * edits) as a task object held in its own field. Starting a new request of a kind first cancels
 * the one still pending, and the field then points at the newest. Guest registration works
 * differently: callers' listeners are pooled in a set, and at most one guest task runs at a time.
 * Failures are retried a bounded number of times until a user id appears. The retry timer is a new
 * Handler, so retryGuestRegister must be reached on a thread that has a Looper.
 */
package com.obvalia.account;

import android.os.Handler;
import android.text.TextUtils;

import com.obvalia.network.Util;
import com.obvalia.utils.StringUtil;

import java.util.HashSet;

class AccountTaskImp implements AccountTask {

    /**
     * Caps the attempts per registerGuest call. The counter is reset to 0 there and raised once
     * per request, so with 3 the first try plus up to two retries run: the count goes 1, 2, 3, and
     * then 3 >= 3 stops the loop.
     */
    private static final int GUEST_RETRY_COUNT = 3;
    /**
     * 600000 ms, or ten minutes between network checks while offline.
     */
    private static final long kRetryGuestInterval = 600000L;

    /**
     * Non-null only while a guest registration is in flight; it also acts as the guard that stops
     * a second one from starting.
     */
    private GuestRegisterTask guestRegisterTask;
    private final HashSet<GuestRegisterTask.OnRegisterFinishedListener> guestRegisterListeners =
            new HashSet<>();
    private int guestRegisterCount;

    private RefreshTokenTask refreshTokenTask;
    private ModifyPhoneNumberTask modifyPhoneNumberTask;
    private ModifyNickName modifyNickNameTask;
    private ModifyEnglishName modifyEnglishNameTask;
    private ModifyAudioBriefTask modifyAudioBriefTask;
    private ModifySignTask modifySignTask;
    private ModifyGenderTask modifyGenderTask;
    private ModifyBirthDayTask modifyBirthDayTask;
    private SetAvatarTask setAvatarTask;
    private LoginFlashPhone loginFlashPhoneTask;
    private LoginRegisterTask loginRegisterTask;
    private LoginRegisterV2Task loginRegisterV2Task;
    private UserLoginTask userLoginTask;
    private FindPasswordTask findPasswordTask;
    private GetVerifyCodeTask getVerifyCodeTask;

    private void startGuestRegister() {
        if (this.guestRegisterTask != null) {
            return;
        }

        guestRegisterTask = new GuestRegisterTask(new GuestRegisterTask.OnRegisterFinishedListener() {
            @Override
            public void onRegisterFinished(boolean isSucc, String loginToken) {
                // Clearing the field first lets a listener, or the retry below, start a fresh
                // registration.
                guestRegisterTask = null;

                // Listeners are copied and the set cleared before any is called, so each listener
                // is told once. A listener that calls registerGuest again lands in the now-empty
                // set for the next round instead of changing the set being iterated.
                HashSet<GuestRegisterTask.OnRegisterFinishedListener> listeners =
                        new HashSet<>(guestRegisterListeners);
                guestRegisterListeners.clear();
                for (GuestRegisterTask.OnRegisterFinishedListener listener : listeners) {
                    listener.onRegisterFinished(isSucc, loginToken);
                }

                // Only failures retry. Listeners have already heard of this failure, so a later
                // success reaches only listeners added since.
                if (!isSucc) {
                    retryGuestRegister();
                }
            }
        });
        guestRegisterTask.request();
        // Only real requests are counted; offline waits in retryGuestRegister reschedule without
        // touching the count.
        ++guestRegisterCount;
    }

    // 仅在尚未登录时重试；无网络时延迟后再试
    private void retryGuestRegister() {
        // Checked on every pass, including delayed ones, so a login that happens during a
        // ten-minute wait ends the retry loop.
        if (0 != AccountImpl.getInstance().getUserId()) {
            return;
        }

        if (guestRegisterCount >= GUEST_RETRY_COUNT) {
            return;
        }

        if (!Util.isNetworkAvailable(AccountImpl.getHelper().getContext())) {
            // The Handler binds to the calling thread's Looper. Each offline pass posts one more
            // delayed check, repeating every ten minutes until the network returns or a user id is
            // set.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountTaskImp.this.retryGuestRegister();
                }
            }, kRetryGuestInterval);
            return;
        }

        startGuestRegister();
    }

    @Override
    public void modifyBirthDay(long birthDay, ModifyBirthDayTask.OnBirthDayModifiedListener listener) {
        if (modifyBirthDayTask != null) {
            modifyBirthDayTask.cancel();
        }
        modifyBirthDayTask = new ModifyBirthDayTask(birthDay, listener);
        modifyBirthDayTask.send();
    }

    @Override
    public void userLogin(String account, String password, String verifycode, boolean isEmail, UserLoginTask.OnLoginFinishedListener listener) {
        if (userLoginTask != null) { //如果存在 userLoginTask 则取消之前的登录请求
            // Login tasks are cancelled through their pendingTask field rather than directly.
            userLoginTask.pendingTask.cancel();
        }
        // The task receives !isEmail, so its flag is true exactly when isEmail is false.
        userLoginTask = new UserLoginTask(account, password, verifycode, !isEmail, listener);
        userLoginTask.login();
    }

    @Override
    public void modifyAudioBrief(String localPath, int seconds, ModifyAudioBriefTask.OnAudioBriefModifiedListener listener) {
        if (modifyAudioBriefTask != null) {
            modifyAudioBriefTask.cancel();
        }
        modifyAudioBriefTask = new ModifyAudioBriefTask(localPath, seconds, listener);
        modifyAudioBriefTask.upload();
    }

    @Override
    public void getVerifyCodeByType(String telNo, String strNationCode, GetVerifyCodeTask.KVerifyCodeType verifyCodeType, long captchaId, String captchaCode, GetVerifyCodeTask.OnGotFinishedListener listener) {
        if (getVerifyCodeTask != null) {
            // Both verify-code methods share one field, so either call cancels a pending request
            // made by the other.
            getVerifyCodeTask.task.cancel();
        }
        this.getVerifyCodeTask = new GetVerifyCodeTask(telNo, strNationCode, verifyCodeType, captchaId, captchaCode, listener);
        this.getVerifyCodeTask.request();
    }

    @Override
    public void getVerifyCode(String telNo, String strNationCode, String customUrl, long captchaId, String captchaCode, GetVerifyCodeTask.OnGotFinishedListener listener) {
        if (getVerifyCodeTask != null) {
            getVerifyCodeTask.task.cancel();
        }
        // Same as getVerifyCodeByType, except the task is built from a custom URL instead of a
        // code type.
        getVerifyCodeTask = new GetVerifyCodeTask(telNo, strNationCode, customUrl, captchaId, captchaCode, listener);
        getVerifyCodeTask.request();
    }

    @Override
    public void registerV2(UserRegisterFieldsV2 userRegisterFieldsV2, LoginRegisterV2Task.OnRegisterFinishedListener listener) {
        if (loginRegisterV2Task != null) {
            loginRegisterV2Task.cancel();
        }
        loginRegisterV2Task = new LoginRegisterV2Task(userRegisterFieldsV2, listener);
        loginRegisterV2Task.send();
    }

    @Override
    public void modifySign(String sign, ModifySignTask.OnSignModifiedListener listener) {
        if (modifySignTask != null) {
            modifySignTask.cancel();
        }
        modifySignTask = new ModifySignTask(sign, listener);
        modifySignTask.send();
    }

    @Override
    public void register(UserRegisterFields userRegisterFields,
                         LoginRegisterTask.OnRegisterFinishedListener listener) {
        if (loginRegisterTask != null) {
            // Registration, password recovery and verify-code tasks are cancelled through their
            // inner task field.
            loginRegisterTask.task.cancel();
        }
        loginRegisterTask = new LoginRegisterTask(userRegisterFields, listener);
        loginRegisterTask.send();
    }


    @Override
    public void modifyPhoneNumber(String phoneNumber, String verifyCode, String nationCode,
                                  String pwd, ModifyPhoneNumberTask.OnPhoneNumberModifiedListener listener) {
        // An empty or null nation code falls back to the current account's code; any other code is
        // normalized before the task gets it.
        if (TextUtils.isEmpty(nationCode)) {
            nationCode = AccountImpl.getInstance().getNationCode();
        } else {
            nationCode = StringUtil.normalizeNationCode(nationCode);
        }

        if (modifyPhoneNumberTask != null) {
            modifyPhoneNumberTask.cancel();
        }
        modifyPhoneNumberTask =
                new ModifyPhoneNumberTask(phoneNumber, verifyCode, nationCode, pwd,
                        listener);
        modifyPhoneNumberTask.send();
    }

    @Override
    public void findPassword(String telNo, String strNationCode, String verifyCode,
                             String password, FindPasswordTask.OnFindTaskFinishedListener listener) {
        if (findPasswordTask != null) {
            findPasswordTask.task.cancel();
        }
        findPasswordTask = new FindPasswordTask(telNo, strNationCode, verifyCode, password,
                listener);
        findPasswordTask.request();
    }

    @Override
    public void modifyGender(int gender, ModifyGenderTask.OnGenderModifiedListener listener) {
        if (modifyGenderTask != null) {
            modifyGenderTask.cancel();
        }

        modifyGenderTask = new ModifyGenderTask(gender, listener);
        modifyGenderTask.send();
    }

    @Override
    public void setAvatar(String filePath, SetAvatarTask.OnSetAvatarFinishListener listener) {
        // Unlike the other requests, a pending avatar upload is not cancelled; the field is simply
        // replaced by the newest task.
        setAvatarTask = new SetAvatarTask(filePath, listener);
        setAvatarTask.uploadAvatar();
    }


    @Override
    public void loginFlashPhone(String appid, String token, LoginFlashPhone.OnLoginFinishedListener listener) {
        if (loginFlashPhoneTask != null) {
            loginFlashPhoneTask.cancel();
        }
        loginFlashPhoneTask = new LoginFlashPhone(appid, token, listener);
        loginFlashPhoneTask.login();
    }

    @Override
    public void modifyNickName(String nickName, ModifyNickName.OnNickNameModifiedListener listener) {
        if (modifyNickNameTask != null) {
            modifyNickNameTask.cancel();
        }

        modifyNickNameTask = new ModifyNickName(nickName, listener);
        modifyNickNameTask.send();
    }

    @Override
    public void modifyEnglishName(String englishName, ModifyEnglishName.OnEnglishNameModifiedListener listener) {
        if (modifyEnglishNameTask != null) {
            modifyEnglishNameTask.cancel();
        }

        modifyEnglishNameTask = new ModifyEnglishName(englishName, listener);
        modifyEnglishNameTask.send();
    }

    /**
     * A null listener is skipped. Each call resets the attempt count to 0, so retries can restart
     * after running out. If a registration is already running, the listener just joins it and no
     * new request starts.
     */
    public void registerGuest(GuestRegisterTask.OnRegisterFinishedListener listener) {
        if (listener != null) {
            guestRegisterListeners.add(listener);
        }
        guestRegisterCount = 0;
        startGuestRegister();
    }

    public void refreshToken(long mid, String account, String token, RefreshTokenTask.OnRefreshTokenListener listener) {
        if (refreshTokenTask != null) {
            refreshTokenTask.cancel();
        }
        refreshTokenTask = new RefreshTokenTask(mid, account, token, listener);
        // Token refresh begins with requestNonce rather than a direct send.
        refreshTokenTask.requestNonce();
    }
}
