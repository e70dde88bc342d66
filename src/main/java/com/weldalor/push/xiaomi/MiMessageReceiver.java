/*
 * Receives Xiaomi push callbacks, logging each one and recording the latest registration ID, topic
 * and alias in instance fields. Only a successful register result in onReceiveRegisterResult
 * passes the ID on to PushBinderManager; onCommandResult stores it without delivering. The three
 * message callbacks share one rule: the topic is recorded when present, otherwise the alias.
 */
package com.weldalor.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.weldalor.push.PushBinderManager;
import com.weldalor.push.utils.PushLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
    /**
     * Latest registration ID, written on a successful register result from either command
     * callback.
     */
    private String regId;
    private String topic;
    private String alias;

    /**
     * Builds a space-padded list: {"a", "b"} gives " a b ", an empty array gives a single space,
     * and a null array throws.
     */
    public String joinArray(String[] strArray) {
        int i, len;
        len = strArray.length;
        String joined = " ";
        for (i = 0; i < len; i++) {
            joined = joined + strArray[i] + " ";
        }
        return joined;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String log = "onCommandResult is called. " + message.toString();
        PushLog.debug("XiaomiPush",log);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first command argument is used, and it is null when the list is missing or
        // empty.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; the ID is kept but not handed to PushBinderManager
            // here.
            if (message.getResultCode() == 0L) {
                regId = cmdArg;
                PushLog.debug("XiaomiPush","cccc:" + "2" + "regId:" + regId);
            }else {
                PushLog.debug("XiaomiPush","cccc:" + "mi register failed " + message.getReason());
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String log = "onNotificationMessageArrived is called. " + message.toString();
        PushLog.debug("XiaomiPush",log);
        // Topic takes priority: when both are set only the topic field changes, and when neither
        // is set nothing changes.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String log = "onNotificationMessageClicked is called. " + message.toString();
        PushLog.debug("XiaomiPush",log);
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String log = "onReceivePassThroughMessage is called. " + message.toString();
        PushLog.debug("XiaomiPush",log);
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String log = "onReceiveRegisterResult is called. " + message.toString();
        PushLog.debug("XiaomiPush",log);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Delivery happens only for a successful register command with a non-empty first argument.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg;
                PushLog.debug("XiaomiPush","cccc:" + "1" + "regId:" + regId);
                if (!TextUtils.isEmpty(regId)) {
                    PushBinderManager.getInstance().deliverToken(regId);
                }
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The superclass runs first, then the missing permissions are logged as one joined string.
        super.onRequirePermissions(context, permissions);
        String log = "onRequirePermissions is called. need permission" + joinArray(permissions);
        PushLog.debug("XiaomiPush",log);
    }
}
