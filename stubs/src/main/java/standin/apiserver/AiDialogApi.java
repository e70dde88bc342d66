// Stand-in for the AI dialogue part of the app's HTTP API server, which can't be had: the RTC app id
// of the conversation service, starting a conversation (a room on the RTC service, with the user's
// id and signature in it, and a task for the AI robot the server puts in that room) and stopping it.
// What it answers it takes from, and keeps in, the server state's "aidialog" key. ApiServer hands it
// the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonObject;

public final class AiDialogApi {
    private AiDialogApi() {
    }

    /** Answers one AI dialogue call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        if (!api.startsWith("/aichatapi/aichat/ai/conversation/")) {
            return null;
        }
        switch (api) {
            case "/aichatapi/aichat/ai/conversation/appid/get": {
                JsonObject ent = new JsonObject();
                ent.addProperty("rtc_app_id", str(section(state, "aidialog"), "rtc_app_id"));
                return okEnt(ent);
            }
            case "/aichatapi/aichat/ai/conversation/start": {
                JsonObject held = section(state, "aidialog");
                JsonObject tasks = section(held, "tasks");
                if (!str(body, "sdk_app_id").equals(str(held, "rtc_app_id"))) {
                    return failed("unknown rtc app");
                }
                int n = tasks.size() + 1;
                String taskId = "task_" + n;
                JsonObject task = new JsonObject();
                task.addProperty("task_id", taskId);
                task.addProperty("room_id_str", "ai_room_" + n);
                task.addProperty("user_id", "rtc_user_" + n);
                task.addProperty("user_sig", ApiServer.md5Hex(taskId + str(body, "conversation_id")));
                task.addProperty("conversation_id", str(body, "conversation_id"));
                task.addProperty("secid", str(body, "secid"));
                task.addProperty("to_role_id", str(body, "to_role_id"));
                task.addProperty("scene", str(body, "scene"));
                task.addProperty("running", true);
                tasks.add(taskId, task);
                return okEnt(task.deepCopy());
            }
            case "/aichatapi/aichat/ai/conversation/stop": {
                JsonObject task = section(section(state, "aidialog"), "tasks").getAsJsonObject(str(body, "task_id"));
                if (task == null || !task.get("running").getAsBoolean()) {
                    return failed("no such conversation");
                }
                task.addProperty("running", false);
                return ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    private static JsonObject failed(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", msg);
        return o;
    }
}
