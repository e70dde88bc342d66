/*
 * Takes a raw push message and drops it unless its mid matches the signed-in account. Otherwise it
 * may post a system notification, or pass the aps part to the aps handler when there is no route,
 * and then sends the data object to every registered handler. Handlers live in a weak-keyed map
 * behind a synchronized wrapper. Unregister requests are queued and are applied only when no
 * dispatch is running, so the map is not changed while it is being iterated. init must provide the
 * activity, icon and app name before any notification with a route is built.
 */
package cn.weldalor.push.distribute;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldalor.im.util.NotificationBuilder;

import com.obvalia.account.AccountImpl;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送分发管理器
 */
public class PushMessageHandler {

    /**
     * 消息数据处理接口
     */
    public interface MessageHandler2 {
        void onMessage(int type, JSONObject data) throws JSONException;
    }

    /**
     * Aps 消息处理接口
     */
    public interface MessageHandleAps {
        void onAps(int type, JSONObject aps, JSONObject data);
    }

    /**
     * The activity opened by a tap on a notification. It is set only by init.
     */
    private static Class pushActivity;
    private static int smallIcon;
    private static String appName;
    private static MessageHandleAps apsHandler;

    /**
     * Keys are held weakly, so a handler entry goes away once its registration key is no longer
     * referenced elsewhere.
     */
    private static final WeakHashMap weakHandlers = new WeakHashMap();
    private static final Map synchronizedHandlers =
            Collections.synchronizedMap(weakHandlers);
    /**
     * Keys passed to unregister wait here until no dispatch is running.
     */
    private static final ArrayList pendingRemovals = new ArrayList();
    /**
     * True only inside dispatchToHandlers. While it is true, removeStaleHandlers leaves the queue
     * untouched.
     */
    private static boolean dispatching = false;

    // 是否显示系统通知栏提醒，默认显示
    private static boolean notifyEnabled = true;

    // 是否设置支持第三方，默认是未集成
    private static boolean thirdPartySupport = false;


    static int setRouteAction(Intent intent, int type) {
        // PendingIntent matching looks at the action and not at the extras. So each type gets its
        // own PendingIntent, while notifications of the same type share one whose extras are
        // replaced by FLAG_UPDATE_CURRENT. The type is also returned as the request code.
        intent.setAction("cn.weldalor.im.action.PUSH_ROUTE." + type);
        return type;
    }

    private static void removeStaleHandlers() {
        // The lock is reentrant, so a handler could remove entries during its own dispatch.
        // Deferring the removal avoids changing the map while it is being iterated.
        if (!dispatching) {
            for (java.util.Iterator i = pendingRemovals.iterator(); i.hasNext(); ) {
                synchronized (synchronizedHandlers) {
                    synchronizedHandlers.remove(i.next());
                }
            }
            pendingRemovals.clear();
        }
    }

