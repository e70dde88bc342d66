/*
 * Single entry point for push broadcasts. Intents arrive through the manifest receiver and through
 * dynamicReceiver on LocalBroadcastManager, and both call handleIntent. handleIntent drops an
 * intent whose "aid" was already seen and updates the static connected flag. It then builds a
 * kPushConnectStateChange event for EventBus and routes the client-id, connected and message
 * actions to PushBinder or handlePushMessage. Messages are deduplicated again by msg_id, and only
 * data type 2 is decoded as UTF-8 JSON for PushMessageHandler. The id sets are static and are
 * never cleared here.
 */
package cn.obvalia.talk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 * PushReceiver是推送消息处理总入口, 采取静态Receiver和动态Receiver双重策略,
 * 收到消息后对其进行分发.
 * 1. PushReceiver分为静态Receiver和动态Receiver
 * 2. 针对消息中的actionId做了一次过滤(actionId相同, 一个消息只处理一次)
 * 3. 对于推送消息自身也做了一次过滤(针对具有相同msgId的推送消息只处理一次)
 */
public class PushReceiver extends BroadcastReceiver {
    private static boolean pushConnected;

    /**
     * Static, so the same action id delivered to both receivers is handled only once. Intents
     * without "aid" all read as 0, so after the first of them the rest are dropped.
     */
    private static final HashSet<Long> handledActionIds = new HashSet<>();
    private static final HashSet<Long> handledMsgIds = new HashSet<>();

    private static void handlePushMessage(long msgId, int dataType, byte[] data) {
        LogEx.debug("msgId: " + msgId + ", dataType: " + dataType);

        // 过滤
        if (!handledMsgIds.add(msgId)) {
            return;
        }

        switch (dataType) {
            // Other data types are ignored, but their msgId has already been recorded as handled.
            case 2: {
                String json = new String(data, StandardCharsets.UTF_8);
                PushMessageHandler.handleMessage(BaseApp.getAppContext(), json, msgId);
                break;
            }
        }
    }

    public static void handleIntent(Intent intent) {
        String action = intent.getAction();
        long actionId = intent.getLongExtra("aid", 0);

        // 根据actionId判断消息是否重复, 处理消息的时候需要只处理一遍.
        if (!handledActionIds.add(actionId)) {
            return;
        }

        // Client-id, connected and message actions all imply a live connection. Disconnected
        // clears the flag, and any other action leaves it as it was.
        if (PushManager.getActionClientId().equals(action)
                || PushManager.getActionConnected().equals(action)
                || PushManager.getActionMessage().equals(action)) {
            LogEx.debug("sIsPushConnected = true");
            pushConnected = true;
        }

        if (PushManager.getActionDisconnected().equals(action)) {
            LogEx.debug("sIsPushConnected = false");
            pushConnected = false;
        }

        // The event is built and passed to EventBus.getDefault().i for every non-duplicate intent,
        // even when the flag did not change.
        Event event = new Event(EventType.kPushConnectStateChange);
        EventBus.getDefault().i(event);

        LogEx.debug("action: " + action + ", actionId: " + actionId + ", isPushConnected: " + pushConnected);

        if (PushManager.getActionClientId().equals(action)) {
            String clientId = intent.getStringExtra("client_id");
            PushBinder.getInstance().saveClientId(clientId);
        } else if (PushManager.getActionConnected().equals(action)) {
            PushBinder.getInstance().rebindIfNotSucc();
        } else if (PushManager.getActionMessage().equals(action)) {
            // Missing extras default to 0, and msgId 0 is deduplicated like any other id.
            long msgId = intent.getLongExtra("msg_id", 0);
            int dataType = intent.getIntExtra("dt", 0);
            byte[] data = intent.getByteArrayExtra("data");
            handlePushMessage(msgId, dataType, data);
        }
    }

    private static final BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogEx.debug("DynamicReceiver action: " + intent.getAction());
            handleIntent(intent);
        }
    };

    public static boolean isPushConnected() {
        return pushConnected;
    }

    /**
     * The filter lists the four actions handleIntent acts on, so no other local broadcast reaches
     * dynamicReceiver.
     */
    public static void registerDynamicReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PushManager.getActionClientId());
        intentFilter.addAction(PushManager.getActionMessage());
        intentFilter.addAction(PushManager.getActionDisconnected());
        intentFilter.addAction(PushManager.getActionConnected());
        LocalBroadcastManager.getInstance(context).registerReceiver(dynamicReceiver, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogEx.debug("StaticReceiver action: " + intent.getAction());
        handleIntent(intent);
    }

    public enum EventType {
        kPushConnectStateChange,
    }
}
