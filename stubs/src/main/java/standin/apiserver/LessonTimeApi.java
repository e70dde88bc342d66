// Stand-in for the class part of the app's HTTP API server, which can't be had: a teacher opens a
// class of a course (the course-creation screens of part picker), which gets a lesson for each lesson
// the course holds, and sets the lessons' start times. The server keeps the courses' lessons, the
// classes and their lessons under "courseclasses" in its state.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LessonTimeApi {
    private LessonTimeApi() {
    }

    /** Answers one class call from {@code state}; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        if (!api.equals("/ugc/curriculum/class/set") && !api.equals("/ugc/curriculum/class/lesson/set/time")) {
            return null;
        }
        JsonObject held = ApiServer.section(state, "courseclasses");
        for (String key : new String[] {"courses", "classes", "lessons"}) {
            if (!held.has(key)) {
                held.add(key, new JsonObject());
            }
        }
        switch (api) {
            case "/ugc/curriculum/class/set": {
                // a new class: one lesson for each lesson of the course, none with a time yet
                long classId = nextId(held);
                JsonObject info = new JsonObject();
                info.addProperty("classid", classId);
                info.addProperty("kid", num(body, "kid"));
                info.addProperty("name", str(body, "name"));
                info.addProperty("priceid", num(body, "priceid"));
                info.addProperty("maxnum", num(body, "maxnum"));
                JsonArray lessons = new JsonArray();
                JsonObject course = held.getAsJsonObject("courses").getAsJsonObject(String.valueOf(num(body, "kid")));
                for (JsonElement title : course == null ? new JsonArray() : course.getAsJsonArray("lessons")) {
                    JsonObject lesson = new JsonObject();
                    lesson.addProperty("lessonid", nextId(held));
                    lesson.addProperty("classid", classId);
                    lesson.addProperty("title", title.getAsString());
                    lessons.add(lesson);
                    held.getAsJsonObject("lessons").add(lesson.get("lessonid").getAsString(), lesson);
                }
                info.addProperty("lessonnum", lessons.size());
                held.getAsJsonObject("classes").add(String.valueOf(classId), info);
                JsonObject ent = new JsonObject();
                ent.add("cinfo", info);
                ent.add("lessons", lessons);
                return okEnt(ent);
            }
            case "/ugc/curriculum/class/lesson/set/time": {
                String lessonId = String.valueOf(num(body, "lessonid"));
                JsonObject lesson = held.getAsJsonObject("lessons").getAsJsonObject(lessonId);
                if (lesson == null) {
                    lesson = new JsonObject();
                    lesson.addProperty("lessonid", num(body, "lessonid"));
                    held.getAsJsonObject("lessons").add(lessonId, lesson);
                }
                lesson.addProperty("begints", num(body, "begints"));
                return ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    private static long nextId(JsonObject held) {
        long id = held.has("next_id") ? held.get("next_id").getAsLong() : 7001L;
        held.addProperty("next_id", id + 1);
        return id;
    }
}
