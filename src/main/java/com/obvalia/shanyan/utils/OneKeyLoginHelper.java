/*
 * Wraps the one-key login SDK in static state shared by all callers. initSdk starts SDK init, an
 * init callback with code 1022 chains into requestPhoneInfo, and the phone-info callback stores
 * the outcome in preparationState together with the last code and message. login registers a
 * PendingStart as the current start. If preparation is still running, the start is parked in
 * waitingStart and released later by onPhoneInfoResult; otherwise the cached outcome is delivered
 * at once. deliverStartResult runs the listener on the main thread and, on success, applies the UI
 * configs and opens the auth page. Shared fields change only under stateLock, and a newer login or
 * cancelStart marks the older start finished so its result is dropped.
 */
package com.obvalia.shanyan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.obvalia.log.TKLog;

import org.json.JSONObject;

public class OneKeyLoginHelper {

    /**
     * Code and message of the latest phone-info result or failed init, replayed to a login that
     * arrives after preparation has ended. Both start as 0 and null, so a login before any result
     * gets onPhoneInfoFailed(0, null).
     */
    private static int lastResultCode;
    private static String lastResultMessage;
    /**
     * Volatile because initSdk writes it and the SDK's token callback reads it to pass to
     * onTokenSuccess.
     */
    private static volatile String appId;

    /**
     * Start parked while preparation runs. onPhoneInfoResult takes it and clears it in one locked
     * step, so each parked start is released at most once.
     */
    private static PendingStart waitingStart;
    /**
     * The latest start from login. login uses it to cancel its predecessor, and cancelStart uses
     * it to match listeners. It is cleared once its result has been delivered.
     */
    private static PendingStart currentStart;
    /**
     * Guards the fields above and every preparationState call, because SDK callbacks and callers
     * can reach them from different threads.
     */
    private static final Object stateLock = new Object();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ShanYanPreparationState preparationState =
            new ShanYanPreparationState();

    /**
     * Cancels the current start only if it was registered with this exact listener instance,
     * compared by reference; a stale or unknown listener is ignored. Marking the start finished
     * makes a delivery that is already posted return early.
     */
    public static void cancelStart(LoginListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (stateLock) {
            if (currentStart == null || currentStart.getListener() != listener) {
                return;
            }

            currentStart.cancel();
            // A parked start must also leave waitingStart, otherwise the next phone-info result
            // would still pick it up and then drop it as finished.
            if (waitingStart == currentStart) {
                waitingStart = null;
            }
            currentStart = null;
        }
    }

    /**
     * Clears currentStart only if it is still this start, so a delivery that finishes after a
     * newer login does not erase the newer start.
     */
    private static void clearCurrentStart(PendingStart start) {
        synchronized (stateLock) {
            if (currentStart == start) {
                currentStart = null;
            }
        }
    }

    /**
     * Single sink for phone-info results and failed init callbacks; only code 1022 counts as
     * ready. State is updated under the lock, then the caller's listener and any parked start are
     * notified outside it, so caller code never runs while stateLock is held.
     */
    private static void onPhoneInfoResult(
            int phoneInfoCode,
            String result,
            PhoneInfoListener phoneInfoListener) {
        boolean prepareSuccess = phoneInfoCode == 1022;
        PendingStart pendingStart;
        synchronized (stateLock) {
            lastResultCode = phoneInfoCode;
            lastResultMessage = result;
            loginState = prepareSuccess ? STATE_SUCCESS : STATE_FAILURE;
            if (prepareSuccess) {
                preparationState.markReady();
            } else {
                preparationState.markFailed();
            }
            // Because the parked start is taken in the same locked block that sets READY or
            // FAILED, a racing login either was parked earlier and is released here, or it sees
            // the final state and delivers itself.
            pendingStart = waitingStart;
            waitingStart = null;
        }

        if (phoneInfoListener != null) {
            phoneInfoListener.onPhoneInfo(phoneInfoCode, result);
        }
        if (pendingStart != null) {
            final PendingStart start = pendingStart;
            deliverStartResult(start, prepareSuccess, phoneInfoCode, result);
        }
    }

