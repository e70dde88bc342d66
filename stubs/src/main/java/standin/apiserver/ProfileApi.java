// Stand-in for the profile part of the app's HTTP API server, which can't be had: following and
// unfollowing a user (FollowManager) and the remark the user gives another (UserOperation.setRemark),
// answered from what the server holds under "profile" in its state ("following": the ids the user
// follows; "remarks": the remark name by user id). What the app posts is kept there; following a
// user who is already followed keeps one entry and answers success. ApiServer hands it the calls
// that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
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
            case "/account/set/remark": {
                JsonObject profile = section(state, "profile");
                if (!profile.has("remarks")) {
                    profile.add("remarks", new JsonObject());
                }
                profile.getAsJsonObject("remarks").addProperty(String.valueOf(num(body, "peer")), str(body, "name"));
                return ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    /** The ids of the users the signed-in user follows. */
    private static JsonArray following(JsonObject state) {
        JsonObject profile = section(state, "profile");
        if (!profile.has("following")) {
            profile.add("following", new JsonArray());
        }
        return profile.getAsJsonArray("following");
    }
}
