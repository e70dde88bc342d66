/*
 * Receives push-channel broadcasts through two paths: this receiver class and a local-broadcast
 * dynamic receiver. Both funnel every intent into dispatchIntent. Intents are deduplicated by
 * their aid extra, so an action delivered on both paths is handled once. dispatchIntent tracks a
 * connected flag and posts a connection-state event on the EventBus. It routes client id and
 * heartbeat actions to PushBinder and pass-through messages to handleMessage.
 */
package com.rendavel.app.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.PushReceiverEventType;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 *
 * 消息推送Receiver
 */
public class PushReceiver extends BroadcastReceiver {
    //已处理的action id
    private static final HashSet handledActionIds = new HashSet();
    //已处理的消息id
    private static final HashSet handledMsgIds = new HashSet();

    /**
     * Last known connection state, written by both receivers and read through isPushConnected.
     */
    private static boolean pushConnected;

    /**
     * 按消息id去重，dataType为2时交给PushMessageHandler处理
     */
    private static void handleMessage(long msgId, int dataType, byte[] data) {
        LogEx.d("msgId: " + msgId + ", dataType: " + dataType);
        // add returns false for an id already seen, so repeats are skipped; ids stay in the set
        // for the life of the process. Only dataType 2 is decoded, as UTF-8 text; any other type
        // is recorded but dropped.
        if (handledMsgIds.add(msgId)) {
            if (dataType == 2) {
                String message = new String(data, StandardCharsets.UTF_8);
                PushMessageHandler.handleMessage(BaseApp.getApplication(), message, msgId);
            }
        }
    }

    public static boolean isPushConnected() {
        return pushConnected;
    }

    public static void dispatchIntent(Intent intent) {
        String action = intent.getAction();

        // A missing aid reads as 0, so after the first intent without one, every later such intent
        // counts as a duplicate.
        long actionId = intent.getLongExtra("aid", 0);
        if (handledActionIds.add(actionId)) {
            // Client id, heartbeat and push actions all imply a live connection, and the broken
            // action clears it. Any other action leaves the flag unchanged.
            if (PushManager.getClientIdAction().equals(action)
                    || PushManager.getHeartbeatAction().equals(action)
                    || PushManager.getPushAction().equals(action)) {
                LogEx.d("sIsPushConnected = true");
                pushConnected = true;
            }
            if (PushManager.getBrokenAction().equals(action)) {
                LogEx.d("sIsPushConnected = false");
                pushConnected = false;
            }

            //触发推送链接 事件的改变
            Event event = new Event(PushReceiverEventType.kPushConnectStateChange);
            // Posted for every new action id, even when the flag did not change.
            EventBus.getDefault().post(event);

            LogEx.d("action: " + action + ", actionId: " + actionId + ", isPushConnected: " + pushConnected);

            // The broken action gets no handling beyond the flag and event above.
            if (PushManager.getClientIdAction().equals(action)) {//获取到clientId
                String clientId = intent.getStringExtra("client_id");

                PushBinder.getInstance().onClientIdReceived(clientId);
            } else if (PushManager.getHeartbeatAction().equals(action)) {
                PushBinder.getInstance().ensureBound();
            } else if (PushManager.getPushAction().equals(action)) {//收到透传消息
                // A missing msg_id or dt reads as 0, and a dt of 0 is never decoded.
                long msgId = intent.getLongExtra("msg_id", 0);
                int dataType = intent.getIntExtra("dt", 0);
                byte[] data = intent.getByteArrayExtra("data");

                handleMessage(msgId, dataType, data);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogEx.d("StaticReceiver action: " + intent.getAction());
        dispatchIntent(intent);
    }

    private static final BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogEx.d("DynamicReceiver action: " + intent.getAction());
            dispatchIntent(intent);
        }
    };

    public static void registerDynamicReceiver(Context context) {
        //注册动态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushManager.getClientIdAction());
        filter.addAction(PushManager.getPushAction());
        filter.addAction(PushManager.getBrokenAction());
        filter.addAction(PushManager.getHeartbeatAction());
        // Local broadcasts reach only receivers in this process; the filter lists the same four
        // actions dispatchIntent checks.
        LocalBroadcastManager.getInstance(context).registerReceiver(dynamicReceiver, filter);
    }

}
