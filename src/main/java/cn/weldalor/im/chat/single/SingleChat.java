package cn.weldalor.im.chat.single;

import android.content.Context;

import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-to-one chat whose messages are sent through the "/im/sinchat" endpoint.
 */
public class SingleChat extends Chat {
    public SingleChat(Context context, long id, boolean consultReceive) {
        super(context, id, ChatType.kSingleChat, consultReceive);
    }

    @Override
    protected HttpTask createSendTask(ChatMessage message, HttpTask.Listener listener) {
        JSONObject request = new JSONObject();
        try {
            // The message's chat id, the chat partner's id, is sent as the recipient, and the local id
            // lets the reply be matched to the pending message.
            request.put("touser", message.getId());
            request.put("localid", message.getLocalId());
            request.put("mtype", message.getMessageType().getCode());
            request.put("content", message.getContent());
            // The message flags are sent as the scene value.
            request.put("scene", message.flags);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ImServerHelper.getInstance().post("/im/sinchat", request, listener);
    }

}
