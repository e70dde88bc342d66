/*
 * Group chat variant of Chat that turns an outgoing message into a post to the group chat
 * endpoint.
 */
package cn.weldalor.im.chat.group;

import android.content.Context;

import androidx.collection.LongSparseArray;

import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChat extends Chat {

    public GroupChat(Context context, long id, boolean top) {
        this(context, id, ChatType.kGroupChat, top);
    }

    public GroupChat(Context context, long id, ChatType chatType, boolean top) {
        super(context, id, chatType, top);
    }

    /**
     * Builds the request body from the message: dialog id, local id, numeric message type,
     * content, and its flags sent as scene. Mentioned members are added as an at array only when
     * there is at least one. A JSONException is printed and the body is sent with whatever fields
     * were set. The returned task is the post itself, which reports to the given listener.
     */
    @Override
    protected HttpTask createSendTask(ChatMessage chatMsg, HttpTask.Listener listener) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("dialogid", chatMsg.getId());
            msg.put("localid", chatMsg.getLocalId());
            msg.put("mtype", chatMsg.getMessageType().getCode());
            msg.put("content", chatMsg.getContent());
            msg.put("scene", chatMsg.flags);
            LongSparseArray<MemberInfo> atMembers = chatMsg.getAtMembers();
            if (atMembers.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < atMembers.size(); i++) {
                    array.put(atMembers.valueAt(i).toJson());
                }
                msg.put("at", array);
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }

        return ImServerHelper.getInstance().post("/im/group/chat", msg, listener);
    }
}
