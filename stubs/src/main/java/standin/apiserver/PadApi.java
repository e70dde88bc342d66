// Stand-in for the pad home page's part of the app's HTTP API server, which can't be had: the
// cards of the pad home page (course cards with their steps, introduction, math and banner cards,
// and the teachers the course cards name), answered from what the server holds under "padmain" in
// its state.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class PadApi {
    private PadApi() {
    }

    /** Answers one pad home-page call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        if (!"/kidapi/curriculum/homepage/cards/ipad/get".equals(api)) {
            return null;
        }
        JsonObject pad = state.has("padmain") ? state.getAsJsonObject("padmain") : new JsonObject();
        // data.ent: the cards by kind; data.ext.teainfos: the teachers that course cards name
        JsonObject cards = obj(pad, "cards");
        JsonObject data = new JsonObject();
        data.add("ent", obj(cards, "ent"));
        data.add("ext", obj(cards, "ext"));
        return ok(data);
    }
}