    /**
     * Delivers a start's outcome on the main thread. A start cancelled in the meantime is skipped,
     * and the finally block releases currentStart in either case. On success, this start's auth
     * and theme configs are applied before the auth page is opened.
     */
    private static void deliverStartResult(
            PendingStart pendingStart,
            boolean success,
            int phoneInfoCode,
            String result) {
        final PendingStart start = pendingStart;
        runOnMainThread(
                () -> {
                    try {
                        if (start.isStartFinished()) {
                            return;
                        }
                        if (success) {
                            start.getListener().onPhoneInfoSuccess(phoneInfoCode, result);
                            OneKeyLoginManager.getInstance().setAuthThemeConfig(
                                    start.getAuthConfig(),
                                    start.getThemeConfig());
                            startOneKeyLogin(start.getListener());
                            TKLog.logMessage(
                                    "one_key_login",
                                    "  getPhoneInfoSuccess phoneInfoCode  " + phoneInfoCode);
                        } else {
                            start.getListener().onPhoneInfoFailed(phoneInfoCode, result);
                            TKLog.logMessage("one_key_login", "  getPhoneInfoFail  phoneInfoCode  " + phoneInfoCode);
                        }
                    } finally {
                        clearCurrentStart(start);
                    }
                });
    }

    public interface LoginListener {
        void onPhoneInfoSuccess(int code, String result);
        void onPhoneInfoFailed(int code, String result);
        void onAuthOpened(int code, String result);
        void onAuthOpenFailed(int code, String result);
        void onAuthFinished(int code, String result);
        void onTokenSuccess(String appId, String accessToken);
        void onError(String errorMsg);
    }

    /**
     * loginState takes these values: IDLE on init or a phone-info request, then SUCCESS or FAILURE
     * from each phone-info result.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_SUCCESS = 1;
    public static int STATE_FAILURE = 2;

    private static int loginState = STATE_IDLE;

    /**
     * Closes the SDK's auth activity. The helper never calls this itself, so the caller decides
     * when the auth page goes away.
     */
    public static void finishAuth() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    public interface PhoneInfoListener {
        void onPhoneInfo(int code, String result);
    }

    public static void requestPhoneInfo() {
        requestPhoneInfo(null);
    }

    /**
     * Marks preparation as running, then asks the SDK for phone info. The callback logs the
     * elapsed milliseconds as flash_time and forwards the result. Called without init, it still
     * moves the state to PREPARING, so logins wait for this callback.
     */
    public static void requestPhoneInfo(PhoneInfoListener phoneInfoListener) {
        final long currentMillis = System.currentTimeMillis();
        synchronized (stateLock) {
            loginState = STATE_IDLE;
            preparationState.markPreparing();
        }
        OneKeyLoginManager.getInstance()
                .getPhoneInfo(
                        (code, result) -> {
                            TKLog.reportEvent(
                                    "Login_Page", "flash_time:" + (System.currentTimeMillis() - currentMillis));
                            onPhoneInfoResult(code, result, phoneInfoListener);
                        });
    }

    /**
     * Invalid arguments return before any state changes. Otherwise the cached result is reset and
     * the state becomes INITIALIZING, so logins wait. An init code of 1022 chains into
     * requestPhoneInfo; any other code goes to onPhoneInfoResult as a failure, which releases a
     * parked start with that code.
     */
    public static void initSdk(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        OneKeyLoginHelper.appId = appId;
        synchronized (stateLock) {
            lastResultCode = 0;
            lastResultMessage = null;
            loginState = STATE_IDLE;
            preparationState.markInitializing();
        }
        OneKeyLoginManager.getInstance()
                .init(
                        context,
                        OneKeyLoginHelper.appId,
                        (code, result) -> {
                            if (code == 1022) {
                                synchronized (stateLock) {
                                    // INITIALIZING and PREPARING both make login wait, so this
                                    // switch only records which step is running.
                                    preparationState.markPreparing();
                                }
                                requestPhoneInfo();
                                TKLog.logMessage("one_key_login", "  initSuccess code  " + code);
                            } else {
                                onPhoneInfoResult(code, result, null);
                                TKLog.logMessage("one_key_login", "  initFail  code  " + code);
                            }
                        });
    }

