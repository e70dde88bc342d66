// Stand-in for the star coin and achievement part of the app's HTTP API server, which can't be had:
// the star coin shop's three recommended goods and the star coin count, a prize order's status, the
// badges a student has won, the certificates still to win and the old certificates. It answers from
// what the server holds under "badge" and keeps what is posted there.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.obj;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class BadgeApi {
    private BadgeApi() {
    }

    /** Answers one star coin or achievement call from {@code state}; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/financeklapi/shopmall/recmd/list": {
                // the shop's goods, one a place (place1, place2, place3)
                JsonObject places = new JsonObject();
                JsonArray goods = list(section(state, "badge"), "shop");
                for (int i = 0; i < goods.size(); i++) {
                    places.add("place" + (i + 1), goods.get(i));
                }
                JsonObject ent = new JsonObject();
                ent.add("data", places);
                return okEnt(ent);
            }
            case "/cottage/todocenter/starcntcoin/v2": {
                JsonObject ent = new JsonObject();
                ent.addProperty("starcnt", num(section(state, "badge"), "starcnt"));
                return okEnt(ent);
            }
            case "/shopmall/order/get": {
                // a prize order: status 0 until its prize has been shown
                JsonObject info = new JsonObject();
                for (JsonElement order : list(section(state, "badge"), "orders")) {
                    if (num(order.getAsJsonObject(), "rootid") == num(body, "rootid")) {
                        info.add("root", order);
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("info", info);
                return okEnt(ent);
            }
            case "/kidapi/kidachievement/achievement/got/list":
                return items(list(section(state, "badge"), "got"));
            case "/kidapi/kidachievement/achievement/undo/list":
                return items(list(section(state, "badge"), "undo"));
            case "/kidapi/kidachievement/achievement/old/get":
                return items(list(section(state, "badge"), "old"));
            case "/kidapi/kidachievement/achievement/todo": {
                // what is left to do for an achievement still to win (by its kind): its way to win
                // it and where that is done; none is left once it is finished
                JsonObject ent = new JsonObject();
                JsonObject held = section(state, "badge");
                ent.addProperty("hasundo", false);
                for (JsonElement e : list(held, "undo")) {
                    JsonObject undo = e.getAsJsonObject();
                    if (num(undo, "kind") == num(body, "kind")) {
                        boolean finished = undo.has("finish") && undo.get("finish").getAsBoolean();
                        ent.addProperty("hasundo", !finished);
                        ent.addProperty("toast", ApiServer.str(undo, "gotway"));
                        ent.addProperty("router", ApiServer.str(undo, "router"));
                    }
                }
                return okEnt(ent);
            }
            case "/trade/luckybag/grab/info":
                return redPacket(section(state, "badge"), num(body, "id"));
            case "/honour/badge/info/share/img/v2": {
                // a badge's share picture, by the badge's key
                JsonObject ent = new JsonObject();
                ent.addProperty("img", "");
                ent.addProperty("qrcode", "");
                JsonObject share = obj(obj(section(state, "badge"), "shares"), ApiServer.str(body, "key"));
                for (String key : share.keySet()) {
                    ent.add(key, share.get(key));
                }
                return okEnt(ent);
            }
            default:
                return null;
        }
    }

    /** A check-in red packet: its info, who took a share (the items) and those users (ext.users). */
    private static JsonObject redPacket(JsonObject held, long id) {
        JsonObject packet = null;
        for (JsonElement p : list(held, "redpackets")) {
            if (num(p.getAsJsonObject(), "id") == id) {
                packet = p.getAsJsonObject();
            }
        }
        if (packet == null) {
            return error(-1, "the red packet does not exist");
        }
        JsonObject ent = new JsonObject();
        ent.add("info", obj(packet, "info"));
        JsonArray grabs = packet.has("grabs") ? packet.getAsJsonArray("grabs") : new JsonArray();
        ent.add("items", grabs);
        ent.addProperty("offset", grabs.size());
        ent.addProperty("more", false);
        JsonObject ext = new JsonObject();
        ext.add("users", packet.has("users") ? packet.getAsJsonArray("users") : new JsonArray());
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return ok(data);
    }


    private static JsonObject items(JsonArray items) {
        JsonObject ent = new JsonObject();
        ent.addProperty("offset", items.size());
        ent.addProperty("more", false);
        ent.add("items", items);
        return okEnt(ent);
    }

}
