// Stand-in for the lesson-time part of the app's HTTP API server, which can't be had: a teacher's
// class lessons get their start times (the course-creation screens of part picker). The server keeps
// each time it is sent under "lessontimes" in its state, by lesson id, with the course it is of.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;

import com.google.gson.JsonObject;

public final class LessonTimeApi {
    private LessonTimeApi() {
    }

    /** Answers one lesson-time call from {@code state}; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        if (!"/ugc/curriculum/class/lesson/set/time".equals(api)) {
            return null;
        }
        if (!state.has("lessontimes")) {
            state.add("lessontimes", new JsonObject());
        }
        JsonObject lesson = new JsonObject();
        lesson.addProperty("kid", num(body, "kid"));
        lesson.addProperty("begints", num(body, "begints"));
        state.getAsJsonObject("lessontimes").add(String.valueOf(num(body, "lessonid")), lesson);
        return ok(new JsonObject());
    }
}
