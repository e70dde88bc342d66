// Stand-in for the cabin part of the app's HTTP API server, which can't be had: the cabin's goods (the
// decorations and scenes of /cottage/home), the outfit in use, buying goods with the child's star coins and
// the cabin's share QR code, all answered from what the server holds under "cabin" in its state ("goods": the
// goods in the app's form, with "gender" 0 for both or the gender they are for; "owned": the ids the child has
// bought; "using": the ids of the saved outfit; "defaults": the goods each classify falls back to; "qrcode": the
// share picture) and the child's star coins ("coins" under "learning", as the coin call answers them). What the
// app posts (an outfit, bought goods) is kept there: a bought good is owned and its price leaves the coins.
// MomentsApi asks it for the calls it does not answer itself.
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class CabinApi {
    private CabinApi() {
    }

    /** Answers one cabin call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(ApiServer server, JsonObject state, String api, JsonObject body) {
        JsonObject cabin = section(state, "cabin");
        switch (api) {
            case "/cottage/goods/listcoin": {
                // one category's goods ("parentid": 1 decorations, 2 scenes) for the gender sent, with the
                // outfit's goods ("useing") and the defaults ("def") of that category
                long parent = num(body, "parentid");
                long gender = num(body, "gender");
                JsonArray items = new JsonArray();
                JsonArray using = new JsonArray();
                JsonArray defaults = new JsonArray();
                for (JsonElement e : list(cabin, "goods")) {
                    JsonObject g = e.getAsJsonObject();
                    if (num(g, "parentid") != parent || (num(g, "gender") != 0 && num(g, "gender") != gender)) {
                        continue;
                    }
                    items.add(shown(cabin, g));
                    if (list(cabin, "using").contains(g.get("gid"))) {
                        using.add(shown(cabin, g));
                    }
                    if (list(cabin, "defaults").contains(g.get("gid"))) {
                        defaults.add(shown(cabin, g));
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("items", items);
                ent.addProperty("offset", items.size());
                ent.addProperty("more", false);
                JsonObject ext = new JsonObject();
                ext.add("useing", itemsOf(using));
                ext.add("def", itemsOf(defaults));
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                data.add("ext", ext);
                return ok(data);
            }
            case "/cottage/goods/show/getcoin": {
                // the saved outfit
                JsonArray using = new JsonArray();
                for (JsonElement id : list(cabin, "using")) {
                    JsonObject g = goods(cabin, id.getAsLong());
                    if (g != null) {
                        using.add(shown(cabin, g));
                    }
                }
                return okEnt(itemsOf(using));
            }
            case "/cottage/goods/buycoin": {
                // the outfit "gids" is saved; the goods of it not yet owned are bought with the star coins
                JsonArray gids = body.has("gids") && body.get("gids").isJsonArray() ? body.getAsJsonArray("gids") : new JsonArray();
                long cost = 0;
                for (JsonElement id : gids) {
                    JsonObject g = goods(cabin, id.getAsLong());
                    if (g == null) {
                        return error(-1, "This item is no longer available");
                    }
                    if (!list(cabin, "owned").contains(g.get("gid"))) {
                        cost += num(g, "price");
                    }
                }
                JsonObject learning = section(state, "learning");
                long coins = num(learning, "coins");
                if (cost > coins) {
                    return error(-1, "Not enough star coins");
                }
                learning.addProperty("coins", coins - cost);
                JsonArray using = new JsonArray();
                for (JsonElement id : gids) {
                    JsonPrimitive gid = new JsonPrimitive(id.getAsLong());
                    using.add(gid);
                    if (!list(cabin, "owned").contains(gid)) {
                        list(cabin, "owned").add(gid);
                    }
                }
                cabin.add("using", using);
                return ok(new JsonObject());
            }
            case "/cottage/goods/show/qrcode": {
                JsonObject ent = new JsonObject();
                // the picture's url as this server's own (the app loads it as it is)
                ent.addProperty("url", "https://" + server.host() + str(cabin, "qrcode"));
                return okEnt(ent);
            }
            default:
                return null;
        }
    }

    /** A good in the app's form: what the server holds of it, and whether the child owns it ("isbuy"). */
    private static JsonObject shown(JsonObject cabin, JsonObject g) {
        JsonObject copy = g.deepCopy();
        copy.remove("gender");
        copy.addProperty("isbuy", list(cabin, "owned").contains(g.get("gid")));
        return copy;
    }

    private static JsonObject itemsOf(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private static JsonObject goods(JsonObject cabin, long gid) {
        for (JsonElement e : list(cabin, "goods")) {
            if (num(e.getAsJsonObject(), "gid") == gid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
