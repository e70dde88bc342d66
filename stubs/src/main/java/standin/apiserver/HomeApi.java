// Stand-in for the home-page part of the app's HTTP API server, which can't be had: the child's
// courses (learning info: main and anti-forgetting courses, review groups, homework), whether an
// official course is bought, the reading-class covers, the trial-class card, and the home tab's
// cards (unpaid order, expiring packages, the lesson to enter, free-trial entry, new achievements,
// the service teacher), the home tab's ad positions (its banner, entry icons and service posters,
// "ads" keyed by the ad type; a type "home" does not hold is left to AdvertiseApi), its poster
// positions ("positions": the service teacher's poster, the line ads) and icon positions ("icons":
// the notice), keyed by their numbers and likewise left to AdvertiseApi when not held, all answered from what the server holds under "home" in its state; the
// next lesson, when "home" holds none, is the earliest booked lesson ahead under "appointment", with
// its course's unit.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.obj;
import static standin.apiserver.ApiServer.okEnt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class HomeApi {
    private HomeApi() {
    }

    /** Answers one home-page call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject home = state.has("home") ? state.getAsJsonObject("home") : new JsonObject();
        switch (api) {
            case "/kidapi/curriculum/learninfo/list": {
                // data.ent: the course lists; data.ext.userinfos: the teachers that review records name
                JsonObject learnInfo = obj(home, "learninfo");
                JsonObject data = new JsonObject();
                data.add("ent", obj(learnInfo, "ent"));
                data.add("ext", obj(learnInfo, "ext"));
                return ok(data);
            }
            case "/ugc/curriculum/isbuy/officialkid": {
                JsonObject data = new JsonObject();
                data.addProperty("ssok", home.has("officialkid") && home.get("officialkid").getAsBoolean());
                return ok(data);
            }
            case "/ugc/interactclass/curriculum/get": {
                JsonObject ent = new JsonObject();
                JsonElement covers = home.get("interactclass");
                ent.add("items", covers == null ? new com.google.gson.JsonArray() : covers.deepCopy());
                return okEnt(ent);
            }
            case "/kidapi/studentoperation/getads": {
                // ent.adlist: the ads of the home tab's ad type, when "home" holds that type
                JsonElement ads = obj(home, "ads").get(String.valueOf(num(body, "adtype")));
                if (ads == null) {
                    return null;
                }
                JsonObject ent = new JsonObject();
                ent.add("adlist", ads.deepCopy());
                return okEnt(ent);
            }
            case "/kidapi/kidstudentother/bannerpositions/get": {
                // ent.items: the home tab's poster positions that "home" holds (its service
                // teacher's poster, its line ads), over what AdvertiseApi answers for the others
                JsonObject positions = obj(home, "positions");
                JsonObject answer = AdvertiseApi.answer(state, api, body);
                JsonArray asked = body.has("positions") ? body.getAsJsonArray("positions") : new JsonArray();
                boolean held = false;
                for (JsonElement position : asked) {
                    String key = position.getAsString();
                    if (positions.has(key)) {
                        answer.getAsJsonObject("data").getAsJsonObject("ent").getAsJsonObject("items")
                                .add(key, positions.get(key).deepCopy());
                        held = true;
                    }
                }
                return held ? answer : null;
            }
            case "/kidapi/kidstudentother/icon/jingang/list": {
                // ent.items: the icons of a position that "home" holds (the home tab's notice, 501)
                JsonElement icons = obj(home, "icons").get(String.valueOf(num(body, "positiontype")));
                if (icons == null) {
                    return null;
                }
                JsonObject ent = new JsonObject();
                ent.add("items", icons.deepCopy());
                return okEnt(ent);
            }
            case "/kidapi/ugc/curriculm/record/lesson/next/classroom/info":
                if (!home.has(api)) {
                    // the next lesson: the earliest booked lesson still ahead (ent.classroominfos),
                    // with its course's unit (ext.nextlessoninfo: the course's kid and title)
                    JsonObject appointment = obj(state, "appointment");
                    return nextLesson(appointment.getAsJsonArray("lessons"), appointment.getAsJsonArray("courses"));
                }
                // falls through: the next lesson that the server holds under "home"
            case "/teacherapi/audition/official/classcard/get":
            case "/ugc/curriculum/children/guide/v2":
            case "/ugc/curriculum/order/effectduration/remind":
            case "/ugc/curriculum/student/startinfo":
            case "/teacherapi/audition/official/applyauditionrouter/get":
            case "/kidapi/kidachievement/achievement/hasnew":
            case "/kidapi/kidstudentother/homepage/customer/service":
            case "/label/user/tags/check": {
                // no trial card, next lesson, unpaid order, expiring package, lesson to enter,
                // free-trial entry, new achievement, service teacher or course tags unless the
                // server holds one
                JsonObject held = home.has(api) ? home.getAsJsonObject(api).deepCopy() : new JsonObject();
                return ok(held);
            }
            default:
                return null;
        }
    }

    private static JsonObject nextLesson(JsonArray lessons, JsonArray courses) {
        JsonObject ent = new JsonObject();
        long now = ApiServer.now();
        for (JsonElement e : lessons == null ? new JsonArray() : lessons) {
            long stamp = num(e.getAsJsonObject(), "stamp");
            if (stamp > now && (!ent.has("classroominfos") || stamp < num(ent.getAsJsonObject("classroominfos"), "stamp"))) {
                ent.add("classroominfos", e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        if (ent.has("classroominfos")) {
            JsonObject lesson = ent.getAsJsonObject("classroominfos");
            JsonObject unit = new JsonObject();
            unit.addProperty("kid", num(lesson, "kid"));
            unit.addProperty("subtitle", lesson.has("title") ? lesson.get("title").getAsString() : "");
            unit.addProperty("unittitle", "");
            unit.addProperty("background", "");
            for (JsonElement c : courses == null ? new JsonArray() : courses) {
                if (num(c.getAsJsonObject(), "kid") == num(lesson, "kid") && c.getAsJsonObject().has("title")) {
                    unit.addProperty("unittitle", c.getAsJsonObject().get("title").getAsString());
                }
            }
            JsonObject ext = new JsonObject();
            ext.add("nextlessoninfo", unit);
            data.add("ext", ext);
        }
        return ok(data);
    }
}