    /**
     * Opens the auth page. The first callback reports whether the page opened (code 1000 or not).
     * The second reports the login: 1000 carries JSON whose token goes with appId to
     * onTokenSuccess, 1011 goes to onAuthFinished, and any other code goes to onError as "code N".
     */
    private static void startOneKeyLogin(LoginListener listener) {
        OneKeyLoginManager.getInstance()
                .openLoginAuth(
                        false,
                        (code, result) -> {
                            if (code == 1000) {
                                listener.onAuthOpened(code, result);
                                TKLog.logMessage("one_key_login", "  getOpenLoginAuthStatusSuccess code  " + code);
                            } else {
                                listener.onAuthOpenFailed(code, result);
                                TKLog.logMessage("one_key_login", "  getOpenLoginAuthStatusFail code  " + code);
                            }
                        },
                        (code, result) -> {
                            if (code == 1000) {
                                TKLog.logMessage("one_key_login", "  getOneKeyLoginStatusSuccess code  " + code);
                                try {
                                    // optString returns an empty string for a missing key, so a
                                    // missing token and an empty token both end in onError; JSON
                                    // that does not parse lands in the catch.
                                    String token = new JSONObject(result).optString("token");
                                    if (TextUtils.isEmpty(token)) {
                                        listener.onError("SDK token is empty");
                                        return;
                                    }
                                    listener.onTokenSuccess(appId, token);
                                } catch (Exception e) {
                                    listener.onError("invalid SDK response");
                                    TKLog.logMessage(
                                            "one_key_login",
                                            "  parse login response failed  " + e.getClass().getSimpleName());
                                }
                            } else if (code == 1011) {
                                TKLog.logMessage("one_key_login", "  finishAuthActivity  ");
                                listener.onAuthFinished(code, result);
                            } else {
                                listener.onError("code " + code);
                                TKLog.logMessage("one_key_login", "  getOneKeyLoginStatusFail code  " + code);
                            }
                        });
    }

    /**
     * On the main thread the runnable runs inline, so a login called there delivers before it
     * returns. From other threads it is posted to the main looper.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Null arguments return silently with no callback. Example: a login during PREPARING parks the
     * start and returns, and a later 1022 result opens the auth page. A login after FAILED calls
     * onPhoneInfoFailed right away with the cached code and message.
     */
    public static void login(
            LoginListener loginListener,
            ShanYanUIConfig authConfig,
            ShanYanUIConfig themeConfig) {
        if (loginListener == null || authConfig == null || themeConfig == null) {
            return;
        }


        PendingStart start = new PendingStart(loginListener, authConfig, themeConfig);
        final ShanYanPreparationState.StartAction startAction;
        final int resultCode;
        final String resultMessage;
        synchronized (stateLock) {
            // Only one start is live at a time: the previous one is marked finished, so any
            // pending delivery for it is dropped.
            if (currentStart != null) {
                currentStart.cancel();
            }
            currentStart = start;
            startAction = preparationState.getStartAction();
            resultCode = lastResultCode;
            resultMessage = lastResultMessage;
            if (startAction == ShanYanPreparationState.StartAction.WAIT) {
                waitingStart = start;
                return;
            }
        }

        deliverStartResult(start, startAction == ShanYanPreparationState.StartAction.OPEN_AUTH,
                resultCode, resultMessage);
    }

    /**
     * One login attempt: its listener, the two UI configs applied on success, and a finished flag
     * set by cancel. The flag is volatile because cancel runs under stateLock on the calling
     * thread, while isStartFinished is read on the main thread.
     */
    private static final class PendingStart {
        private final LoginListener listener;
        private final ShanYanUIConfig authConfig;
        private final ShanYanUIConfig themeConfig;
        private volatile boolean finished;

        private PendingStart(
                LoginListener listener,
                ShanYanUIConfig authConfig,
                ShanYanUIConfig themeConfig) {
            this.listener = listener;
            this.authConfig = authConfig;
            this.themeConfig = themeConfig;
        }

        ShanYanUIConfig getThemeConfig() {
            return themeConfig;
        }

        LoginListener getListener() {
            return listener;
        }

        ShanYanUIConfig getAuthConfig() {
            return authConfig;
        }

        void cancel() {
            finished = true;
        }

        boolean isStartFinished() {
            return finished;
        }
    }

}
