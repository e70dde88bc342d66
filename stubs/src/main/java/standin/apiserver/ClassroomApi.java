// Stand-in for the live classroom's part of the app's HTTP API server, which can't be had: the check before a
// lesson is entered, a picture-book lesson's room by its booked time, the old classroom's lesson detail (what the lesson's room, teacher, students and course are) and the room's signalling calls
// (entering, the channel key, the room's user states, the heartbeat, leaving), a course's levels and its courseware pages. It answers from
// what the server holds under "classroom" (lessons, picture-book lessons, rooms by id, the channel key, levels and courseware by course id) and keeps
// there who entered and left which room.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ClassroomApi {
    private ClassroomApi() {
    }

    /** Answers one classroom call from {@code state}; null when {@code api} is not one (or no lesson matches). */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject held = section(state, "classroom");
        switch (api) {
            case "/ugc/curriculum/class/lesson/detail":
            case "/ugc/curriculum/section/lesson/detail":
            case "/ugc/curriculum/classroom/lesson/detail": {
                // the entrance sends the lesson's id under "classid" (ordinary classes) or "lessonid"
                long id = body.has("classid") ? num(body, "classid") : num(body, "lessonid");
                JsonObject lesson = lesson(held, id);
                if (lesson == null) {
                    return null;
                }
                JsonObject ent = new JsonObject();
                for (String key : new String[] {"info", "level", "istrail", "starttime", "suids"}) {
                    if (lesson.has(key)) {
                        ent.add(key, lesson.get(key));
                    }
                }
                JsonObject ext = new JsonObject();
                for (String key : new String[] {"users", "curriculum", "coursewarestatus", "coursewareinfos"}) {
                    if (lesson.has(key)) {
                        ext.add(key, lesson.get(key));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                data.add("ext", ext);
                return ok(data);
            }
            case "/ugc/curriculum/multiroom/lesson/basecheck": {
                // the check before a lesson is entered: its room, course (kid), room version (rtcver), classroom
                // version (ctype) and the user's state in the room (status), as the lesson's info holds them
                JsonObject lesson = lesson(held, num(body, "lessonid"));
                if (lesson == null) {
                    return null;
                }
                JsonObject info = lesson.getAsJsonObject("info");
                JsonObject ent = new JsonObject();
                for (String key : new String[] {"roomid", "kid", "rtcver", "ctype", "status"}) {
                    ent.addProperty(key, num(info, key));
                }
                return okEnt(ent);
            }
            case "/ugc/interactclass/classroomtime/lesson/info": {
                // a picture-book course's (kid) booked time (stamp): its lesson and room and the user's state in the
                // room, as held under "interactive", each booked "startin" seconds from the server's clock
                for (JsonElement e : list(held, "interactive")) {
                    JsonObject lesson = e.getAsJsonObject();
                    if (num(lesson, "kid") == num(body, "kid")
                            && Math.abs(ApiServer.now() + num(lesson, "startin") - num(body, "stamp")) <= 60) {
                        JsonObject info = new JsonObject();
                        info.addProperty("lessonid", num(lesson, "lessonid"));
                        info.addProperty("roomid", num(lesson, "roomid"));
                        JsonObject ent = new JsonObject();
                        ent.add("classroominfo", info);
                        ent.addProperty("roomuserstatus", num(lesson, "status"));
                        return okEnt(ent);
                    }
                }
                return null;
            }
            case "/ugc/curriculum/base/classroom/level_ver/supported/v2": {
                // the course levels the server holds for the course (kid) the room asks about
                JsonObject ent = new JsonObject();
                ent.add("levels", list(section(held, "levels"), Long.toString(num(body, "kid"))));
                return okEnt(ent);
            }
            case "/rtc/multi/room/enter":
                room(held, num(body, "roomid")).addProperty("entered", true);
                return okEnt(new JsonObject());
            case "/rtc/agora/key": {
                JsonObject ent = new JsonObject();
                ent.addProperty("key", str(held, "key"));
                return okEnt(ent);
            }
            case "/rtc/multi/room/users": {
                // the room's user states and whiteboard as the server holds them
                JsonObject room = room(held, num(body, "roomid"));
                JsonObject ent = new JsonObject();
                ent.add("items", list(room, "items"));
                if (room.has("whiteboardinfo")) {
                    ent.add("whiteboardinfo", room.get("whiteboardinfo"));
                }
                return okEnt(ent);
            }
            case "/ugc/curriculum/base/coursewarex/pub/lite/get": {
                // a course's courseware pages (their pictures) as the server holds them under the course id
                JsonObject courseware = section(held, "coursewares").getAsJsonObject(Long.toString(num(body, "cid")));
                if (courseware == null) {
                    return null;
                }
                JsonObject ent = new JsonObject();
                ent.add("data", courseware);
                return okEnt(ent);
            }
            case "/rtc/multi/room/tick":
                return okEnt(new JsonObject());
            case "/rtc/multi/room/leave":
                room(held, num(body, "roomid")).addProperty("left", true);
                return okEnt(new JsonObject());
            default:
                return null;
        }
    }

    /** The lesson the server holds whose info names {@code id} as its lesson or class id; null when none does. */
    private static JsonObject lesson(JsonObject held, long id) {
        for (JsonElement e : list(held, "lessons")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("info");
            if (num(info, "lessonid") == id || num(info, "classid") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The room the server holds under its id (made when it holds none yet). */
    private static JsonObject room(JsonObject held, long roomId) {
        JsonObject rooms = section(held, "rooms");
        String key = Long.toString(roomId);
        if (!rooms.has(key)) {
            rooms.add(key, new JsonObject());
        }
        return rooms.getAsJsonObject(key);
    }

}
