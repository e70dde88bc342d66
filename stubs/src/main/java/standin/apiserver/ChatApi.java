// Stand-in for the IM part of the app's HTTP API server, which can't be had: the new messages that the
// app's IM fetches after a sign-in (/im/sync_msgs), answered from what the server holds under "chat"
// in its state ("msgs": the messages delivered to the user, each in the IM's message form), newer than
// the highest message id the app says it holds.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.okEnt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ChatApi {
    private ChatApi() {
    }

    /** Answers one IM call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject chat = state.has("chat") ? state.getAsJsonObject("chat") : new JsonObject();
        switch (api) {
            case "/im/sync_msgs": {
                long held = num(body, "max_msgid");
                JsonArray msgs = new JsonArray();
                if (chat.has("msgs")) {
                    for (JsonElement m : chat.getAsJsonArray("msgs")) {
                        if (num(m.getAsJsonObject(), "msgid") > held) {
                            msgs.add(m.deepCopy());
                        }
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("msgs", msgs);
                ent.addProperty("more", false);
                return okEnt(ent);
            }
            default:
                return null;
        }
    }
}
