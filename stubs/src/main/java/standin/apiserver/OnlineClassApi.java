// Stand-in for the lesson-playback part of the app's HTTP API server, which can't be had: a lesson room's recorded
// videos (one a member) and its sound track, answered from what the server holds under "onlineclass" in its state
// ("playbacks": by room id, each {"items": the videos in the app's form, "audio": the sound track}); a room it holds
// no playback for is refused with the server's message.
// ApiServer asks it for the calls that the parts before it do not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;

import com.google.gson.JsonObject;

public final class OnlineClassApi {
    private OnlineClassApi() {
    }

    /** Whether {@code api} is one of this part's calls. */
    public static boolean answers(String api) {
        return api.equals("/order/videoinfo");
    }

    /** Answers one playback call from {@code state}. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        // the playback screen asks for its room's videos by the room id ("roomid")
        JsonObject playbacks = section(section(state, "onlineclass"), "playbacks");
        String roomId = Long.toString(num(body, "roomid"));
        if (!playbacks.has(roomId)) {
            return error(-1, "This lesson has no playback");
        }
        return okEnt(playbacks.getAsJsonObject(roomId).deepCopy());
    }
}
