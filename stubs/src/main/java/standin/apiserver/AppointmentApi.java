// Stand-in for the lesson-booking part of the app's HTTP API server, which can't be had: it keeps
// the family's booked lessons (and the courses they belong to) in the server's state under
// "appointment", answers the "my lessons" list from them, and cancels a lesson: the try step
// answers the lesson's title and the reasons to choose from, the cancel step takes the lesson out
// and keeps it, with the reason chosen, among the cancelled ones; a lesson that starts within
// "cancelbefore" seconds is not cancelled (too late). It also answers the vice-course
// join page: the units of a course ("viceunits"), a unit's open times (each marked held once taken)
// and holding one of them, which it keeps among "viceholds"; and the family's AI classrooms
// ("aiclassrooms": each a section, the user's status in it and its AI teacher). A teacher's
// schedule is the teacher's open times that the "teachers" key holds, each taken once a student holds it.
// The class styles ("classstyles") a family may prefer, and the one each student chose ("classstylechosen").
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AppointmentApi {

    private AppointmentApi() {
    }

    /** Answers one lesson call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/reserve/my": {
                // the booked lessons (ent.classroominfos, in time order) with their courses (ext.curriculums)
                List<JsonElement> sorted = new ArrayList<>();
                held(state, "lessons").forEach(sorted::add);
                sorted.sort(Comparator.comparingLong(e -> stamp(e.getAsJsonObject())));
                JsonArray inOrder = new JsonArray();
                sorted.forEach(inOrder::add);
                JsonObject ent = new JsonObject();
                ent.addProperty("offset", 0);
                ent.addProperty("more", 0);
                ent.add("items", new JsonArray());
                ent.add("classroominfos", inOrder);
                JsonObject ext = new JsonObject();
                ext.add("curriculums", held(state, "courses"));
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                data.add("ext", ext);
                return ok(data);
            }
            case "/ugc/curriculum/classroom/v2/cancel/time/try": {
                JsonObject lesson = lessonAt(state, longOf(body, "stamp"));
                if (lesson == null) {
                    return error(-1, "No lesson is booked at this time");
                }
                JsonObject ent = new JsonObject();
                ent.addProperty("tip", "");
                ent.addProperty("autoholdalert", "");
                ent.addProperty("tryst", 1);
                ent.add("showreasons", held(state, "reasons"));
                ent.addProperty("kid_title", courseTitle(state, longOf(lesson, "kid")));
                ent.addProperty("lesson_tip", lesson.has("title") ? lesson.get("title").getAsString() : "");
                ent.addProperty("lesson_alert", "");
                ent.addProperty("lesson_stamp", longOf(lesson, "stamp"));
                ent.addProperty("lesson_protection_tip", "");
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                return ok(data);
            }
            case "/kidapi/ugc/curriculm/record/lesson/canhold/list": {
                JsonArray items = new JsonArray();
                for (JsonElement e : held(state, "viceunits")) {
                    if (longOf(e.getAsJsonObject(), "kid") == longOf(body, "kid")) {
                        JsonObject unit = e.getAsJsonObject().deepCopy();
                        unit.remove("times");
                        items.add(unit);
                    }
                }
                JsonObject inner = new JsonObject();
                inner.add("items", items);
                return ok(entData(inner));
            }
            case "/kidapi/ugc/curriculm/record/lesson/canhold/get": {
                JsonObject unit = viceUnit(state, longOf(body, "kid"), longOf(body, "secid"));
                if (unit == null) {
                    return error(-1, "No unit of this course can be joined");
                }
                JsonObject inner = unit.deepCopy();
                inner.remove("times");
                JsonArray holdtimes = new JsonArray();
                for (JsonElement t : unit.getAsJsonArray("times")) {
                    JsonObject time = new JsonObject();
                    time.addProperty("stamp", t.getAsLong());
                    time.addProperty("ishold", viceHold(state, longOf(unit, "secid"), t.getAsLong()) != null);
                    holdtimes.add(time);
                }
                inner.add("holdtimes", holdtimes);
                inner.addProperty("enable", true);
                return ok(entData(inner));
            }
            case "/kidapi/ugc/curriculm/record/lesson/hlod/time": {
                JsonObject unit = viceUnit(state, longOf(body, "kid"), longOf(body, "secid"));
                long stamp = longOf(body, "stamp");
                boolean open = false;
                for (JsonElement t : unit == null ? new JsonArray() : unit.getAsJsonArray("times")) {
                    open |= t.getAsLong() == stamp;
                }
                if (!open) {
                    return error(-1, "This time is not open");
                }
                if (viceHold(state, longOf(unit, "secid"), stamp) != null) {
                    return error(-1, "This time is already taken");
                }
                JsonObject hold = new JsonObject();
                hold.addProperty("kid", longOf(unit, "kid"));
                hold.addProperty("secid", longOf(unit, "secid"));
                hold.addProperty("stamp", stamp);
                held(state, "viceholds").add(hold);
                return ok(new JsonObject());
            }
            case "/ugc/curriculum/classroom/cancel/time": {
                long stamp = longOf(body, "stamp");
                JsonObject lesson = lessonAt(state, stamp);
                if (lesson == null) {
                    return error(-1, "No lesson is booked at this time");
                }
                if (!hasReason(state, body.has("reasontype") ? body.get("reasontype").getAsInt() : -1)) {
                    return error(-1, "Choose a reason");
                }
                // a lesson can be cancelled until "cancelbefore" seconds before it starts, by the server's clock
                long before = longOf(appointment(state), "cancelbefore");
                if (ApiServer.now() > stamp - before) {
                    return error(-1, "It is too late to cancel this lesson: lessons can be cancelled until "
                            + before / 3600 + " hours before they start");
                }
                held(state, "lessons").remove(lesson);
                JsonObject cancelled = lesson.deepCopy();
                cancelled.add("reasontype", body.get("reasontype"));
                held(state, "cancelled").add(cancelled);
                // no fixed-plan suggestion (data.schedule): the lesson is simply cancelled
                return ok(new JsonObject());
            }
            case "/rtc/multi/room/teacher/tips/of/student/list": {
                // the class styles a family may prefer ("classstyles": index, content)
                JsonObject ent = new JsonObject();
                ent.add("items", held(state, "classstyles"));
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                return ok(data);
            }
            case "/rtc/multi/room/teacher/tips/of/student/get":
            case "/rtc/multi/room/teacher/tips/of/student/set": {
                // the student's preferred style ("classstylechosen", by student id): set keeps the
                // items posted (none clears it), get answers them
                JsonObject chosen = appointment(state).getAsJsonObject("classstylechosen");
                if (chosen == null) {
                    chosen = new JsonObject();
                    appointment(state).add("classstylechosen", chosen);
                }
                String stuid = String.valueOf(longOf(body, "stuid"));
                if (api.endsWith("/set")) {
                    chosen.add(stuid, body.has("items") ? body.getAsJsonArray("items") : new JsonArray());
                    return ok(new JsonObject());
                }
                JsonObject ent = new JsonObject();
                ent.add("items", chosen.has(stuid) ? chosen.getAsJsonArray(stuid) : new JsonArray());
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                return ok(data);
            }
            case "/reserve/pub/v2":
            case "/reserve/pub/fortea":
            case "/kidapi/ugc/curriculum/classroom/time/table/full/get": {
                // a teacher's schedule (the owner asked): the teacher's open times ("teachers" list,
                // "free"), each taken when a student holds it ("teachers" held)
                long owner = longOf(body, "owner");
                JsonArray items = new JsonArray();
                JsonObject teachers = state.getAsJsonObject("teachers");
                for (JsonElement t : teachers == null ? new JsonArray() : teachers.getAsJsonArray("list")) {
                    if (longOf(t.getAsJsonObject(), "id") != owner) {
                        continue;
                    }
                    for (JsonElement free : t.getAsJsonObject().getAsJsonArray("free")) {
                        long occupy = 0;
                        for (JsonElement h : teachers.has("held") ? teachers.getAsJsonArray("held") : new JsonArray()) {
                            JsonObject hold = h.getAsJsonObject();
                            if (longOf(hold, "teaid") == owner && longOf(hold, "stamp") == free.getAsLong()) {
                                occupy = longOf(hold, "stuid");
                            }
                        }
                        JsonObject slot = new JsonObject();
                        slot.addProperty("uid", owner);
                        slot.addProperty("stamp", free.getAsLong());
                        slot.addProperty("open", true);
                        slot.addProperty("occupy", occupy);
                        items.add(slot);
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("items", items);
                ent.addProperty("offset", items.size());
                ent.addProperty("more", 0);
                JsonObject ext = new JsonObject();
                ext.add("users", new JsonArray());
                ext.addProperty("alertbeforehours", longOf(appointment(state), "cancelbefore") / 3600);
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                data.add("ext", ext);
                return ok(data);
            }
            case "/tcsapi/rtc/aicoursemgr/user/ai/course/section/list": {
                // the family's AI classrooms, those of the asked status (0: all), from offset, at most limit
                long status = longOf(body, "status");
                long offset = longOf(body, "offset");
                long limit = body.has("limit") ? longOf(body, "limit") : 10;
                JsonArray asked = new JsonArray();
                for (JsonElement e : held(state, "aiclassrooms")) {
                    JsonObject user = e.getAsJsonObject().getAsJsonObject("user");
                    if (status == 0 || (user != null && longOf(user, "status") == status)) {
                        asked.add(e);
                    }
                }
                JsonArray items = new JsonArray();
                for (int i = (int) offset; i < asked.size() && items.size() < limit; i++) {
                    items.add(asked.get(i));
                }
                JsonObject ent = new JsonObject();
                ent.add("items", items);
                ent.addProperty("offset", offset + items.size());
                ent.addProperty("more", offset + items.size() < asked.size());
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                return ok(data);
            }
            default:
                return null;
        }
    }

    private static JsonObject appointment(JsonObject state) {
        JsonObject appointment = state.getAsJsonObject("appointment");
        if (appointment == null) {
            appointment = new JsonObject();
            state.add("appointment", appointment);
        }
        return appointment;
    }

    private static JsonArray held(JsonObject state, String key) {
        JsonObject appointment = appointment(state);
        JsonArray list = appointment.getAsJsonArray(key);
        if (list == null) {
            list = new JsonArray();
            appointment.add(key, list);
        }
        return list;
    }

    /** The unit {@code secid} of course {@code kid}, or the course's first unit when secid is 0. */
    private static JsonObject viceUnit(JsonObject state, long kid, long secid) {
        for (JsonElement e : held(state, "viceunits")) {
            JsonObject unit = e.getAsJsonObject();
            if (longOf(unit, "kid") == kid && (secid == 0 || longOf(unit, "secid") == secid)) {
                return unit;
            }
        }
        return null;
    }

    private static JsonObject viceHold(JsonObject state, long secid, long stamp) {
        for (JsonElement e : held(state, "viceholds")) {
            JsonObject hold = e.getAsJsonObject();
            if (longOf(hold, "secid") == secid && longOf(hold, "stamp") == stamp) {
                return hold;
            }
        }
        return null;
    }

    /** The page's lists come as data.ent.data. */
    private static JsonObject entData(JsonObject inner) {
        JsonObject ent = new JsonObject();
        ent.add("data", inner);
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        return data;
    }

    private static JsonObject lessonAt(JsonObject state, long stamp) {
        for (JsonElement e : held(state, "lessons")) {
            if (stamp != 0 && stamp(e.getAsJsonObject()) == stamp) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasReason(JsonObject state, int type) {
        for (JsonElement e : held(state, "reasons")) {
            if (e.getAsJsonObject().get("reasontype").getAsInt() == type) {
                return true;
            }
        }
        return false;
    }

    private static String courseTitle(JsonObject state, long kid) {
        for (JsonElement e : held(state, "courses")) {
            JsonObject course = e.getAsJsonObject();
            if (longOf(course, "kid") == kid && course.has("title")) {
                return course.get("title").getAsString();
            }
        }
        return "";
    }

    private static long stamp(JsonObject o) {
        return longOf(o, "stamp");
    }

    private static long longOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }
}
