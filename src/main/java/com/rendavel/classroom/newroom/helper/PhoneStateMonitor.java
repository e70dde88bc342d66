/*
 * Logs telephone call-state changes through TKLog while a shared singleton is listening.
 * startListening lazily gets the TelephonyManager from the given Context and creates one listener,
 * then registers it for call-state events. stopListening unregisters that same listener, so it has
 * no effect before a start has created both fields. Failures in either call are caught and
 * ignored.
 */
package com.rendavel.classroom.newroom.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

public class PhoneStateMonitor {
    private static final PhoneStateMonitor instance = new PhoneStateMonitor();

    private TelephonyManager telephonyManager;
    private PhoneStateListener listener;

    private PhoneStateMonitor() {
    }

    public static PhoneStateMonitor getInstance() {
        return instance;
    }

    public void startListening(Context context) {
        try {
            // Both fields are created once and reused, so later calls register the same listener
            // again rather than adding another one.
            if(null == telephonyManager) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }

            if(null == listener) {
                listener = new PhoneStateListener();
            }

            if(null != telephonyManager) {
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Throwable tr) {
        }
    }

    public void stopListening() {
        try{
            if(null != telephonyManager && null != listener) {
                // LISTEN_NONE clears the listener's events but keeps the fields, so a later
                // startListening can register the same listener again.
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Throwable tr) {
        }
    }

    private final static class PhoneStateListener extends android.telephony.PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            String msg = null;
            if(TelephonyManager.CALL_STATE_RINGING == state) {
                msg = "ringing";
            } else if(TelephonyManager.CALL_STATE_OFFHOOK == state) {
                msg = "offhook";
            } else if(TelephonyManager.CALL_STATE_IDLE == state) {
                msg = "hangup";
            }

            // States other than ringing, off-hook and idle leave msg null and produce no log
            // entry.
            if(!TextUtils.isEmpty(msg)) {
                Param param = new Param();
                param.put("action", "phoneStateChanged");
                param.put("state", msg);
                TKLog.logNamedParam("classroom", param);
            }
        }
    }
}
