// Stand-in for the learning part of the app's HTTP API server, which can't be had: it answers the
// homework list (a kid's homework, only the unfinished when asked, a page at a time), a pre-class
// preview's pages (picture and audio addresses), the star coins a finished preview earns and the
// count the user holds, and the learning chart (whether a kid may enter it, the levels with their
// units and points, the user's progress and the lessons of a level), from what the server holds
// under "learning"; it keeps the previews finished. A preview page's files ("/files/...") become this
// server's own addresses, as a server's pages name their pictures and audio by full address.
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
    public static JsonObject answer(ApiServer server, JsonObject state, String api, JsonObject body) {
        JsonObject held = state.has("learning") ? state.getAsJsonObject("learning") : new JsonObject();
        switch (api) {
            case "/rtc/generalexam/homework/list":
                return homework(held, body);
            case "/courseware/review/teacher/show":
                return previewPages(server, held, body);
            case "/courseware/review/student/starcoin":
                return previewFinished(state, held, body);
            case "/kidstudentother/coin/get": {
                JsonObject ent = new JsonObject();
                ent.addProperty("coincnt", num(held, "coins"));
                return okEnt(ent);
            }
            case "/kidapi/kidlearnroadmap/enter/check":
                return chartEnterCheck(held, body);
            case "/ugc/curriculum/base/level/list":
            case "/ugc/curriculum/base/level/unit/list":
                return chartLevels(held);
            case "/kidapi/kidlearnroadmap/level/list":
                return chartLevel(held, num(body, "level"), null);
            case "/kidapi/kidlearnroadmap/curlevel/list": {
                JsonObject chart = chart(held);
                JsonObject progress = chart.has("progress") ? chart.getAsJsonObject("progress") : new JsonObject();
                String kid = String.valueOf(num(body, "kid"));
                JsonObject mine = progress.has(kid) ? progress.getAsJsonObject(kid) : null;
                return chartLevel(held, mine == null ? 0 : num(mine, "level"), mine);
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
    private static JsonObject previewPages(ApiServer server, JsonObject held, JsonObject body) {
        long reviewId = num(body, "reviewid");
        JsonArray pages = new JsonArray();
        for (JsonElement e : held.has("previewPages") ? held.getAsJsonArray("previewPages") : new JsonArray()) {
            if (num(e.getAsJsonObject(), "reviewid") == reviewId) {
                pages.add(server.withOwnUrls(e.getAsJsonObject()));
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

    private static JsonObject chart(JsonObject held) {
        return held.has("chart") ? held.getAsJsonObject("chart") : new JsonObject();
    }

    /** Kid {@code kid} may enter the learning chart when the chart lists it as enterable. */
    private static JsonObject chartEnterCheck(JsonObject held, JsonObject body) {
        long kid = num(body, "kid");
        JsonObject chart = chart(held);
        boolean enterable = false;
        for (JsonElement e : chart.has("enterable") ? chart.getAsJsonArray("enterable") : new JsonArray()) {
            enterable |= e.getAsLong() == kid;
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("canenter", enterable);
        return okEnt(ent);
    }

    /** The chart's levels: each with its title, description, picture and points, and its units. */
    private static JsonObject chartLevels(JsonObject held) {
        JsonArray levels = new JsonArray();
        JsonObject chart = chart(held);
        for (JsonElement e : chart.has("levels") ? chart.getAsJsonArray("levels") : new JsonArray()) {
            JsonObject level = e.getAsJsonObject().deepCopy();
            JsonArray units = level.has("unitlist") ? level.getAsJsonArray("unitlist") : new JsonArray();
            level.addProperty("unitnum", units.size());
            levels.add(level);
        }
        JsonObject ent = new JsonObject();
        ent.add("levels", levels);
        return okEnt(ent);
    }

    /** The lessons of level {@code level}, one node group each, with the user's progress when given. */
    private static JsonObject chartLevel(JsonObject held, long level, JsonObject progress) {
        JsonObject chart = chart(held);
        JsonObject nodes = chart.has("nodes") ? chart.getAsJsonObject("nodes") : new JsonObject();
        JsonArray groups = new JsonArray();
        for (JsonElement e : nodes.has(String.valueOf(level)) ? nodes.getAsJsonArray(String.valueOf(level)) : new JsonArray()) {
            JsonArray group = new JsonArray();
            group.add(e);
            groups.add(group);
        }
        JsonObject ent = new JsonObject();
        ent.add("officialnodes", groups);
        ent.add("auditionnodes", new JsonArray());
        if (progress != null) {
            ent.add("userprogress", progress);
        }
        return okEnt(ent);
    }
}