    private static void showNotification(Context context, int type, JSONObject aps, JSONObject data, String route, String reportSource, Long reportPid, long messageId, boolean support_third) {
        // Third-party types never post a notification here. Their data is still dispatched by
        // handleMessage.
        if (isThirdPartyType(type)) {
            return;
        }
        Aps apsObj = new Aps(aps);
        if (!TextUtils.isEmpty(apsObj.body)) {
            // With a route, a notification is built that opens the push activity. Without one, the
            // aps part goes to the aps handler if one is set. An empty body does neither.
            if (!TextUtils.isEmpty(route)) {
                Intent intent = new Intent(context, pushActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("route", route);
                bundle.putString("report_source", reportSource);
                bundle.putLong("report_pid", reportPid);
                bundle.putLong("message_id", messageId);
                // data may be null on this path, because handleMessage calls this before it
                // checks data.
                String call_back_param = data == null ? "" : data.optString("call_back_param");
                String media = data == null ? "" : data.optString("media");
                bundle.putString("call_back_param", call_back_param);
                intent.putExtras(bundle);
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        setRouteAction(intent, type), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // A notification is shown only if the user switch is on and no integrated
                // third-party channel will show the message instead.
                if (contentIntent != null
                        && shouldShowNotification(support_third)) {
                    new NotificationBuilder(context, type, true)
                            .setSmallIcon(smallIcon)
                            .setTitle(appName)
                            .setContent(apsObj.body)
                            .setSoundOptions(apsObj.hasSound(), false)
                            .setContentIntent(contentIntent)
                            .setTicker(apsObj.body)
                            .setIconUrl(media)
                            .showWithIcon();
                }
            } else if (apsHandler != null) {
                // data may be null here.
                apsHandler.onAps(type, aps, data);
            }
        }
    }

    /**
     * 处理推送消息
     *
     * @param context app的context对象
     * @param message 推送的完整的 json 串
     */
    public static void handleMessage(Context context, String message, long messageId) {
        LogEx.info(buildReceivedLog(message));
        try {
            JSONObject msg = new JSONObject(message);
            long accountId = AccountImpl.getImpl().getAccountIdNumber();
            // optLong gives 0 when mid is missing, so such a message is dropped unless the account
            // id is also 0.
            if (msg.optLong("mid") != accountId) {
                LogEx.warn(getAccountMismatchMessage());
                return;
            }
            int type = msg.optInt("type");
            String reportSource = msg.optString("source");
            long reportPid = msg.optLong("pid");
            JSONObject data = msg.optJSONObject("data");
            JSONObject aps = msg.optJSONObject("aps");
            JSONObject notifyInfo = msg.optJSONObject("marketingpop");
            String route = msg.optString("route");
            boolean support_third = msg.optBoolean("support_third");
            // The notification step runs before the null check on data, so a message without data
            // can still notify.
            showNotification(context, type, aps, data, route, reportSource, reportPid, messageId, support_third);
            if (data != null) {
                // notify_info and support_third are added to data only for third-party types that
                // carry a marketingpop object.
                if (isThirdPartyType(type) && notifyInfo != null) {
                    data.put("notify_info", notifyInfo);
                    data.put("support_third", support_third);
                }

                // A JSONException thrown by a handler reaches the catch below and is logged as
                // invalid JSON.
                dispatchToHandlers(type, data);
            }
        } catch (JSONException e) {
            LogEx.warn(getInvalidJsonMessage());
        }
    }

    /**
     * 初始化
     *
     * @param pushActivity 点击通知跳转到的 activity class
     * @param smallIcon    推送消息状态栏图标资源
     * @param appName      app 名称
     */
    public static void init(Class pushActivity, int smallIcon, String appName) {
        PushMessageHandler.pushActivity = pushActivity;
        PushMessageHandler.smallIcon = smallIcon;
        PushMessageHandler.appName = appName;
    }

    static String getAccountMismatchMessage() {
        return "push_message_account_mismatch";
    }

    static String getInvalidJsonMessage() {
        return "push_message_invalid_json";
    }

    private static boolean isThirdPartyType(int type) {
        // Example: 2000 and 2999 count as third-party, but 1999 and 3000 do not.
        return type >= 2000 && type < 3000;
    }

    /**
     * The flag is cleared even if a handler throws, and queued unregister calls are then applied.
     */
    private static void dispatchToHandlers(int type, JSONObject data) throws JSONException {
        dispatching = true;
        try {
            synchronized (synchronizedHandlers) {
                // Iterates the values while holding the map's lock, so a register from another
                // thread waits until the dispatch ends. Null values are skipped.
                for (Object weakHandler : synchronizedHandlers.values()) {
                    MessageHandler2 handler = (MessageHandler2) weakHandler;
                    if (handler != null) {
                        handler.onMessage(type, data);
                    }
                }
            }
        } finally {
            dispatching = false;
            removeStaleHandlers();
        }
    }

    static String buildReceivedLog(String message) {
        // Only the length is logged, never the message content. A null message is logged with
        // length 0.
        int length = message == null ? 0 : message.length();
        return "push_message_received,length=" + length;
    }

    /**
     * 注册消息数据处理接口
     */
    public static void register(Object key, MessageHandler2 handler) {
        synchronized (synchronizedHandlers) {
            // The first handler registered for a key is kept, and a later register with the same
            // key is ignored.
            if (synchronizedHandlers.containsKey(key)) {
                return;
            }
            synchronizedHandlers.put(key, handler);
        }
    }

    /**
     * 添加 APS 处理器
     */
    public static void setApsHandler(MessageHandleAps handleAps) {
        apsHandler = handleAps;
    }

    /**
     * 设置是否支持第三方提醒
     */
    public static void setThirdPartySupport(boolean support) {
        thirdPartySupport = support;
    }

    /**
     * 设置是否显示系统通知栏提醒
     */
    public static void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    private static boolean shouldShowNotification(boolean support_third) {
        // 如果没打开系统通知栏提醒，则不显示
        if (!notifyEnabled) {
            // When the user switch is off, no notification is shown for any message.
            return false;
        }

        // 如果消息支持第三方提醒，且集成了第三方sdk，则不显示
        if (support_third && thirdPartySupport) {
            // Suppressed only when both the message and the app support the third-party channel.
            return false;
        }
        return true;
    }

    /**
     * 取消消息数据处理接口的注册
     */
    public static void unregister(Object key) {
        // If this is called during a dispatch, the key stays queued and is removed in the finally
        // block of dispatchToHandlers.
        pendingRemovals.add(key);
        removeStaleHandlers();
    }

}
