/*
 * Serves as the account task front end: each public operation cancels the previous request of the
 * same kind held in a field, then creates and starts a new task object for it. Guest registration
 * works differently. Callers queue callbacks in a shared set, a running flag lets only one
 * GuestRegisterTask run at a time, and its result goes to every queued callback. After a failure,
 * another attempt follows while the account id is still zero, up to three attempts since the
 * counter was last reset. While the network is down, each check waits ten minutes. Two small
 * interfaces supply delayed posting and the connectivity check.
 */
package com.obvalia.account.tasks;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountTask;
import com.obvalia.account.UserRegisterFields;
import com.obvalia.account.UserRegisterFieldsV2;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.account.callback.OnVerifyCodeCheckListener;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.network.util.NetworkUtil;
import com.obvalia.utils.StringUtil;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

class AccountTaskImp implements AccountTask {
    /**
     * Callbacks waiting for the current guest registration, iterated as
     * AccountTaskCallbackExpanded. Because it is a HashSet, adding an equal callback twice still
     * gives one notification.
     */
    private final HashSet callbacks = new HashSet();
    /**
     * True from startGuestRegister until notifyCallbacks runs, so a second registration cannot
     * start in between.
     */
    private boolean guestRegisterRunning;
    /**
     * Attempts started since logout last reset it to zero; scheduleGuestRegister stops retrying
     * once it reaches 3.
     */
    private int guestRetryCount;
    /**
     * Used only for the offline wait; the default posts to a Handler on the main looper.
     */
    private final GuestRetryScheduler guestRetryScheduler;
    /**
     * Decides whether a retry may start now or must wait.
     */
    private final NetworkConnectionChecker connectionChecker;

    //校验验证码
    private CheckVerifyCodeTask checkVerifyCodeTask;
    //登录注册
    private LoginRegisterTask loginRegisterTask;
    //闪验登录
    private LoginFlashPhone loginFlashPhoneTask;
    //手机号修改、绑定手机
    private ModifyPhoneNumberTask modifyPhoneNumberTask;
    //找回密码
    private FindPasswordTask findPasswordTask;
    //修改性别
    private ModifyGenderTask modifyGenderTask;
    //修改签名
    private ModifySignTask modifySignTask;
    //修改生日
    private ModifyBirthDayTask modifyBirthDayTask;
    //修改用户昵称
    private ModifyNickName modifyNickNameTask;
    //刷新token
    private RefreshTokenTask refreshTokenTask;
    //开放登录任务
    private OpenLoginTask openLoginTask;
    //用户登录
    private UserLoginTask userLoginTask;
    //请求验证码
    private GetVerifyCodeTask getVerifyCodeTask;

    /**
     * Held so registerV2 can cancel the previous V2 registration before starting a new one.
     */
    private LoginRegisterV2Task loginRegisterV2Task;

    //修改个人简介
    private ModifyAudioBriefTask modifyAudioBriefTask;
    //修改英文名
    private ModifyEnglishName modifyEnglishNameTask;


    /**
     * Lets the caller decide how a delayed retry is posted instead of always using a real Handler.
     */
    interface GuestRetryScheduler {
        void postDelayed(Runnable action, long delayMillis);
    }

    interface NetworkConnectionChecker {
        boolean isConnected();
    }

