/*
 * Logs phone call state changes for the classroom. startListening registers one shared listener
 * with the system TelephonyManager, and stopListening unregisters it. The listener turns each
 * ringing, off-hook or idle state into a "phoneStateChanged" log entry. The manager and listener
 * are created once and kept on the singleton, so repeated start and stop cycles reuse them.
 */
package cn.obvalia.talk.module.classroom.classroom.newclassroom.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

public class PhoneStateMonitor {

  private TelephonyManager telephonyManager;
  private PhoneStateListener phoneStateListener;

  private static final PhoneStateMonitor instance = new PhoneStateMonitor();

  private PhoneStateMonitor() {
  }

  public static PhoneStateMonitor getInstance() {
    return instance;
  }

  private static final class PhoneStateListener extends android.telephony.PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
      super.onCallStateChanged(state, phoneNumber);
      // Any other state code leaves this null, so nothing is logged for it.
      String stateValue = null;
      if (state == TelephonyManager.CALL_STATE_RINGING) {
        stateValue = "ringing";
      } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
        stateValue = "offhook";
      } else if (state == TelephonyManager.CALL_STATE_IDLE) {
        stateValue = "hangup";
      }
      if (!TextUtils.isEmpty(stateValue)) {
        Param param = new Param();
        param.put("action", "phoneStateChanged");
        param.put("state", stateValue);
        TKLog.log("classroom", param);
      }
    }
  }

  public void startListening(Context context) {
    // Any failure while obtaining the service or registering is swallowed, and the caller gets no
    // signal of it.
    try {
      // The context is used only on the first call; later calls keep the first manager.
      if (telephonyManager == null) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      }
      if (phoneStateListener == null) {
        phoneStateListener = new PhoneStateListener();
      }

      if (telephonyManager != null) {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      }
    } catch (Throwable e) {
    }
  }

  public void stopListening() {
    try {
      if (telephonyManager != null && phoneStateListener != null) {
        // LISTEN_NONE unregisters the listener but keeps both objects for a later startListening.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
    } catch (Throwable e) {
    }
  }

}
