// Stand-in for the profile part of the app's HTTP API server, which can't be had: following and
// unfollowing a user (FollowManager), the remark the user gives another (UserOperation.setRemark),
// a student's profile (the customer page), a teacher's (from the server's teachers list), a user's
// followers and photos, the students a teacher has talked with, answered from what the server holds
// under "profile" in its state ("following": the ids the user follows; "remarks": the remark name by
// user id; "users": the profiles by id; "followers": the followers' ids by user id; "photos": the
// photos by owner id; "talked": the students and time talked by teacher id), and the followed and the
// recommended teachers from the server's teachers list; "black": the ids the user has blocked; "badges": the
// achievements by teacher id. What the app posts is kept there; following a user who is
// already followed keeps one entry and answers success. ApiServer hands it the calls that its own
// switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class ProfileApi {
    private ProfileApi() {
    }

    /** Answers one profile call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/ugc/live/follow": {
                JsonArray following = following(state);
                JsonPrimitive id = new JsonPrimitive(num(body, "followed"));
                if (!following.contains(id)) {
                    following.add(id);
                }
                return ok(new JsonObject());
            }
            case "/ugc/live/unfollow":
                following(state).remove(new JsonPrimitive(num(body, "followed")));
                return ok(new JsonObject());
            case "/account/black/add":
            case "/account/black/del": {
                JsonArray black = ids(state, "black");
                JsonPrimitive id = new JsonPrimitive(num(body, "bid"));
                black.remove(id);
                if (api.endsWith("/add")) {
                    black.add(id);
                }
                return ok(new JsonObject());
            }
            case "/account/set/remark": {
                JsonObject profile = section(state, "profile");
                if (!profile.has("remarks")) {
                    profile.add("remarks", new JsonObject());
                }
                profile.getAsJsonObject("remarks").addProperty(String.valueOf(num(body, "peer")), str(body, "name"));
                return ok(new JsonObject());
            }
            case "/profile/stu/other": {
                JsonObject user = user(state, num(body, "user_id"));
                if (user == null) {
                    return refused("no such user");
                }
                // the counts and follow state at the top (the customer page), the member under user_info
                // (as the chat's member cache reads it, and the customer page too)
                user.addProperty("isfollowed", following(state).contains(new JsonPrimitive(num(body, "user_id"))));
                user.add("user_info", user.deepCopy());
                return ok(user);
            }
            case "/profile/teacher/other/v2": {
                // a teacher of the server's teachers list, with whether the user follows them
                long id = num(body, "user_id");
                JsonObject teacher = teacher(state, id);
                if (teacher == null) {
                    return refused("no such teacher");
                }
                JsonObject data = new JsonObject();
                data.add("user_info", teacher);
                data.addProperty("isfollowed", following(state).contains(new JsonPrimitive(id)));
                data.addProperty("isblack", ids(state, "black").contains(new JsonPrimitive(id)));
                return ok(data);
            }
            case "/ugc/live/follower/list": {
                JsonArray items = new JsonArray();
                JsonArray users = new JsonArray();
                for (com.google.gson.JsonElement id : byOwner(state, "followers", num(body, "owner"))) {
                    JsonObject item = new JsonObject();
                    item.add("uid", id);
                    item.addProperty("isfollow", following(state).contains(id));
                    items.add(item);
                    JsonObject user = user(state, id.getAsLong());
                    if (user != null) {
                        users.add(user);
                    }
                }
                // the members under "ext", which the lists read before their items
                JsonObject ext = new JsonObject();
                ext.add("users", users);
                JsonObject data = new JsonObject();
                data.add("ext", ext);
                data.add("items", items);
                data.addProperty("more", 0);
                return ok(data);
            }
            case "/teacherapi/teachermg/follow/teachers/get":
            case "/ugc/live/follow/list": {
                // the users the signed-in user follows: its teachers (fcate 2, from the server's teachers list, under
                // "userinfos") or its students (from the profiles, under "users")
                boolean teachers = num(body, "fcate") == 2;
                JsonArray items = new JsonArray();
                JsonArray users = new JsonArray();
                for (com.google.gson.JsonElement id : following(state)) {
                    JsonObject user = teachers ? teacher(state, id.getAsLong()) : user(state, id.getAsLong());
                    if (user != null) {
                        JsonObject item = new JsonObject();
                        item.add("uid", id);
                        items.add(item);
                        users.add(user);
                    }
                }
                JsonObject ext = new JsonObject();
                ext.add(teachers ? "userinfos" : "users", users);
                JsonObject data = new JsonObject();
                data.add("ext", ext);
                data.add("items", items);
                data.addProperty("more", 0);
                return ok(data);
            }
            case "/teacherapi/honour/certificate/list": {
                // the achievements (badges) the server holds for the teacher
                JsonObject ent = new JsonObject();
                ent.add("badgeinfos", byOwner(state, "badges", num(body, "teaid")).deepCopy());
                return okEnt(ent);
            }
            case "/ugc/curriculum/excellent/get": {
                // the recommended teachers: the server's teachers, with no certification or teaching-age texts
                JsonObject ent = new JsonObject();
                ent.add("userinfos", teachers(state).deepCopy());
                ent.add("teacertificationtype", new JsonObject());
                ent.add("teachingage", new JsonObject());
                return okEnt(ent);
            }
            case "/order/tea/stu": {
                // the students a teacher has talked with, each with the time talked
                JsonArray items = new JsonArray();
                JsonArray users = new JsonArray();
                for (com.google.gson.JsonElement row : byOwner(state, "talked", num(body, "owner"))) {
                    items.add(row.deepCopy());
                    JsonObject user = user(state, row.getAsJsonObject().get("uid").getAsLong());
                    if (user != null) {
                        users.add(user);
                    }
                }
                // the members under "ext", which the lists read before their items
                JsonObject ext = new JsonObject();
                ext.add("users", users);
                JsonObject data = new JsonObject();
                data.add("ext", ext);
                data.add("items", items);
                data.addProperty("more", 0);
                return ok(data);
            }
            case "/media/photo/get": {
                JsonObject data = new JsonObject();
                data.add("items", byOwner(state, "photos", num(body, "owner")).deepCopy());
                data.addProperty("more", 0);
                return ok(data);
            }
            default:
                return null;
        }
    }

    /** The app's reply form for a refused call: {"ret":0,"msg":...}. */
    private static JsonObject refused(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", msg);
        return o;
    }

    /** A copy of the profile the server holds for the user, or null. */
    private static JsonObject user(JsonObject state, long id) {
        JsonObject users = section(state, "profile").getAsJsonObject("users");
        if (users == null || !users.has(String.valueOf(id))) {
            return null;
        }
        return users.getAsJsonObject(String.valueOf(id)).deepCopy();
    }

    /** The server's teachers list (under "teachers"). */
    private static JsonArray teachers(JsonObject state) {
        return state.has("teachers") ? state.getAsJsonObject("teachers").getAsJsonArray("list") : new JsonArray();
    }

    /** A copy of the teacher the server's teachers list holds, or null. */
    private static JsonObject teacher(JsonObject state, long id) {
        for (com.google.gson.JsonElement t : teachers(state)) {
            if (t.getAsJsonObject().get("id").getAsLong() == id) {
                return t.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** What the server holds under the key for one owner (followers' ids, photos); empty when none. */
    private static JsonArray byOwner(JsonObject state, String key, long owner) {
        JsonObject all = section(state, "profile").getAsJsonObject(key);
        if (all == null || !all.has(String.valueOf(owner))) {
            return new JsonArray();
        }
        return all.getAsJsonArray(String.valueOf(owner));
    }

    /** The ids of the users the signed-in user follows. */
    private static JsonArray following(JsonObject state) {
        return ids(state, "following");
    }

    /** The ids under {@code key} of "profile" (following, black: the users the user has blocked), made when absent. */
    private static JsonArray ids(JsonObject state, String key) {
        JsonObject profile = section(state, "profile");
        if (!profile.has(key)) {
            profile.add(key, new JsonArray());
        }
        return profile.getAsJsonArray(key);
    }
}
