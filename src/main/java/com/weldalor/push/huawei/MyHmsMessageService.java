/*
 * HMS push service subclass that forwards non-empty refreshed tokens to PushBinderManager; the
 * other callbacks just log, and onSendError also prints the stack trace.
 */
package com.weldalor.push.huawei;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.weldalor.push.PushBinderManager;
import com.weldalor.push.utils.PushLog;

public class MyHmsMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {

        // The full token is written to the debug log before the empty check.
        PushLog.debug("HmsUtil", "receive token:" + token);
        if (!TextUtils.isEmpty(token)) {
            PushBinderManager.getInstance().deliverToken(token);
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Message content is logged but not acted on or shown.
        PushLog.debug("HmsUtil", "onMessageReceived : " + message);
    }

    @Override
    public void onDeletedMessages() {
        PushLog.debug("HmsUtil", "onDeletedMessages : ");
    }

    @Override
    public void onMessageSent(String msgId) {
        PushLog.debug("HmsUtil", "onMessageSent : " + msgId);

    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        PushLog.info("HmsUtil", "onSendError : " + msgId);
        exception.printStackTrace();
    }
}
