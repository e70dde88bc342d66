// Stand-in for the after-class part of the app's HTTP API server, which can't be had: it answers a
// student's course orders (the course tab's list, a page at a time, narrowed to the kids of a course
// filter) and the course filters, from what the server holds under "afterclass" (orders, the
// teachers they name, courses).
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class OrdersApi {
    private OrdersApi() {
    }

    /** Answers one after-class call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject held = state.has("afterclass") ? state.getAsJsonObject("afterclass") : new JsonObject();
        switch (api) {
            case "/order/student/list":
            case "/order/student/list/all":
                return orders(held, body);
            case "/order/student/course/list": {
                JsonObject ent = new JsonObject();
                ent.add("items", held.has("courses") ? held.get("courses") : new JsonArray());
                return okEnt(ent, null);
            }
            default:
                return null;
        }
    }

    /** The orders of student {@code uid}, newest first as held, from {@code offset}, at most {@code limit}. */
    private static JsonObject orders(JsonObject held, JsonObject body) {
        long uid = num(body, "uid");
        long offset = num(body, "offset");
        long limit = body.has("limit") ? num(body, "limit") : 10;
        Set<Long> kids = new HashSet<>();
        if (body.has("kids")) {
            for (JsonElement kid : body.getAsJsonArray("kids")) {
                kids.add(kid.getAsLong());
            }
        }
        JsonArray mine = new JsonArray();
        JsonArray all = held.has("orders") ? held.getAsJsonArray("orders") : new JsonArray();
        for (JsonElement e : all) {
            JsonObject order = e.getAsJsonObject();
            if (num(order, "stuid") == uid && (kids.isEmpty() || kids.contains(num(order, "kid")))) {
                mine.add(order);
            }
        }
        JsonArray page = new JsonArray();
        Set<Long> teachers = new HashSet<>();
        for (long i = offset; i < mine.size() && i < offset + limit; i++) {
            JsonObject order = mine.get((int) i).getAsJsonObject();
            page.add(order);
            teachers.add(num(order, "teaid"));
        }
        JsonObject ent = new JsonObject();
        ent.add("items", page);
        ent.addProperty("offset", offset + page.size());
        ent.addProperty("more", offset + page.size() < mine.size() ? 1 : 0);
        JsonArray users = new JsonArray();
        if (held.has("teachers")) {
            for (JsonElement t : held.getAsJsonArray("teachers")) {
                if (teachers.contains(num(t.getAsJsonObject(), "id"))) {
                    users.add(t);
                }
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("userinfos", users);
        return okEnt(ent, ext);
    }

    private static JsonObject okEnt(JsonObject ent, JsonObject ext) {
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        if (ext != null) {
            data.add("ext", ext);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }
}
