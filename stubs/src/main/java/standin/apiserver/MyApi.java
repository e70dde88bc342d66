// Stand-in for the "my" tab's part of the app's HTTP API server, which can't be had: the student's
// level, lesson count and time, achievement count, the learning report entry, the speaking-course
// rights and the route of the curriculum contracts, answered from what the server holds under "my"
// in its state. ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.obj;
import static standin.apiserver.ApiServer.okEnt;

import com.google.gson.JsonObject;

public final class MyApi {
    private MyApi() {
    }

    /** Answers one call of the "my" tab from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        JsonObject my = obj(state, "my");
        switch (api) {
            case "/userinfo/level/get/v2":
                return okEnt(obj(my, "level"));
            case "/ugc/curriculum/student/classinfo/get":
                return okEnt(obj(my, "classinfo"));
            case "/kidapi/stu/learnday/learntime/get":
                return okEnt(obj(my, "learntime"));
            case "/rtc/learnreport/startpage/data":
                return okEnt(obj(my, "learnreport"));
            case "/kidapi/curriculum/oral/rights/check":
                return okEnt(obj(my, "oralrights"));
            case "/ugc/curriculum/contract/list/router/get":
                return okEnt(obj(my, "contract"));
            default:
                return null;
        }
    }
}
