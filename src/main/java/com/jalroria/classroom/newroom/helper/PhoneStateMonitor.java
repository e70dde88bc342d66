/*
 * A process-wide singleton registers a call-state listener with the system TelephonyManager. It
 * logs each ringing, off-hook or idle change as a "classroom" event. startListening gets the
 * service and the listener once and reuses them, so stopListening unregisters that same listener
 * with LISTEN_NONE. Both methods swallow any Throwable, such as a missing service or permission,
 * so a failure to listen stays silent.
 */
package com.jalroria.classroom.newroom.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

/**
 * 电话状态监听
 */
public class PhoneStateMonitor {

    private static final PhoneStateMonitor instance = new PhoneStateMonitor();

    // 电话管理器，通过它我们可以获取电话的状态。
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneListener;

    private PhoneStateMonitor() {

    }

    public static PhoneStateMonitor getInstance() {
        return instance;
    }

    public void startListening(Context context) {
        try {
            // Cached after the first call, so a later context argument is only used if the lookup
            // returned null.
            if (this.telephonyManager == null) {
                this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (phoneListener == null) {
                // One listener instance for the singleton's life, so a stop after any start
                // unregisters exactly what was registered.
                phoneListener = new PhoneStateListener();
            }
            if (this.telephonyManager != null) {
                this.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Throwable t) {
        }
    }

    public void stopListening() {
        try {
            if (this.telephonyManager != null && phoneListener != null) {
                this.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Throwable t) {
        }
    }

    // 继承自PhoneStateListener的电话监听器，该监听器需要重写onCallStateChanged()方法，
    // 因为有电话状态改变的时候，系统就会执行这个方法。
    private static final class PhoneStateListener extends android.telephony.PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            String detail = null;
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // 有电话呼入
                detail = "ringing";
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // 接通
                detail = "offhook";
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // 挂断
                detail = "hangup";
            }

            // Any other state value leaves detail null, and nothing is logged.
            if (!TextUtils.isEmpty(detail)) {
                Param param = new Param();
                param.put("action", "phoneStateChanged");
                param.put("state", detail);
                TKLog.logEvent("classroom", param);
            }
        }
    }
}
