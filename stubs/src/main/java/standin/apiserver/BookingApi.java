// Stand-in for the booking-request part of the app's HTTP API server, which can't be had: a
// student's requests to book a teacher's time, listed by status, and their cancelling. It answers
// from what the server's state holds under the top-level key "bookingRequests": "list", each
// request with its id, teacher id ("teaid"), times in seconds ("create_time", "stamp"), type
// ("booking_type"), status (1 waiting for the teacher; cancelling sets 5) and "reject_reason"; the
// teacher names and avatars come from the teacher accounts under "teachers". ApiServer hands it the
// calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class BookingApi {
    private BookingApi() {
    }

    /** Answers one booking-request call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/kidapi/ugc/curriculum/classroom/booking/request/student/list":
                return list(state, body);
            case "/kidapi/ugc/curriculum/classroom/booking/request/cancel":
                return cancel(state, body);
            default:
                return null;
        }
    }

    /**
     * The requests of the list's tab ("status_filter": 0 all, 1 those still waiting, 2 the
     * answered ones), from the body's offset; the teachers they name under ext.users.
     */
    private static JsonObject list(JsonObject state, JsonObject body) {
        long filter = num(body, "status_filter");
        int offset = (int) num(body, "offset");
        JsonArray matching = new JsonArray();
        for (JsonElement e : requests(state)) {
            int status = e.getAsJsonObject().get("status").getAsInt();
            if (filter == 0 || (filter == 1) == (status == 1)) {
                matching.add(e);
            }
        }
        JsonArray items = new JsonArray();
        JsonArray users = new JsonArray();
        for (int i = offset; i < matching.size() && i < offset + 20; i++) {
            JsonObject request = matching.get(i).getAsJsonObject();
            items.add(request);
            JsonObject teacher = teacher(state, num(request, "teaid"));
            if (teacher != null) {
                JsonObject user = new JsonObject();
                user.add("id", teacher.get("id"));
                user.add("name", teacher.get("name"));
                user.add("avatar", teacher.get("avatar"));
                users.add(user);
            }
        }
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("offset", offset + items.size());
        ent.addProperty("more", offset + items.size() < matching.size());
        JsonObject ext = new JsonObject();
        ext.add("users", users);
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return ApiServer.ok(data);
    }

    /** Cancels a request that still waits for the teacher (status 5); any other is refused. */
    private static JsonObject cancel(JsonObject state, JsonObject body) {
        long id = num(body, "request_id");
        for (JsonElement e : requests(state)) {
            JsonObject request = e.getAsJsonObject();
            if (num(request, "id") == id) {
                if (request.get("status").getAsInt() != 1) {
                    return refuse("The request can no longer be cancelled");
                }
                request.addProperty("status", 5);
                return ApiServer.ok(new JsonObject());
            }
        }
        return refuse("No such request");
    }

    private static JsonArray requests(JsonObject state) {
        JsonObject booking = state.getAsJsonObject("bookingRequests");
        return booking != null && booking.has("list") ? booking.getAsJsonArray("list") : new JsonArray();
    }

    private static JsonObject teacher(JsonObject state, long id) {
        JsonObject teachers = state.getAsJsonObject("teachers");
        if (teachers != null && teachers.has("list")) {
            for (JsonElement e : teachers.getAsJsonArray("list")) {
                if (num(e.getAsJsonObject(), "id") == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject refuse(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", -1);
        o.addProperty("msg", msg);
        return o;
    }
}
