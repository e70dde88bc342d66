/*
 * Routes incoming push chat messages. Types accepted by NoticeMessageManager are copied into
 * notice messages, stored there, and may raise a system notification. Followed-podcast messages
 * update the matching notice ChatInfo, and badge, coupon and course-level messages go to handlers
 * registered per message-type code. Notifications are gated by notifyEnabled and silentMode, which
 * are set from outside. handleMessage is the entry point; registerHandler and unregisterHandler
 * maintain the per-type lists that dispatchToHandlers walks.
 */
package cn.weldalor.im.chat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldalor.im.chat.callbacks.MessageHandler;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.comment.NoticeMessageManager;
import cn.weldalor.im.util.NotificationBuilder;

import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DependablePushMessageHandler {
    /**
     * volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    private static volatile DependablePushMessageHandler instance;
    private boolean notifyEnabled = true;
    private boolean silentMode = false;
    /**
     * Keyed by ChatMessageType code; a list may hold the same handler more than once, and each
     * copy is called.
     */
    private final Map<Integer, List<MessageHandler>> handlersByType = new HashMap<>();

    private DependablePushMessageHandler() { }

    public static DependablePushMessageHandler getInstance() {
        if (instance == null) {
            synchronized (DependablePushMessageHandler.class) {
                if (instance == null) {
                    instance = new DependablePushMessageHandler();
                }
            }
        }

        return instance;
    }

    private void dispatchToHandlers(ChatMessage chatMessage) {
        final int messageType = chatMessage.getMessageType().getCode();
        final List<MessageHandler> handlers = handlersByType.get(messageType);
        // When no list exists for this code the count is zero and dispatch does nothing; null
        // entries are skipped.
        final int count = handlers == null ? 0 : handlers.size();

        for (int i = 0; i < count; i++) {
            final MessageHandler handler = handlers.get(i);
            if (handler != null) {
                handler.onMessage(messageType, chatMessage);
            }
        }
    }

    private void showNotification(
            Context context, Class homeActivityClass, int iconRes,
            String appName, int id, ChatMessage chatMessage, String alert,
            String callBackParam
    ) {
        try {
            // Both branches use id as the PendingIntent request code with FLAG_UPDATE_CURRENT, so
            // a later notification with the same id replaces the earlier intent's extras.
            PendingIntent contentIntent;
            if (!TextUtils.isEmpty(chatMessage.getRoute())) {
                Intent routeIntent = new Intent(context, homeActivityClass);
                // Appending the id to the action keeps route intents with different ids distinct,
                // since extras alone do not distinguish PendingIntents.
                routeIntent.setAction("cn.weldalor.im.action.PODCAST_ROUTE." + id);
                routeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle bundle = new Bundle();
                bundle.putString("route", chatMessage.getRoute());
                bundle.putString("call_back_param", callBackParam);
                routeIntent.putExtras(bundle);
                contentIntent = PendingIntent.getActivity(context, id, routeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                Intent resultIntent = new Intent(context, homeActivityClass);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (AppInstanceHelper.getAppHelper().isJunior()||AppInstanceHelper.getAppHelper().isRendavelJunior()) {
                    // Content that is not valid JSON is only logged here; the intent still gets
                    // ActivityType and call_back_param below.
                    try {
                        if (chatMessage.getMessageType() == ChatMessageType.kPodcastCommentMessage || chatMessage.getMessageType() == ChatMessageType.kLikeMessage) {
                            resultIntent.putExtra("juniorpodcastId", new JSONObject(chatMessage.getContent()).optString("lid"));
                        } else if (chatMessage.getMessageType() == ChatMessageType.kFollowMessage) {
                            resultIntent.putExtra("junioruserId", new JSONObject(chatMessage.getContent()).optLong("uid"));
                            resultIntent.putExtra("juniorCate", new JSONObject(chatMessage.getContent()).optInt("cate"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                resultIntent.putExtra("ActivityType", 2);
                resultIntent.putExtra("call_back_param", callBackParam);
                contentIntent = PendingIntent.getActivity(context, id, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            // Any exception while building intents or showing the notification is swallowed by the
            // outer catch, so a failure only means no notification appears.
            new NotificationBuilder(context, id, true)
                    .setSmallIcon(iconRes)
                    .setTitle(appName)
                    .setContent(alert)
                    .setSoundOptions(chatMessage.hasSound(), false)
                    .setContentIntent(contentIntent)
                    .setTicker(alert)
                    .showWithIcon();
        } catch (Exception ignored) { }
    }

    /**
     * Example: with notifyEnabled true, foreground true and silentMode true the result is false;
     * the same with foreground false gives true, because silent mode only mutes while in the
     * foreground.
     */
    private boolean shouldNotify(boolean foreground) {
        if (!notifyEnabled) {
            return false;
        }
        if (foreground && silentMode) {
            return false;
        }
        return true;
    }

    public void handleMessage(
            Context context,
            Class homeActivityClass,
            boolean foreground,
            int iconRes,
            String appName,
            ChatManager chatManager,
            ChatMessage chatMessage,
            boolean needNotification
    ) {
        ChatInfo chatInfo = null;
        ChatMessage message;

        // Notice-type messages go only to NoticeMessageManager and never set chatInfo, so the
        // update and unread step at the end does not run for them.
        if (NoticeMessageManager.getInstance().isTypeAllowed(chatMessage.getMessageType())) {
            // Works on a kNotice copy, so the stored and notified message carries the notice chat
            // type rather than the incoming one.
            message = new ChatMessage(ChatType.kNotice).copyFrom(chatMessage);
            NoticeMessageManager.getInstance().addMessage(message, needNotification);

            if (needNotification && !TextUtils.isEmpty(message.getAlert()) && shouldNotify(foreground)) {
                // -10002 is the notification id used for notice messages
                showNotification(
                        context, homeActivityClass, iconRes, appName, -10002, message, message.getAlert(), message.getCallbackParam()
                );
            }
        } else {
            message = chatMessage;

            if (chatMessage.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
                AppKeyValueStore.putBoolean("has_concerned_moments", true);
                // The lookup uses a kNotice copy, while the update below receives the original
                // message with its own chat type.
                chatInfo = chatManager.findChatInfo(new ChatMessage(ChatType.kNotice).copyFrom(chatMessage));
            } else if ((chatMessage.getMessageType() == ChatMessageType.kBadgeGainMessage
                    || chatMessage.getMessageType() == ChatMessageType.kCouponGainMessage
                    || chatMessage.getMessageType() == ChatMessageType.kOfficialCourseLevelUpdate)
                    && needNotification) {
                // Handlers run only when needNotification is true; without it, these three types
                // are dropped here.
                dispatchToHandlers(chatMessage);
            }
        }

        // Non-null only on the followed-podcast path, and only when chatManager found a matching
        // chat.
        if (chatInfo != null) {
            chatInfo.updateFromMessage(context, message);

            if (needNotification) {
                // The unread count grows only for messages that asked for a notification.
                chatInfo.increaseUnreadCount();
            }
        }
    }

    public void registerHandler(ChatMessageType messageType, MessageHandler handler) {
        final int messageCode = messageType.getCode();
        // Creates the list on the first registration for a code; registering the same handler
        // again adds a second entry.
        List<MessageHandler> handlers = handlersByType.computeIfAbsent(messageCode, integer -> new ArrayList<>());
        handlers.add(handler);
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public void unregisterHandler(ChatMessageType messageType, MessageHandler handler) {
        final int messageCode = messageType.getCode();
        final List<MessageHandler> handlers = handlersByType.get(messageCode);

        if (handlers != null) {
            // Removes one occurrence, so a handler registered twice stays registered once; an
            // emptied list stays in the map.
            handlers.remove(handler);
        }
    }
}
