// Stand-in for the teacher part of the app's HTTP API server, which can't be had: the teachers of a
// course, searched by name or narrowed to those free at a time, and the check whether a student may
// hold a teacher's time (a yes holds it). It answers from what the server's state holds under the
// top-level key "teachers": "list", the teacher accounts, each with the course ids it teaches
// ("kids") and its free times in seconds ("free"); "held", the times that students hold.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TeacherApi {
    private TeacherApi() {
    }

    /** Answers one teacher call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/account/search/teacher/kid":
                return search(state, body);
            case "/teacherapi/teachermg/appoint/teacher/get":
                return appointTeachers(state, body);
            case "/kidapi/appointment/stu/stamp/check":
                return checkStamp(state, body);
            default:
                return null;
        }
    }

    /** The teachers of course {@code kid} whose name holds {@code key} (any case), a page at a time. */
    private static JsonObject search(JsonObject state, JsonObject body) {
        long kid = num(body, "kid");
        String key = body.has("key") ? body.get("key").getAsString().toUpperCase(Locale.ROOT) : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : teachers(state)) {
            if (teaches(t, kid) && t.get("name").getAsString().toUpperCase(Locale.ROOT).contains(key)) {
                found.add(t);
            }
        }
        JsonObject data = page(found, body, 20);
        JsonArray items = new JsonArray();
        JsonArray users = new JsonArray();
        for (JsonElement e : data.remove("page").getAsJsonArray()) {
            JsonObject item = new JsonObject();
            item.add("id", e.getAsJsonObject().get("id"));
            items.add(item);
            users.add(user(e.getAsJsonObject()));
        }
        data.add("items", items);
        JsonObject ext = new JsonObject();
        ext.add("users", users);
        return ok(listReply(data, ext));
    }

    /** The teachers of course {@code kid}, only those free at the asked time when one is given. */
    private static JsonObject appointTeachers(JsonObject state, JsonObject body) {
        long kid = num(body, "kid");
        long stamp = 0;
        for (String k : new String[] {"stampsbyone", "appointstamps"}) {
            if (body.has(k) && body.getAsJsonArray(k).size() > 0) {
                stamp = body.getAsJsonArray(k).get(0).getAsLong();
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : teachers(state)) {
            if (teaches(t, kid) && (stamp <= 0 || isFree(state, t, stamp))) {
                found.add(t);
            }
        }
        JsonObject data = page(found, body, 5);
        JsonArray items = new JsonArray();
        JsonArray users = new JsonArray();
        for (JsonElement e : data.remove("page").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("uid", t.get("id"));
            item.addProperty("isfollow", false);
            item.addProperty("isperferred", false);
            item.addProperty("isdefault", false);
            items.add(item);
            users.add(user(t));
        }
        data.add("items", items);
        data.addProperty("isfollow", false);
        JsonObject ext = new JsonObject();
        ext.add("userinfos", users);
        return ok(listReply(data, ext));
    }

    /** Whether the student may hold teacher {@code teaid}'s time {@code stamp}; a yes holds it. */
    private static JsonObject checkStamp(JsonObject state, JsonObject body) {
        long teaId = num(body, "teaid");
        long stamp = num(body, "stamp");
        JsonObject teacher = null;
        for (JsonObject t : teachers(state)) {
            if (t.get("id").getAsLong() == teaId) {
                teacher = t;
            }
        }
        JsonObject data = new JsonObject();
        if (teacher == null || !teaches(teacher, num(body, "kid"))) {
            data.addProperty("canhold", false);
            data.addProperty("message", "This teacher does not teach the course");
        } else if (!isFree(state, teacher, stamp)) {
            data.addProperty("canhold", false);
            data.addProperty("message", "This time is not free");
        } else {
            JsonObject hold = new JsonObject();
            hold.addProperty("teaid", teaId);
            hold.addProperty("stamp", stamp);
            hold.addProperty("stuid", num(body, "stuid"));
            hold.addProperty("kid", num(body, "kid"));
            held(state).add(hold);
            data.addProperty("canhold", true);
            data.addProperty("message", "");
        }
        return ok(data);
    }

    private static boolean isFree(JsonObject state, JsonObject teacher, long stamp) {
        boolean free = false;
        for (JsonElement e : teacher.getAsJsonArray("free")) {
            free |= e.getAsLong() == stamp;
        }
        for (JsonElement e : held(state)) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("teaid").getAsLong() == teacher.get("id").getAsLong()
                    && h.get("stamp").getAsLong() == stamp) {
                free = false;
            }
        }
        return free;
    }

    private static boolean teaches(JsonObject teacher, long kid) {
        for (JsonElement e : teacher.getAsJsonArray("kids")) {
            if (e.getAsLong() == kid) {
                return true;
            }
        }
        return false;
    }

    /** The teacher's account as the app reads a user: without its courses and free times. */
    private static JsonObject user(JsonObject teacher) {
        JsonObject user = teacher.deepCopy();
        user.remove("kids");
        user.remove("free");
        return user;
    }

    /** "page": the items from the body's offset, at most its limit (else {@code limit}); the next offset and "more". */
    private static JsonObject page(List<JsonObject> all, JsonObject body, int limit) {
        int offset = (int) num(body, "offset");
        int size = body.has("limit") ? body.get("limit").getAsInt() : limit;
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + size; i++) {
            page.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.addProperty("offset", offset + page.size());
        data.addProperty("more", offset + page.size() < all.size());
        return data;
    }

    /** A list's reply as the app's lists read it: the page under "ent", what goes with it under "ext". */
    private static JsonObject listReply(JsonObject ent, JsonObject ext) {
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return data;
    }

    private static List<JsonObject> teachers(JsonObject state) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject teachers = state.getAsJsonObject("teachers");
        if (teachers != null && teachers.has("list")) {
            for (JsonElement e : teachers.getAsJsonArray("list")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonArray held(JsonObject state) {
        JsonObject teachers = state.getAsJsonObject("teachers");
        if (teachers == null) {
            teachers = new JsonObject();
            state.add("teachers", teachers);
        }
        if (!teachers.has("held")) {
            teachers.add("held", new JsonArray());
        }
        return teachers.getAsJsonArray("held");
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        reply.add("data", data);
        return reply;
    }
}
