// Stand-in for the posters and ads part of the app's HTTP API server, which can't be had (an ad
// service): the posters of the app's poster positions (the floating entries and banners) and the icons
// of an icon position, answered from what the server holds under "advertise" in its state
// ("positions" and "icons", each keyed by the type's number); ApiServer answers the ads itself.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.obj;
import static standin.apiserver.ApiServer.okEnt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AdvertiseApi {
    private AdvertiseApi() {
    }

    /** Answers one poster or icon call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject held = obj(state, "advertise");
        JsonObject ent = new JsonObject();
        switch (api) {
            case "/kidapi/kidstudentother/bannerpositions/get": {
                // ent.items: the posters of each asked position, keyed by its number
                JsonObject positions = obj(held, "positions");
                JsonObject items = new JsonObject();
                JsonArray asked = body.has("positions") ? body.getAsJsonArray("positions") : new JsonArray();
                for (JsonElement position : asked) {
                    String key = position.getAsString();
                    items.add(key, positions.has(key) ? positions.get(key) : new JsonArray());
                }
                ent.add("items", items);
                return okEnt(ent);
            }
            case "/kidapi/kidstudentother/icon/jingang/list":
                ent.add("items", listOf(obj(held, "icons"), num(body, "positiontype")));
                return okEnt(ent);
            default:
                return null;
        }
    }

    private static JsonArray listOf(JsonObject byType, long type) {
        JsonElement list = byType.get(String.valueOf(type));
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }
}