    /**
     * Default wiring: delayed actions go to the main looper, and connectivity comes from
     * NetworkUtil. The task helper's context is looked up again each time the check runs, not
     * captured here.
     */
    AccountTaskImp() {
        this(
                (action, delayMillis) -> new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis),
                () -> NetworkUtil.isNetworkAvailable(AccountImpl.getTaskHelper().getContext())
        );
    }

    /**
     * Takes both collaborators directly; every later retry decision goes through them.
     */
    AccountTaskImp(GuestRetryScheduler guestRetryScheduler, NetworkConnectionChecker connectionChecker) {
        this.guestRetryScheduler = guestRetryScheduler;
        this.connectionChecker = connectionChecker;
    }

    /**
     * A null callback is simply not queued. If no registration is running, the retry counter is
     * reset and one starts. Otherwise the callback joins the running attempt and gets its result.
     */
    @Override
    public void logout(AccountTaskCallbackExpanded callback) {
        if (callback != null) {
            callbacks.add(callback);
        }

        if (!guestRegisterRunning) {
            guestRetryCount = 0;
            startGuestRegister();
        }
    }

    /**
     * Completion handler for each GuestRegisterTask. The flag is cleared, and the set is copied
     * and emptied, before any callback runs. A callback that calls logout therefore starts a fresh
     * registration in a new set without disturbing this loop. Each queued callback gets this
     * result once, and a failure then goes to the retry gate.
     */
    private void notifyCallbacks(boolean success, int errCode, String errMsg, JSONObject data) {
        guestRegisterRunning = false;
        HashSet pending = new HashSet(callbacks);
        callbacks.clear();
        for (Iterator<AccountTaskCallbackExpanded> it = pending.iterator(); it.hasNext(); ) {
            AccountTaskCallbackExpanded cb = it.next();
            cb.onResultDetailed(success, errCode, errMsg, data);
        }

        if (!success) {
            scheduleGuestRegister();
        }
    }

    /**
     * Retry gate: a non-zero account id stops retries. Example: logout sets the counter to 0, the
     * first attempt makes it 1, and two retries make it 3. After the third failure this returns
     * with no further attempt.
     */
    private void scheduleGuestRegister() {
        if (0L != AccountImpl.getImpl().getAccountIdNumber()) {
            return;
        }
        if (guestRetryCount >= 3) {
            return;
        }

        // Offline: check again after 10 * 60 * 1000 = 600000 ms. Waiting does not count as an
        // attempt, and the id and count checks run again when it fires.
        if (!connectionChecker.isConnected()) {
            guestRetryScheduler.postDelayed(() -> scheduleGuestRegister(), 10 * 60 * 1000L);
            return;
        }

        startGuestRegister();
    }

    /**
     * A call while an attempt is running does nothing; the counter rises only when an attempt
     * really starts.
     */
    private void startGuestRegister() {
        if (guestRegisterRunning) {
            return;
        }
        guestRegisterRunning = true;
        AccountTaskCallbackExpanded cb = this::notifyCallbacks;
        new GuestRegisterTask(cb).register();
        guestRetryCount++;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }


    /**
     * The old LoginRegisterTask's HTTP task is cancelled before the field points at the new one,
     * so the field always holds the latest request.
     */
    @Override
    public void register(UserRegisterFields registerFields, AccountTaskCallbackExpanded callback) {
        if (null != loginRegisterTask) {
            loginRegisterTask.getHttpTask().cancel();
        }
        loginRegisterTask = new LoginRegisterTask(registerFields, callback);
        loginRegisterTask.sendRequest();
    }

    /**
     * Same cancel-then-replace pattern, cancelling through the task's request_task_ handle.
     */
    @Override
    public void login(
            int openType,
            String unionId,
            String openId,
            String openKey,
            AccountTaskCallbackExpanded callback
    ) {
        if (null != openLoginTask) {
            openLoginTask.request_task_.cancel();
        }
        openLoginTask = new OpenLoginTask(openType, unionId, openId, openKey, callback);
        openLoginTask.submit();
    }

    /**
     * Shares checkVerifyCodeTask with loginByVerifyCode, so starting either one cancels an
     * outstanding request of the other. This variant posts to the default check path and sends the
     * code type.
     */
    @Override
    public void checkVerifyCode(
            String area,
            String phoneNumber,
            String verifyCode,
            KVerifyCodeType verifyCodeTypeResult,
            OnVerifyCodeCheckListener listener
    ) {
        if (null != checkVerifyCodeTask) {
            checkVerifyCodeTask.httpTask.cancel();
        }
        checkVerifyCodeTask = new CheckVerifyCodeTask(area, phoneNumber,
                verifyCode, verifyCodeTypeResult, listener);
        checkVerifyCodeTask.startRequest();
    }

    /**
     * Cancels the previous RefreshTokenTask, then starts the new one through requestNonce.
     */
    @Override
    public void authenticate(
            long userId,
            String openId,
            String openKey,
            AccountTaskCallbackBase callback
    ) {
        if (null != refreshTokenTask) {
            refreshTokenTask.cancel();
        }
        refreshTokenTask = new RefreshTokenTask(userId, openId, openKey, callback);
        refreshTokenTask.requestNonce();
    }


    /**
     * Uses the custom-URL constructor, so no code type is sent, and the request goes to url unless
     * url is empty.
     */
    @Override
    public void loginByVerifyCode(
            String area, String phoneNumber, String verifyCode, String url,
            OnVerifyCodeCheckListener listener) {
        if (null != checkVerifyCodeTask) {
            checkVerifyCodeTask.httpTask.cancel();
        }
        checkVerifyCodeTask = new CheckVerifyCodeTask(area, phoneNumber,
                verifyCode, url, listener);
        checkVerifyCodeTask.startRequest();
    }

    /**
     * Cancels the earlier LoginRegisterV2Task itself rather than an HTTP handle, then sends the
     * new request.
     */
    @Override
    public void registerV2(
            UserRegisterFieldsV2 registerFields,
            AccountTaskCallbackExpanded callback
    ) {
        if (null != loginRegisterV2Task) {
            loginRegisterV2Task.cancel();
        }
        loginRegisterV2Task = new LoginRegisterV2Task(registerFields, callback);
        loginRegisterV2Task.sendRequest();
    }

    /**
     * gender is passed to a ModifyGenderTask unchanged; a newer call cancels the older task.
     */
    @Override
    public void requestByType(int gender, AccountTaskCallbackBase callback) {
        if (null != modifyGenderTask) {
            modifyGenderTask.cancel();
        }
        modifyGenderTask = new ModifyGenderTask(gender, callback);
        modifyGenderTask.sendRequest();
    }

    /**
     * sign goes to a ModifySignTask; only the most recent call's task stays in the field.
     */
    @Override
    public void loginByAccount(String sign, AccountTaskCallbackExpanded callback) {
        if (null != modifySignTask) {
            modifySignTask.cancel();
        }
        modifySignTask = new ModifySignTask(sign, callback);
        modifySignTask.submit();
    }

    /**
     * birthDay is forwarded unchanged to ModifyBirthDayTask, after any earlier one is cancelled.
     */
    @Override
    public void fetchMemberInfo(long birthDay, AccountTaskCallbackBase callback) {
        if (null != modifyBirthDayTask) {
            modifyBirthDayTask.cancel();
        }
        modifyBirthDayTask = new ModifyBirthDayTask(birthDay, callback);
        modifyBirthDayTask.sendRequest();
    }

    /**
     * An empty or null password means the stored account password is sent as it is. Otherwise the
     * given text is replaced by its getMd5Short digest before the task sees it.
     */
    @Override
    public void bindAccount(
            String area, String phoneNumber, String password, String verifyCode,
            AccountTaskCallbackBase callback) {
        String verifyPwd;
        if (TextUtils.isEmpty(password)) {
            verifyPwd = AccountImpl.getImpl().getPassword();
        } else {
            verifyPwd = StringUtil.getMd5Short(password);
        }
        if (null != modifyPhoneNumberTask) {
            modifyPhoneNumberTask.cancel();
        }
        modifyPhoneNumberTask = new ModifyPhoneNumberTask(area, phoneNumber,
                verifyPwd, verifyCode, callback);
        modifyPhoneNumberTask.submit();
    }

    /**
     * The flag is inverted on the way in: loginType true reaches UserLoginTask as false.
     */
    @Override
    public void loginWithFlag(
            String area,
            String openId,
            String openKey,
            boolean loginType,
            AccountTaskCallbackExpanded callback
    ) {
        if (null != userLoginTask) {
            userLoginTask.getTask().cancel();
        }
        userLoginTask = new UserLoginTask(area, openId, openKey, !loginType, callback);
        userLoginTask.submit();
    }

    /**
     * userName goes to a ModifyNickName task after the previous one is cancelled.
     */
    @Override
    public void requestNonce(String userName, AccountTaskCallbackBase callback) {
        if (null != modifyNickNameTask) {
            modifyNickNameTask.cancel();
        }
        modifyNickNameTask = new ModifyNickName(userName, callback);
        modifyNickNameTask.submit();
    }

    /**
     * path and readSecond go to ModifyAudioBriefTask, using the same cancel-then-replace pattern.
     */
    @Override
    public void updateInfoField(String path, int readSecond, AccountTaskCallbackBase callback) {
        if (null != this.modifyAudioBriefTask) {
            modifyAudioBriefTask.cancel();
        }
        modifyAudioBriefTask = new ModifyAudioBriefTask(path, readSecond, callback);
        modifyAudioBriefTask.sendRequest();
    }

    /**
     * No field keeps this SetAvatarTask, so nothing here cancels it, and several uploads can run
     * at once.
     */
    @Override
    public void checkPhoneExist(String path, AccountTaskCallbackBase callback) {
        SetAvatarTask avatarTask = new SetAvatarTask(path, callback);
        avatarTask.upload();
    }

    @Override
    public void getVerifyCode(
            String area,
            String phoneNumber,
            KVerifyCodeType codeType,
            long cid,
            String code,
            OnVerifyCodeGetListener listener
    ) {
        if (null != getVerifyCodeTask) {
            getVerifyCodeTask.getHttpTask().cancel();
        }
        getVerifyCodeTask = new GetVerifyCodeTask(area, phoneNumber, codeType, cid, code, listener);
        getVerifyCodeTask.sendRequest();
    }

    /**
     * Starts any BaseAccountTask directly; it is not tracked, so it cannot be cancelled through
     * this object.
     */
    @Override
    public void submitTask(BaseAccountTask task) {
        task.startRequest();
    }

    /**
     * The string is handed to ModifyEnglishName; a newer call cancels the older task.
     */
    @Override
    public void findPassword(String password, AccountTaskCallbackBase callback) {
        if (null != modifyEnglishNameTask) {
            modifyEnglishNameTask.cancel();
        }
        modifyEnglishNameTask = new ModifyEnglishName(password, callback);
        modifyEnglishNameTask.sendRequest();
    }

    /**
     * Both strings go to LoginFlashPhone, started with login() after any earlier one is cancelled.
     */
    @Override
    public void loginWithPassword(
            String password,
            String confirmPassword,
            AccountTaskCallbackExpanded callback
    ) {
        if (null != loginFlashPhoneTask) {
            loginFlashPhoneTask.cancel();
        }
        loginFlashPhoneTask = new LoginFlashPhone(password, confirmPassword, callback);
        loginFlashPhoneTask.login();
    }

    /**
     * Arguments are forwarded in order to FindPasswordTask. The previous task's HTTP handle is
     * cancelled first.
     */
    @Override
    public void modifyProfile(
            String verifyCode,
            String password,
            String confirmPassword,
            String code,
            AccountTaskCallbackBase callback
    ) {
        if (null != findPasswordTask) {
            findPasswordTask.getHttpTask().cancel();
        }
        findPasswordTask = new FindPasswordTask(verifyCode, password, confirmPassword, code, callback);
        findPasswordTask.startRequest();
    }
}
