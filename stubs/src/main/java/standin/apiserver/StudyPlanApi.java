// Stand-in for the study plan part of the app's HTTP API server, which can't be had: it keeps the
// student's study plans (weekly fixed lessons with a teacher) and their teachers in the server's
// state (seed key "studyplans"), lists them, cancels one (handing back the lessons it had booked),
// and answers whether a course may be booked from what it holds for the course (its "curricula").
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.okEnt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class StudyPlanApi {

    private StudyPlanApi() {
    }

    /** Answers one study plan call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/kidapi/appointment/stu/schedule/lesson/table": {
                JsonObject held = held(state);
                JsonObject ext = new JsonObject();
                ext.add("users", held.getAsJsonArray("teachers").deepCopy());
                JsonObject data = new JsonObject();
                data.add("ent", held.getAsJsonArray("plans").deepCopy());
                data.add("ext", ext);
                return ok(data);
            }
            case "/kidapi/appointment/stu/schedule/stamp/del": {
                JsonArray plans = held(state).getAsJsonArray("plans");
                long scheduleId = num(body, "schedule_id");
                long stamp = num(body, "stamp");
                for (int i = 0; i < plans.size(); i++) {
                    JsonObject plan = plans.get(i).getAsJsonObject();
                    if (num(plan, "schedule_id") == scheduleId && num(plan, "schedulestamp") == stamp) {
                        plans.remove(i);
                        // the lessons this plan had booked are cancelled with it
                        JsonArray reserved = new JsonArray();
                        JsonElement lessons = plan.get("lessonschedulelist");
                        if (lessons != null && lessons.isJsonArray()) {
                            for (JsonElement lesson : lessons.getAsJsonArray()) {
                                JsonObject item = new JsonObject();
                                item.addProperty("stamp", num(lesson.getAsJsonObject(), "holdstamp"));
                                reserved.add(item);
                            }
                        }
                        JsonObject ent = new JsonObject();
                        ent.add("reserve_items", reserved);
                        return okEnt(ent);
                    }
                }
                return error(-1, "no such study plan");
            }
            case "/kidapi/ugc/curriculum/kid/can/hold/check": {
                JsonObject curricula = held(state).getAsJsonObject("curricula");
                String kid = String.valueOf(num(body, "kid"));
                if (curricula == null || !curricula.has(kid)) {
                    return error(-1, "no such course");
                }
                JsonObject course = curricula.getAsJsonObject(kid);
                JsonObject ent = new JsonObject();
                ent.addProperty("canhold", course.has("canhold") && course.get("canhold").getAsBoolean());
                ent.addProperty("jumproute", course.has("jumproute") ? course.get("jumproute").getAsString() : "");
                return okEnt(ent);
            }
            default:
                return null;
        }
    }

    /** The study plans section of the state, made when the server holds none. */
    private static JsonObject held(JsonObject state) {
        JsonObject held = state.getAsJsonObject("studyplans");
        if (held == null) {
            held = new JsonObject();
            state.add("studyplans", held);
        }
        if (!held.has("plans")) {
            held.add("plans", new JsonArray());
        }
        if (!held.has("teachers")) {
            held.add("teachers", new JsonArray());
        }
        return held;
    }
}
