// Stand-in for the group-message part of the app's IM server, which can't be had. It answers /im/group/chat: it keeps
// the text the user sends to a group dialog among the messages the IM part holds ("chat" "msgs", which /im/sync_msgs
// hands out, ChatApi), as the dialog's message (a lesson's class group, "classroom" "lessons" info "dialogid", keeps
// it as an in-class message, ctype 22; other groups as ctype 2), and answers its new message id and time. What a
// member on the other side (the teacher in class) writes to a group comes in through write(), a test's own call.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class GroupChatApi {
    private GroupChatApi() {
    }

    public static boolean answers(String api) {
        return "/im/group/chat".equals(api);
    }

    /** Answers /im/group/chat, the signed-in user's message. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject kept = keep(state, num(body, "dialogid"), num(body, "mtype"), str(body, "content"));
        kept.addProperty("send", true);
        kept.addProperty("localid", num(body, "localid"));
        JsonObject data = new JsonObject();
        data.addProperty("msgid", num(kept, "msgid"));
        data.addProperty("ct", num(kept, "ct"));
        return ok(data);
    }

    /** Member {@code uid} writes the text {@code text} to group {@code dialogId}. */
    public static void write(JsonObject state, long uid, long dialogId, String text) {
        JsonObject kept = keep(state, dialogId, 1, text);
        kept.addProperty("peer_id", uid);
        kept.addProperty("uid", uid);
        for (JsonElement u : list(section(state, "chat"), "users")) {
            if (num(u.getAsJsonObject(), "id") == uid) {
                kept.add("peer_info", u.deepCopy());
            }
        }
    }

    /** Keeps a message of group {@code dialogId} with the next message id, and returns it. */
    private static JsonObject keep(JsonObject state, long dialogId, long mtype, String content) {
        JsonObject chat = section(state, "chat");
        long msgId = 5000;
        for (JsonElement m : list(chat, "msgs")) {
            msgId = Math.max(msgId, num(m.getAsJsonObject(), "msgid"));
        }
        boolean inClass = false;
        for (JsonElement e : list(section(state, "classroom"), "lessons")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("info");
            inClass |= info != null && num(info, "dialogid") == dialogId;
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("msgid", msgId + 1);
        kept.addProperty("ctype", inClass ? 22 : 2);
        kept.addProperty("mtype", mtype);
        kept.addProperty("dialogid", dialogId);
        kept.addProperty("ct", ApiServer.now());
        kept.addProperty("content", content);
        list(chat, "msgs").add(kept);
        return kept;
    }
}
