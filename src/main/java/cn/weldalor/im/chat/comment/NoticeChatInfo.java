/*
 * ChatInfo subclass for the notice chat that keeps the latest ChatMessage beside the base fields
 * and serializes it under the "message" key. The unread count and its reset go to
 * NoticeMessageManager when the held message passes that manager's filter, and to the base class
 * otherwise. Title, icon and content text are likewise chosen from the held message's type and the
 * filter. updateFromMessage replaces the message, rebuilds content and then calls saveToDb.
 */
package cn.weldalor.im.chat.comment;

import android.content.Context;

import cn.weldalor.im.R;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.comment.NoticeMessageManager;

import com.obvalia.utils.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeChatInfo extends ChatInfo {
    private ChatMessage message;

    public NoticeChatInfo(Context context, ChatMessage message) {
        super(context, message);
        chatType = ChatType.kNotice;
        this.message = message;
    }

    public NoticeChatInfo(JSONObject jsonObject) {
        super(ChatType.kNotice, jsonObject);
        // Mirrors toJson below, which writes the held message under the same key, so the message
        // survives a JSON round trip.
        message = new ChatMessage(getType()).fillFromJson(jsonObject.optJSONObject("message"));
    }

    public NoticeChatInfo(Context context) {
        // fixed id of the notice chat entry
        id = -10001;
        chatType = ChatType.kNotice;
        messageType = ChatMessageType.kFollowedPodcastMessage;
        content = context.getResources().getString(R.string.u);
        top = true;
        // This constructor has no real message, so it holds a placeholder of type
        // kFollowedPodcastMessage; getIconRes and getTitle then take their followed-podcast
        // branches.
        message = new ChatMessage(chatType, messageType.getCode());
    }

    @Override
    public void resetUnread() {
        if (NoticeMessageManager.getInstance().passesFilter(message)) {
            NoticeMessageManager.getInstance().clearUnreadCount();
        } else {
            super.resetUnread();
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("message", message.toJson());
        return jsonObject;
    }

    @Override
    public int getUnreadCount() {
        if (NoticeMessageManager.getInstance().passesFilter(message)) {
            return NoticeMessageManager.getInstance().getUnreadCount();
        } else {
            return super.getUnreadCount();
        }
    }

    @Override
    public void updateFromMessage(Context context, ChatMessage chatMessage) {
        message = chatMessage;

        super.updateFromMessage(context, message);
        // The prefix is empty when the display name is null, and otherwise the name plus a colon;
        // for example, a name X gives "X:" followed by the content or title field.
        String name = message.getPeerMemberInfo().getDisplayName() == null ? "" : message.getPeerMemberInfo().getDisplayName() + ":";
        if (NoticeMessageManager.getInstance().passesFilter(chatMessage)) {
            // If the message content is not JSON, content keeps whatever the base update set.
            try {
                content = name + new JSONObject(message.getContent()).optString("content");
            } catch (JSONException ignored) {
            }
        } else {
            // Messages outside the filter change content only when they are followed-podcast
            // messages, and use the title field instead of content.
            if (chatMessage.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
                try {
                    content = name + new JSONObject(message.getContent()).optString("title");
                } catch (JSONException ignored) {
                }
            }
        }

        // Called on every update, after content has been rebuilt.
        saveToDb(context);
    }

    public int getIconRes() {
        if (message.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
            return R.drawable.b;
        }

        return R.drawable.a;
    }

    @Override
    public String getSubtitle() {
        if (message != null) {
            message.getPeerMemberInfo();
            // The subtitle shows the peer's sign only while there are unread items; with a zero
            // count or no message, it is null.
            int count = getUnreadCount();
            if (count > 0) {
                return message.getPeerMemberInfo().getSignOrDefault(ContextUtil.getAppContext());
            }
        }
        return null;
    }

    @Override
    public String getTitle(Context context) {
        if (message.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
            return context.getString(R.string.v);
        } else if (NoticeMessageManager.getInstance().passesFilter(message)) {
            return context.getString(R.string.y);
        } else {
            return message.getPeerMemberInfo().getDisplayName();
        }
    }
}
