// Stand-in for the rating part of the app's HTTP API server, which can't be had: a student's rating
// of a finished lesson (three star scores, in hundredths of a star, a comment and tags), the tag
// choices offered for each rating kind and star count, and the ratings a teacher holds. The server
// keeps the tag choices (seed) and the ratings it is sent, by lesson, under "rating" in its state;
// also the ratings each member has received (comments, by member id, each with its course id
// "kid") that the rating lists page through, and the signed-in user's check-in card (checkin); and
// a word lesson's records, from the after-class orders held under "afterclass".
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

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

    private static JsonObject error(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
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
