// Stand-in for the learning part of the app's HTTP API server, which can't be had: it answers the
// homework list (a kid's homework, only the unfinished when asked, a page at a time), a pre-class
// preview's pages (picture and audio addresses), the star coins a finished preview earns and the
// count the user holds, from what the server holds under "learning"; it keeps the previews finished.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.okEnt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LearningApi {
    private LearningApi() {
    }

    /** Answers one learning call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject held = state.has("learning") ? state.getAsJsonObject("learning") : new JsonObject();
        switch (api) {
            case "/rtc/generalexam/homework/list":
                return homework(held, body);
            case "/courseware/review/teacher/show":
                return previewPages(held, body);
            case "/courseware/review/student/starcoin":
                return previewFinished(state, held, body);
            case "/kidstudentother/coin/get": {
                JsonObject ent = new JsonObject();
                ent.addProperty("coincnt", num(held, "coins"));
                return okEnt(ent);
            }
            default:
                return null;
        }
    }

    /** Kid {@code kid}'s homework (every kid's for 0), only the unfinished ones when asked, from {@code offset}. */
    private static JsonObject homework(JsonObject held, JsonObject body) {
        long kid = num(body, "kid");
        boolean unfinishedOnly = body.has("unfinishedonly") && body.get("unfinishedonly").getAsBoolean();
        long offset = num(body, "offset");
        long limit = body.has("limit") ? num(body, "limit") : 20;
        JsonArray mine = new JsonArray();
        int unfinished = 0;
        for (JsonElement e : held.has("homework") ? held.getAsJsonArray("homework") : new JsonArray()) {
            JsonObject work = e.getAsJsonObject();
            boolean finished = work.has("finish") && work.get("finish").getAsBoolean();
            if (kid > 0 && num(work, "kid") != kid) {
                continue;
            }
            if (!finished) {
                unfinished++;
            }
            if (!unfinishedOnly || !finished) {
                mine.add(work);
            }
        }
        JsonArray page = new JsonArray();
        for (long i = offset; i < mine.size() && i < offset + limit; i++) {
            page.add(mine.get((int) i));
        }
        JsonObject ent = new JsonObject();
        ent.add("items", page);
        ent.addProperty("offset", offset + page.size());
        ent.addProperty("more", offset + page.size() < mine.size() ? 1 : 0);
        ent.addProperty("unfinishwork", unfinished);
        return okEnt(ent);
    }

    /** The pages of preview {@code reviewid}, in order. */
    private static JsonObject previewPages(JsonObject held, JsonObject body) {
        long reviewId = num(body, "reviewid");
        JsonArray pages = new JsonArray();
        for (JsonElement e : held.has("previewPages") ? held.getAsJsonArray("previewPages") : new JsonArray()) {
            if (num(e.getAsJsonObject(), "reviewid") == reviewId) {
                pages.add(e);
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("items", pages);
        ent.addProperty("offset", pages.size());
        ent.addProperty("more", 0);
        return okEnt(ent);
    }

    /** Preview {@code reviewid} is finished: kept, and its star coin given once. */
    private static JsonObject previewFinished(JsonObject state, JsonObject held, JsonObject body) {
        long reviewId = num(body, "reviewid");
        JsonArray finished = held.has("previewsFinished") ? held.getAsJsonArray("previewsFinished") : new JsonArray();
        boolean first = true;
        for (JsonElement e : finished) {
            first &= e.getAsLong() != reviewId;
        }
        if (first) {
            finished.add(reviewId);
            held.add("previewsFinished", finished);
            held.addProperty("coins", num(held, "coins") + 1);
            state.add("learning", held);
        }
        return okEnt(new JsonObject());
    }
}
