// Stand-in for the main-screen part of the app's HTTP API server, which can't be had: the app-update
// check (the release the server offers against the version the app sends), whether the weekly
// report asks to be shared, whether a student is reminded to bind the official account, and the
// launch poster, all answered from what the server holds under "main" in its state.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonObject;

public final class MainApi {
    private MainApi() {
    }

    /** Answers one main-screen call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject main = state.has("main") ? state.getAsJsonObject("main") : new JsonObject();
        switch (api) {
            case "/appconfig/version_check": {
                // an update when the release held is newer than the version the app runs
                JsonObject release = main.has("release") ? main.getAsJsonObject("release") : new JsonObject();
                boolean update = release.has("ver") && newer(release.get("ver").getAsString(), str(body, "ver"));
                JsonObject data = update ? release.deepCopy() : new JsonObject();
                data.addProperty("update", update);
                return ok(data);
            }
            case "/cottage/hasshareweekly": {
                JsonObject ent = new JsonObject();
                ent.addProperty("shouleshare", main.has("shareweekly") && main.get("shareweekly").getAsBoolean());
                return okEnt(ent);
            }
            case "/kidstudentother/wechat/bind/check/curriculum": {
                JsonObject ent = new JsonObject();
                ent.addProperty("show", main.has("wechatremind") && main.getAsJsonArray("wechatremind")
                        .contains(body.has("stuid") ? body.get("stuid") : new JsonObject()));
                return okEnt(ent);
            }
            case "/market/marketapi/marketposter/poster/get": {
                // the launch poster (its picture's address) that the main screen loads, when the
                // server holds one
                JsonObject ent = new JsonObject();
                if (main.has("poster") && !main.get("poster").getAsString().isEmpty()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("url", main.get("poster").getAsString());
                    ent.add("info", info);
                }
                return okEnt(ent);
            }
            default:
                return null;
        }
    }

    /** Whether dotted version {@code a} comes after {@code b} ("1.10" after "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}
