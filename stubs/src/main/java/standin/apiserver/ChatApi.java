// Stand-in for the IM part of the app's HTTP API server, which can't be had. It holds under "chat" in
// its state "msgs" (the messages of the user's chats, each in the IM's message form; the ones the user
// sent carry "send": true), "members" (the user ids the IM server knows), "announcements" (groups'
// announcements, in the app's form), "users" (the people it knows, in the member form), "groups" (the
// groups, in the IM's group form: "info", "cn" members, "ismember"), "asks" (join requests kept) and "me" (the
// signed-in user's id). It
// answers:
// - /im/sync_msgs: the held messages newer than the highest message id the app says it holds;
// - /im/history/msgs: a single chat's held messages (peer "touid") older than the app's "offset";
// - /im/sinchat: keeps a text the user sends to a known member and answers its new message id and
//   time; a message to a user the server does not know is refused (the reply the app reads as failed);
// - /im/group/chat: keeps a text the user sends to a group dialog the same way (a lesson's class group, "classroom"
//   "lessons" info "dialogid", as an in-class message, ctype 22; other groups as ctype 2); what a member on the other
//   side writes to a group comes in through groupMessageFrom, a test's own call;
// - /imapi/im/group/announcement/list: a group's announcements ("announcements", newest first, below the
//   app's "announcement_id_lt" when it sends one) with their writers ("users");
// - /imapi/im/group/announcement/add: keeps an announcement the user ("me") posts to a group the server holds, newest
//   first, and answers it;
// - /im/group/profileask: a group's profile, with its owner ("admininfo") when the server knows them;
// - /im/group/askadd: keeps a request to join a group the server holds (unknown groups are refused);
// - /im/group/create/ext: the groups an owner ("owner") created, in the group form.
// A request another user makes to join a group (askToJoin, a test's own call) goes to the group's owner as a group
// control message (ctype 101, mtype 1003) whose content is the request in the form the app keeps ("askid": the
// message's id, "ut", the group's "info" as "group", the asking "user").
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ChatApi {
    private ChatApi() {
    }

    /** Answers one IM call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject chat = state.has("chat") ? state.getAsJsonObject("chat") : new JsonObject();
        switch (api) {
            case "/im/sync_msgs": {
                long held = num(body, "max_msgid");
                JsonArray msgs = new JsonArray();
                for (JsonElement m : msgs(chat)) {
                    if (num(m.getAsJsonObject(), "msgid") > held) {
                        msgs.add(m.deepCopy());
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("msgs", msgs);
                ent.addProperty("more", false);
                return okEnt(ent);
            }
            case "/im/history/msgs": {
                long peer = num(body, "touid");
                long offset = num(body, "offset");
                JsonArray items = new JsonArray();
                for (JsonElement e : msgs(chat)) {
                    JsonObject m = e.getAsJsonObject();
                    if (num(m, "ctype") == num(body, "ctype") && num(m, "peer_id") == peer
                            && (offset == 0 || num(m, "msgid") < offset)) {
                        items.add(m.deepCopy());
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("items", items);
                ent.addProperty("more", false);
                return okEnt(ent);
            }
            case "/im/sinchat": {
                long to = num(body, "touser");
                if (!knows(chat, to)) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("ret", -1);
                    refused.addProperty("msg", "no such user: " + to);
                    return refused;
                }
                JsonObject kept = keep(state, chat, 1, num(body, "mtype"), str(body, "content"));
                kept.addProperty("peer_id", to);
                return sent(kept, body);
            }
            case "/im/group/chat": {
                long dialog = num(body, "dialogid");
                JsonObject kept = keep(state, chat, inClass(state, dialog) ? 22 : 2, num(body, "mtype"), str(body, "content"));
                kept.addProperty("dialogid", dialog);
                return sent(kept, body);
            }
            case "/imapi/im/group/announcement/list": {
                long dialog = num(body, "dialogid");
                long below = num(body, "announcement_id_lt");
                JsonArray items = new JsonArray();
                JsonArray users = new JsonArray();
                long min = 0;
                for (JsonElement e : list(chat, "announcements")) {
                    JsonObject a = e.getAsJsonObject();
                    if (num(a, "dialogid") == dialog && (below == 0 || num(a, "id") < below)) {
                        items.add(a.deepCopy());
                        min = min == 0 ? num(a, "id") : Math.min(min, num(a, "id"));
                        for (JsonElement u : list(chat, "users")) {
                            if (num(u.getAsJsonObject(), "id") == num(a, "uid") && !users.contains(u)) {
                                users.add(u.deepCopy());
                            }
                        }
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("items", items);
                ent.addProperty("more", false);
                ent.addProperty("min_announcement_id", min);
                JsonObject ext = new JsonObject();
                ext.add("users", users);
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                data.add("ext", ext);
                return ok(data);
            }
            case "/imapi/im/group/announcement/add": {
                long dialog = num(body, "dialogid");
                if (group(chat, dialog) == null || str(body, "content").isEmpty()) {
                    return refused("no such group or no content");
                }
                long id = 100;
                for (JsonElement e : list(chat, "announcements")) {
                    id = Math.max(id, num(e.getAsJsonObject(), "id"));
                }
                JsonObject kept = new JsonObject();
                kept.addProperty("id", id + 1);
                kept.addProperty("dialogid", dialog);
                kept.addProperty("uid", num(chat, "me"));
                kept.addProperty("content", str(body, "content"));
                kept.addProperty("ct", ApiServer.now());
                kept.addProperty("ut", ApiServer.now());
                kept.addProperty("read_status", 1);
                JsonArray newestFirst = new JsonArray();
                newestFirst.add(kept);
                newestFirst.addAll(list(chat, "announcements"));
                chat.add("announcements", newestFirst);
                state.add("chat", chat);
                JsonObject ent = new JsonObject();
                ent.add("announcement", kept.deepCopy());
                return okEnt(ent);
            }
            case "/im/group/profileask": {
                JsonObject group = group(chat, num(body, "dialogid"));
                if (group == null) {
                    return refused("no such group");
                }
                JsonObject data = group.deepCopy();
                JsonObject owner = user(chat, num(group.getAsJsonObject("info"), "uid"));
                if (owner != null) {
                    data.add("admininfo", owner.deepCopy());
                }
                return ok(data);
            }
            case "/im/group/create/ext": {
                JsonArray items = new JsonArray();
                for (JsonElement e : list(chat, "groups")) {
                    if (num(e.getAsJsonObject().getAsJsonObject("info"), "uid") == num(body, "owner")) {
                        items.add(e.deepCopy());
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("items", items);
                ent.addProperty("more", false);
                return okEnt(ent);
            }
            case "/im/group/askadd": {
                long dialog = num(body, "dialogid");
                if (group(chat, dialog) == null) {
                    return refused("no such group");
                }
                JsonObject ask = new JsonObject();
                ask.addProperty("dialogid", dialog);
                ask.addProperty("ct", ApiServer.now());
                if (!chat.has("asks")) {
                    chat.add("asks", new JsonArray());
                }
                chat.getAsJsonArray("asks").add(ask);
                state.add("chat", chat);
                return ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    /** Member {@code uid} writes a message of type {@code mtype} to group {@code dialogId} (a test's own call, through ApiServer). */
    static void groupMessageFrom(JsonObject state, long uid, long dialogId, int mtype, String content) {
        JsonObject chat = state.has("chat") ? state.getAsJsonObject("chat") : new JsonObject();
        JsonObject kept = keep(state, chat, inClass(state, dialogId) ? 22 : 2, mtype, content);
        kept.addProperty("dialogid", dialogId);
        kept.addProperty("peer_id", uid);
        kept.addProperty("uid", uid);
        JsonObject writer = user(chat, uid);
        if (writer != null) {
            kept.add("peer_info", writer.deepCopy());
        }
    }

    /** Member {@code uid} asks to join group {@code dialogId} (a test's own call, through ApiServer). */
    static void askToJoin(JsonObject state, long uid, long dialogId) {
        JsonObject chat = state.has("chat") ? state.getAsJsonObject("chat") : new JsonObject();
        JsonObject kept = keep(state, chat, 101, 1003, "");
        kept.addProperty("dialogid", dialogId);
        JsonObject ask = new JsonObject();
        ask.addProperty("askid", num(kept, "msgid"));
        ask.addProperty("ut", num(kept, "ct"));
        ask.add("group", group(chat, dialogId).getAsJsonObject("info").deepCopy());
        ask.add("user", user(chat, uid).deepCopy());
        kept.addProperty("content", ask.toString());
    }

    /** Keeps a message of chat type {@code ctype} among the held ones with the next message id and the time now. */
    private static JsonObject keep(JsonObject state, JsonObject chat, long ctype, long mtype, String content) {
        long msgId = 5000;
        for (JsonElement m : msgs(chat)) {
            msgId = Math.max(msgId, num(m.getAsJsonObject(), "msgid"));
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("msgid", msgId + 1);
        kept.addProperty("ctype", ctype);
        kept.addProperty("mtype", mtype);
        kept.addProperty("ct", ApiServer.now());
        kept.addProperty("content", content);
        msgs(chat).add(kept);
        state.add("chat", chat);
        return kept;
    }

    /** Marks a kept message as the user's own, sent with the app's local id, and answers its message id and time. */
    private static JsonObject sent(JsonObject kept, JsonObject body) {
        kept.addProperty("send", true);
        kept.addProperty("localid", num(body, "localid"));
        JsonObject data = new JsonObject();
        data.addProperty("msgid", num(kept, "msgid"));
        data.addProperty("ct", num(kept, "ct"));
        return ok(data);
    }

    /** Whether a group dialog is a lesson's class group ("classroom" "lessons" info "dialogid"): in-class messages. */
    private static boolean inClass(JsonObject state, long dialogId) {
        for (JsonElement e : list(ApiServer.section(state, "classroom"), "lessons")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("info");
            if (info != null && num(info, "dialogid") == dialogId) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray msgs(JsonObject chat) {
        return list(chat, "msgs");
    }

    private static JsonObject group(JsonObject chat, long dialogId) {
        for (JsonElement e : list(chat, "groups")) {
            if (num(e.getAsJsonObject().getAsJsonObject("info"), "dialogid") == dialogId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject user(JsonObject chat, long id) {
        for (JsonElement e : list(chat, "users")) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject refused(String msg) {
        JsonObject refused = new JsonObject();
        refused.addProperty("ret", -1);
        refused.addProperty("msg", msg);
        return refused;
    }


    private static boolean knows(JsonObject chat, long id) {
        if (chat.has("members")) {
            for (JsonElement m : chat.getAsJsonArray("members")) {
                if (m.getAsLong() == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
