// Stand-in for the topic part of the app's HTTP API server, which can't be had: the topic list, one topic,
// a topic's teachers and a topic's comments (general comments of comment type 2 on a topic id), all answered
// from what the server holds under "topic" in its state ("topics": the topics in the app's form; "joined": the
// ids of the topics the user has joined; "teachers": the teachers in the app's member form, each with the ids of
// the topics it teaches under "topics"; "users": the comments' authors; "comments": the comments, newest first;
// "next_cid": the id the next comment gets). What the app posts (a comment, a deletion) is kept there.
// MomentsApi asks it for the calls that neither it nor CabinApi answers.
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class TopicApi {
    /** How many rows one page of a list holds. */
    static final int PAGE = 10;

    private TopicApi() {
    }

    /** Answers one topic call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject topic = section(state, "topic");
        switch (api) {
            case "/topic/gettopiclist": {
                // the topics, a page from the offset sent ("limit" rows when sent), and the ids the user joined
                JsonObject data = page(list(topic, "topics"), body);
                data.getAsJsonObject("ext").add("topics", list(topic, "joined").deepCopy());
                return ok(data);
            }
            case "/topic/gettopicinfo": {
                JsonObject info = find(list(topic, "topics"), "topicid", num(body, "topicid"));
                if (info == null) {
                    return error(-1, "this topic is gone");
                }
                JsonObject ent = new JsonObject();
                ent.add("info", info.deepCopy());
                return okEnt(ent);
            }
            case "/topic/gettopicteacherlist": {
                // the teachers of the topic sent: rows of their ids, their member data in ext.users
                long id = num(body, "topicid");
                JsonArray rows = new JsonArray();
                JsonArray users = new JsonArray();
                for (JsonElement e : list(topic, "teachers")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.has("topics") && t.getAsJsonArray("topics").contains(new com.google.gson.JsonPrimitive(id))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("uid", num(t, "id"));
                        rows.add(row);
                        JsonObject user = t.deepCopy();
                        user.remove("topics");
                        users.add(user);
                    }
                }
                JsonObject data = page(rows, body);
                data.getAsJsonObject("ext").add("users", users);
                data.getAsJsonObject("ext").add("userviews", new JsonArray());
                return ok(data);
            }
            case "/ugc/generalcomment/comment/list": {
                JsonArray of = new JsonArray();
                for (JsonElement e : list(topic, "comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (num(c, "commenttype") == num(body, "commenttype") && num(c, "bussid") == num(body, "bussid")) {
                        of.add(c);
                    }
                }
                JsonObject data = page(of, body);
                data.getAsJsonObject("ext").add("users", list(topic, "users").deepCopy());
                return ok(data);
            }
            case "/ugc/generalcomment/comment/add": {
                String text = str(body, "text");
                if (text.trim().isEmpty() && str(body, "audio").isEmpty()) {
                    return error(-1, "the comment is empty");
                }
                long cid = topic.has("next_cid") ? num(topic, "next_cid") : 7000001L;
                topic.addProperty("next_cid", cid + 1);
                JsonObject c = new JsonObject();
                c.addProperty("cid", cid);
                c.addProperty("uid", num(topic, "me"));
                for (String key : new String[] {"commenttype", "bussid", "replied", "text", "audio", "audiolen"}) {
                    if (body.has(key)) {
                        c.add(key, body.get(key));
                    }
                }
                c.addProperty("ct", ApiServer.now());
                JsonArray newer = new JsonArray();
                newer.add(c);
                newer.addAll(list(topic, "comments"));
                topic.add("comments", newer);
                JsonObject ent = new JsonObject();
                ent.add("info", c.deepCopy());
                JsonObject ext = new JsonObject();
                ext.add("users", list(topic, "users").deepCopy());
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                data.add("ext", ext);
                return ok(data);
            }
            case "/ugc/generalcomment/comment/delete": {
                JsonArray kept = new JsonArray();
                boolean found = false;
                for (JsonElement e : list(topic, "comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (num(c, "cid") == num(body, "cid") && num(c, "bussid") == num(body, "bussid")) {
                        if (num(c, "uid") != num(topic, "me")) {
                            return error(-1, "only your own comment can be deleted");
                        }
                        found = true;
                    } else {
                        kept.add(c);
                    }
                }
                if (!found) {
                    return error(-1, "this comment is gone");
                }
                topic.add("comments", kept);
                return ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    /** One page of {@code rows} from the offset the app sends ("limit" rows when it sends one). */
    private static JsonObject page(JsonArray rows, JsonObject body) {
        long offset = num(body, "offset");
        long size = body.has("limit") && num(body, "limit") > 0 ? num(body, "limit") : PAGE;
        JsonArray items = new JsonArray();
        for (long i = offset; i < rows.size() && i < offset + size; i++) {
            items.add(rows.get((int) i).deepCopy());
        }
        long next = offset + items.size();
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", next < rows.size());
        ent.addProperty("offset", next);
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", new JsonObject());
        return data;
    }


    private static JsonObject find(JsonArray items, String field, long value) {
        for (JsonElement e : items) {
            if (num(e.getAsJsonObject(), field) == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
