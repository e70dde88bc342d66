/*
 * Handles one-to-one chats. It fixes the chat type to kSingleChat and builds the send request that
 * the base Chat class runs for each outgoing message.
 */
package cn.weldalor.im.chat;

import android.content.Context;

import cn.weldalor.im.chat.bridge.ChatMsgBridge;
import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleChat extends Chat {
    public SingleChat(Context context, long chatId, ChatMsgBridge bridge, boolean isStuChat) {
        super(context, chatId, ChatType.kSingleChat, bridge, isStuChat);
    }

    /**
     * Posts to /im/sinchat with touser set to the chat id, plus localid, the numeric mtype code,
     * content and scene, all taken from the message.
     */
    @Override
    protected HttpTask createSendTask(ChatMessage msg, HttpTask.Listener listener) {
        JSONObject sendRequest = new JSONObject();

        try {
            sendRequest.put("touser", msg.getChatId());
            sendRequest.put("localid", msg.getLocalId());
            sendRequest.put("mtype", msg.getMessageType().getCode());
            sendRequest.put("content", msg.getContent());
            sendRequest.put("scene", msg.scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ImServerHelper.getInstance().post("/im/sinchat", sendRequest, listener);
    }
}
