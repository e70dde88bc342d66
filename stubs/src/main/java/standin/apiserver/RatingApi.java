// Stand-in for the rating part of the app's HTTP API server, which can't be had: a student's rating
// of a finished lesson (three star scores, in hundredths of a star, a comment and tags), the tag
// choices offered for each rating kind and star count, and the ratings a teacher holds. The server
// keeps the tag choices (seed) and the ratings it is sent, by lesson, under "rating" in its state;
// also the ratings each member has received (comments, by member id, each with its course id
// "kid") that the rating lists page through, and the signed-in user's check-in card (checkin); and
// a word lesson's records, from the after-class orders held under "afterclass"; the notes members
// wrote (notes, by member id), and for the note detail one note with its author (users), its plays
// and its replies (note_replies, by note id), a new reply of the signed-in user (me) being kept.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class RatingApi {
    private RatingApi() {
    }

    /** Answers one rating call from {@code state}; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        if (api.equals("/comment/getotherrecvcomments")) {
            return received(state, body);
        }
        if (api.equals("/sign/learn/picture/get")) {
            // the check-in card: its picture, the award (in hundredths), the time learnt (seconds)
            // and whether the user checked in today
            JsonObject held = section(state, "rating");
            return okEnt(held.has("checkin") ? held.getAsJsonObject("checkin").deepCopy() : new JsonObject());
        }
        if (api.equals("/order/student/wordlessoninfo/get")) {
            return wordLessonInfo(state, body);
        }
        if (api.equals("/ugc/note/get")) {
            return notes(state, body);
        }
        if (api.startsWith("/ugc/note/")) {
            return note(state, api, body);
        }
        if (!api.startsWith("/teacherapi/evaluate/")) {
            return null;
        }
        String lesson = String.valueOf(num(body, "lessonid"));
        switch (api) {
            case "/teacherapi/evaluate/tagconfig/get": {
                JsonObject held = section(state, "rating");
                JsonObject ent = new JsonObject();
                ent.add("commentitems", held.has("tagconfig") ? held.get("tagconfig") : new JsonArray());
                return okEnt(ent);
            }
            case "/teacherapi/evaluate/score/get": {
                // a lesson that no one has rated yet has no score to give
                JsonObject scores = section(section(state, "rating"), "scores");
                if (!scores.has(lesson)) {
                    return error(-1, "This class has not been rated yet");
                }
                return okEnt(scores.getAsJsonObject(lesson).deepCopy());
            }
            case "/teacherapi/evaluate/score/set": {
                JsonObject held = section(state, "rating");
                JsonObject score = new JsonObject();
                score.addProperty("lessonid", num(body, "lessonid"));
                score.addProperty("teaid", num(body, "teaid"));
                score.addProperty("teascore", num(body, "teascore"));
                score.addProperty("coursewarescore", num(body, "coursewarescore"));
                score.addProperty("netscore", num(body, "netscore"));
                score.addProperty("comment", str(body, "comment"));
                JsonArray tags = new JsonArray();
                if (body.has("tagids") && body.get("tagids").isJsonArray()) {
                    for (JsonElement id : body.getAsJsonArray("tagids")) {
                        JsonObject tag = tag(held, id.getAsLong());
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                }
                score.add("taginfos", tags);
                section(held, "scores").add(lesson, score);
                return ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    /**
     * The ratings member {@code user_id} has received (every member's when it is 0, as the course
     * pages ask for a course's ratings), as held, those of course {@code kid} only when it is
     * sent, at most {@code limit} when it is sent.
     */
    private static JsonObject received(JsonObject state, JsonObject body) {
        JsonObject comments = section(section(state, "rating"), "comments");
        long member = num(body, "user_id");
        JsonArray items = new JsonArray();
        long limit = body.has("limit") ? num(body, "limit") : Long.MAX_VALUE;
        boolean more = false;
        for (String held : comments.keySet()) {
            if (more || member != 0 && !held.equals(String.valueOf(member))) {
                continue;
            }
            for (JsonElement c : comments.getAsJsonArray(held)) {
                if (body.has("kid") && num(c.getAsJsonObject(), "kid") != num(body, "kid")) {
                    continue;
                }
                if (items.size() >= limit) {
                    more = true;
                    break;
                }
                items.add(c.deepCopy());
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", more ? 1 : 0);
        ent.addProperty("offset", items.size());
        return okEnt(ent);
    }

    /** The notes that member {@code owner} wrote, as held (seed key rating.notes, by member id). */
    private static JsonObject notes(JsonObject state, JsonObject body) {
        JsonObject held = section(section(state, "rating"), "notes");
        String owner = String.valueOf(num(body, "owner"));
        JsonArray items = held.has(owner) ? held.getAsJsonArray(owner).deepCopy() : new JsonArray();
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", 0);
        ent.addProperty("offset", items.size());
        return okEnt(ent);
    }

    /**
     * One note's calls (the note detail): its body with its author (detail), a play, its replies
     * (rating.note_replies, by note id, newest first) with their writers, a new reply of the
     * signed-in user (rating.me), the author's edit of the note, a reply's and a note's deletion. Writers come from rating.users.
     * A note the server does not hold answers ret 2, "This note has been deleted".
     */
    private static JsonObject note(JsonObject state, String api, JsonObject body) {
        JsonObject held = section(state, "rating");
        long lid = num(body, "lid");
        JsonObject note = null;
        JsonArray owned = null;
        for (java.util.Map.Entry<String, JsonElement> e : section(held, "notes").entrySet()) {
            for (JsonElement n : e.getValue().getAsJsonArray()) {
                if (num(n.getAsJsonObject(), "lid") == lid) {
                    note = n.getAsJsonObject();
                    owned = e.getValue().getAsJsonArray();
                }
            }
        }
        if (note == null) {
            return api.equals("/ugc/note/play") || api.startsWith("/ugc/note/reply") || api.equals("/ugc/note/detail")
                    || api.equals("/ugc/note/del") || api.equals("/ugc/note/change") ? error(2, "This note has been deleted") : null;
        }
        JsonObject replies = section(held, "note_replies");
        String key = String.valueOf(lid);
        JsonArray list = ApiServer.list(replies, key);
        JsonObject data = new JsonObject();
        JsonObject ent = new JsonObject();
        switch (api) {
            case "/ugc/note/detail":
                ent.add("info", note.deepCopy());
                data.add("ent", ent);
                data.add("ext", users(held, num(note, "uid")));
                return ok(data);
            case "/ugc/note/change":
                // the author's edit: title, text and (when sent) pictures replace the held ones
                note.addProperty("title", str(body, "title"));
                note.addProperty("text", str(body, "text"));
                if (body.has("pictures")) {
                    note.add("pictures", body.get("pictures"));
                }
                note.addProperty("ut", ApiServer.now());
                ent.add("info", note.deepCopy());
                data.add("ent", ent);
                data.add("ext", users(held, num(note, "uid")));
                return ok(data);
            case "/ugc/note/play":
                note.addProperty("play", num(note, "play") + 1);
                return ok(data);
            case "/ugc/note/del":
                owned.remove(note);
                replies.remove(key);
                return ok(data);
            case "/ugc/note/reply/get": {
                JsonArray items = new JsonArray();
                java.util.Set<Long> writers = new java.util.LinkedHashSet<>();
                long offset = num(body, "offset");
                for (long i = offset; i < list.size() && i < offset + 20; i++) {
                    JsonObject r = list.get((int) i).getAsJsonObject();
                    items.add(r.deepCopy());
                    writers.add(num(r, "uid"));
                    writers.add(num(r, "replied"));
                }
                ent.add("items", items);
                ent.addProperty("more", offset + items.size() < list.size() ? 1 : 0);
                ent.addProperty("offset", offset + items.size());
                data.add("ent", ent);
                data.add("ext", users(held, writers.toArray(new Long[0])));
                return ok(data);
            }
            case "/ugc/note/reply": {
                String text = str(body, "text");
                if (text.isEmpty() && str(body, "audio").isEmpty()) {
                    return error(-1, "The reply is empty");
                }
                long cid = held.has("next_cid") ? num(held, "next_cid") : 9100001L;
                held.addProperty("next_cid", cid + 1);
                JsonObject reply = new JsonObject();
                reply.addProperty("cid", cid);
                reply.addProperty("lid", lid);
                reply.addProperty("uid", num(held, "me"));
                reply.addProperty("replied", num(body, "replied"));
                reply.addProperty("ct", ApiServer.now());
                reply.addProperty("text", text);
                for (String k : new String[] {"audio", "audiolen"}) {
                    if (body.has(k)) {
                        reply.add(k, body.get(k));
                    }
                }
                JsonArray newer = new JsonArray();
                newer.add(reply);
                newer.addAll(list);
                replies.add(key, newer);
                note.addProperty("replycn", num(note, "replycn") + 1);
                ent.add("info", reply.deepCopy());
                data.add("ent", ent);
                data.add("ext", users(held, num(reply, "uid"), num(reply, "replied")));
                return ok(data);
            }
            case "/ugc/note/reply/del": {
                long cid = num(body, "cid");
                for (JsonElement r : list) {
                    if (num(r.getAsJsonObject(), "cid") == cid) {
                        list.remove(r);
                        note.addProperty("replycn", Math.max(0, num(note, "replycn") - 1));
                        return ok(data);
                    }
                }
                return error(-1, "This reply is gone");
            }
            default:
                return null;
        }
    }

    /** {"users": [...]}: the members of rating.users whose ids are given. */
    private static JsonObject users(JsonObject held, Long... ids) {
        JsonArray of = new JsonArray();
        if (held.has("users")) {
            for (JsonElement u : held.getAsJsonArray("users")) {
                if (java.util.Arrays.asList(ids).contains(num(u.getAsJsonObject(), "id"))) {
                    of.add(u.deepCopy());
                }
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("users", of);
        return ext;
    }

    /** The tag choice {@code tagId} of the held tag config, or null. */
    private static JsonObject tag(JsonObject held, long tagId) {
        if (!held.has("tagconfig")) {
            return null;
        }
        for (JsonElement kind : held.getAsJsonArray("tagconfig")) {
            for (JsonElement stars : kind.getAsJsonObject().getAsJsonArray("staritems")) {
                for (JsonElement item : stars.getAsJsonObject().getAsJsonArray("configitems")) {
                    if (num(item.getAsJsonObject(), "tagid") == tagId) {
                        return item.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        return null;
    }


    /**
     * A word lesson's records (the word course detail of an after-class order): the held orders
     * ("afterclass") of lesson {@code lessonid} that are word lessons ("isword"), with their teachers
     * (ext "teacherinfo").
     */
    private static JsonObject wordLessonInfo(JsonObject state, JsonObject body) {
        JsonObject held = section(state, "afterclass");
        long lessonId = num(body, "lessonid");
        JsonArray items = new JsonArray();
        JsonArray teachers = new JsonArray();
        for (JsonElement e : held.has("orders") ? held.getAsJsonArray("orders") : new JsonArray()) {
            JsonObject order = e.getAsJsonObject();
            if (num(order, "lessonid") != lessonId || !order.has("isword") || !order.get("isword").getAsBoolean()) {
                continue;
            }
            items.add(order.deepCopy());
            for (JsonElement t : held.has("teachers") ? held.getAsJsonArray("teachers") : new JsonArray()) {
                if (num(t.getAsJsonObject(), "id") == num(order, "teaid")) {
                    teachers.add(t.deepCopy());
                }
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("offset", items.size());
        ent.addProperty("more", 0);
        JsonObject ext = new JsonObject();
        ext.add("teacherinfo", teachers);
        JsonObject answer = okEnt(ent);
        answer.getAsJsonObject("data").add("ext", ext);
        return answer;
    }
}
