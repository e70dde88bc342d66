// Stand-in for the course-detail part of the app's HTTP API server, which can't be had: it answers a
// course's detail page (/ugc/curriculum/detail) for a course the server holds: the course as the
// lesson list knows it ("appointment" courses: its id and title), or as the catalogue holds it ("courses" list), with what "coursedetail" holds of it
// (type, teacher, intro, price, the family's purchase, the recommended courses "recinfo"), and the
// teacher from the teacher list ("teachers"). A course the server does not hold is answered with the
// error the detail screens show.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.obj;
import static standin.apiserver.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CourseDetailApi {
    private CourseDetailApi() {
    }

    /** Answers one course-detail call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        if (!"/ugc/curriculum/detail".equals(api)) {
            return null;
        }
        long kid = num(body, "kid");
        JsonObject course = find(obj(state, "appointment").getAsJsonArray("courses"), "kid", kid);
        if (course == null) {
            course = find(obj(state, "courses").getAsJsonArray("list"), "kid", kid);
        }
        if (course == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 2);
            reply.addProperty("msg", "This course is not available");
            return reply;
        }
        JsonObject detail = find(obj(state, "coursedetail").getAsJsonArray("courses"), "kid", kid);
        JsonObject info = course.deepCopy();
        if (detail != null) {
            detail.entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
        }
        JsonArray users = new JsonArray();
        JsonObject teacher = find(obj(state, "teachers").getAsJsonArray("list"), "id", num(info, "uid"));
        users.add(teacher != null ? teacher : new JsonObject());

        JsonObject ent = new JsonObject();
        ent.add("info", info);
        ent.add("buyinfo", obj(info, "buyinfo"));
        ent.addProperty("price", num(info, "price"));
        ent.addProperty("status", num(info, "status"));
        if (info.has("recinfo")) {
            ent.add("recinfo", info.remove("recinfo"));
        }
        JsonObject ext = new JsonObject();
        ext.add("users", users);
        ext.add("userscore", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return ok(data);
    }

    private static JsonObject find(JsonArray list, String key, long id) {
        for (JsonElement e : list == null ? new JsonArray() : list) {
            if (e.isJsonObject() && num(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
