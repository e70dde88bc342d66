/*
 * Handles vivo push callbacks: a tapped notification opens its skip content as a URI, and a
 * registration ID received here is passed to PushBinderManager when it is not empty.
 */
package com.weldalor.push.vivo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weldalor.push.PushBinderManager;
import com.weldalor.push.utils.PushLog;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        String extraMessage = message.getSkipContent();
        PushLog.debug("VivoPush","通知点击 msgId " + message.getMsgId() +" ;customContent=" + extraMessage);
        // Without skip content there is nothing to open, so the tap is ignored.
        if (extraMessage == null) {
            return;
        }

        Intent taskIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extraMessage));
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can handle the URI, the exception is printed and the tap does nothing further.
        try {
            context.startActivity(taskIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushLog.debug("VivoPush","onReceiveRegId regId = " + regId);
        PushLog.debug("VivoPush","pushtoken regId:" + PushClient.getInstance(context).getRegId());
        if (!TextUtils.isEmpty(regId)) {
            PushBinderManager.getInstance().deliverToken(regId);
        }
    }
}
