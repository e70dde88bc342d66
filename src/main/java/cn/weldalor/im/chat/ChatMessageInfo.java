/*
 * Per-chat record of whether the server still holds more messages, convertible to and from a JSON
 * object keyed chat_id and has_more.
 */
package cn.weldalor.im.chat;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageInfo implements Serializable {
    private long chatId;
    private boolean hasMore;

    public ChatMessageInfo(long chatId, boolean hasMore) {
        this.chatId = chatId;
        this.hasMore = hasMore;
    }

    public ChatMessageInfo() {

    }

    public long getChatId() {
        return chatId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Overwrites this instance in place and returns it for chaining; missing keys fall back to the
     * org.json defaults, 0 and false.
     */
    public ChatMessageInfo fromJson(JSONObject jsonObject) {
        chatId = jsonObject.optLong("chat_id");
        hasMore = jsonObject.optBoolean("has_more");

        return this;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chat_id", chatId);
            jsonObject.put("has_more", hasMore);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
