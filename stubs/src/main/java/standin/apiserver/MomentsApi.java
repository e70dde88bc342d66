// Stand-in for the moments part of the app's HTTP API server, which can't be had: the recommended
// moments (all), the moments of the authors the user follows, one user's moments, a topic's moments, likes, plays and new moments, all
// answered from what the server holds under "moments" in its state ("items": the moments in the
// app's form, newest first; "users": their authors; "following": the authors the user follows;
// "next_lid": the id the next new moment gets). What the app posts (a like, a play, a new moment)
// is kept there. ApiServer hands it the calls that its own switch does not answer; those it does not
// answer itself it hands to CabinApi (the cabin's goods), then to TopicApi (the topic pages).
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.section;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MomentsApi {
    /** How many moments one page of a list holds. */
    static final int PAGE = 10;

    private MomentsApi() {
    }

    /** Answers one moments call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(ApiServer server, JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/kidapi/ugc/live/recomm/poollist":
                return page(section(state, "moments"), items(state), body, false);
            case "/kidapi/ugc/live/getfans":
                return page(section(state, "moments"), items(state), body, true);
            case "/kidapi/ugc/live/get":
                // one user's moments (a profile page's moments tab): those the server holds of "owner"
                return page(section(state, "moments"), filter(items(state), "uid", num(body, "owner")), body, false);
            case "/kidapi/ugc/live/recomm/honor/list":
                // the moments of one topic ("activity", a label id of "labels")
                return page(section(state, "moments"), filter(items(state), "activity", num(body, "activity")), body, false);
            case "/ugc/live/like": {
                JsonObject moment = find(items(state), num(body, "lid"));
                if (moment == null) {
                    return error(-1, "this moment is gone");
                }
                boolean like = body.has("ok") && body.get("ok").getAsBoolean();
                boolean liked = moment.has("islike") && moment.get("islike").getAsBoolean();
                if (like != liked) {
                    moment.addProperty("likecn", Math.max(0, num(moment, "likecn") + (like ? 1 : -1)));
                }
                moment.addProperty("islike", like);
                return ok(new JsonObject());
            }
            case "/ugc/live/play": {
                JsonObject moment = find(items(state), num(body, "lid"));
                if (moment == null) {
                    return error(-1, "this moment is gone");
                }
                moment.addProperty("play", num(moment, "play") + 1);
                return ok(new JsonObject());
            }
            case "/ugc/live/add": {
                // a new moment of the signed-in user, first in the lists
                JsonObject moments = section(state, "moments");
                long lid = moments.has("next_lid") ? num(moments, "next_lid") : 9000001L;
                moments.addProperty("next_lid", lid + 1);
                JsonObject moment = new JsonObject();
                moment.addProperty("lid", lid);
                moment.addProperty("uid", num(moments, "me"));
                moment.addProperty("ltype", body.has("video") ? 2 : body.has("audio") ? 1 : 3);
                for (String key : new String[] {"title", "text", "audio", "audiolen", "pictures", "video", "cover", "activity"}) {
                    if (body.has(key)) {
                        moment.add(key, body.get(key));
                    }
                }
                moment.addProperty("ct", System.currentTimeMillis() / 1000);
                JsonArray newer = new JsonArray();
                newer.add(moment);
                newer.addAll(items(state));
                moments.add("items", newer);
                JsonObject data = new JsonObject();
                data.add("live", moment.deepCopy());
                return ok(data);
            }
            default:
                // the cabin's goods calls, then the topic calls (their own parts beside this one)
                JsonObject cabin = CabinApi.answer(server, state, api, body);
                return cabin != null ? cabin : TopicApi.answer(state, api, body);
        }
    }

    /** One page of the moments from the offset the app sends: all, or only the followed authors'. */
    private static JsonObject page(JsonObject moments, JsonArray items, JsonObject body, boolean followedOnly) {
        JsonArray following = moments.has("following") ? moments.getAsJsonArray("following") : new JsonArray();
        JsonArray chosen = new JsonArray();
        for (JsonElement e : items) {
            if (!followedOnly || following.contains(e.getAsJsonObject().get("uid"))) {
                JsonObject moment = e.getAsJsonObject().deepCopy();
                moment.addProperty("isfollow", following.contains(moment.get("uid")));
                chosen.add(moment);
            }
        }
        long offset = num(body, "offset");
        JsonArray pageItems = new JsonArray();
        for (long i = offset; i < chosen.size() && i < offset + PAGE; i++) {
            pageItems.add(chosen.get((int) i));
        }
        long next = offset + pageItems.size();
        JsonObject ent = new JsonObject();
        ent.add("items", pageItems);
        ent.addProperty("more", next < chosen.size());
        ent.addProperty("offset", next);
        JsonObject ext = new JsonObject();
        ext.add("users", moments.has("users") ? moments.get("users").deepCopy() : new JsonArray());
        ext.add("labelinfos", moments.has("labels") ? moments.get("labels").deepCopy() : new JsonObject());
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return ok(data);
    }

    /** The moments whose number under {@code field} is {@code value} (one topic's, one author's), newest first. */
    private static JsonArray filter(JsonArray items, String field, long value) {
        JsonArray of = new JsonArray();
        for (JsonElement e : items) {
            if (num(e.getAsJsonObject(), field) == value) {
                of.add(e);
            }
        }
        return of;
    }

    /** The moments the server holds, newest first. */
    private static JsonArray items(JsonObject state) {
        JsonObject moments = section(state, "moments");
        if (!moments.has("items")) {
            moments.add("items", new JsonArray());
        }
        return moments.getAsJsonArray("items");
    }

    private static JsonObject find(JsonArray items, long lid) {
        for (JsonElement e : items) {
            if (num(e.getAsJsonObject(), "lid") == lid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

}
