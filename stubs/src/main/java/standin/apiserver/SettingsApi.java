// Stand-in for the account part of the app's HTTP API server, which can't be had: the account-info page's
// edits (nickname, English name, signature, gender, birthday) kept on the signed-in user's record (found by
// the token the app posts), the student's profile from that record, the account's incomplete fields worked
// out from that record, the student identity status from what the server holds under settings.account, the
// translation languages it offers (settings.translation_languages), and cancelling the account (the check
// against the user record's "logoff_reasons", a forced cancellation offered when the record's "logoff_force" is
// true, the cancellation kept on that record). ApiServer hands it the
// calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.obj;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SettingsApi {
    private SettingsApi() {
    }

    /** Answers one account call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/account/update_name":
                return update(state, body, "name", "name");
            case "/account/update_enname":
                return update(state, body, "enname", "enname");
            case "/account/update_sign/v2":
                return update(state, body, "sign", "sign");
            case "/account/update_gender":
                return update(state, body, "gender", "gender");
            case "/account/update_birthday":
                return update(state, body, "birthday", "birthday");
            case "/base/account/incomplete/get": {
                JsonObject user = user(state, body);
                JsonArray incomplete = new JsonArray();
                for (String field : new String[] {"avatar", "name", "enname", "gender", "birthday"}) {
                    if (user == null || str(user, field).isEmpty() || "0".equals(str(user, field))) {
                        incomplete.add(field);
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("incompleteAttrs", incomplete);
                return okEnt(ent);
            }
            case "/base/account/identity/status": {
                JsonObject ent = new JsonObject();
                JsonObject account = obj(obj(state, "settings"), "account");
                ent.addProperty("status", account.has("identity_status") ? account.get("identity_status").getAsInt() : -1);
                return okEnt(ent);
            }
            case "/profile/stu/me": {
                // the signed-in student's profile (what account info fetches after an edit): the record's member fields
                JsonObject user = user(state, body);
                if (user == null) {
                    return notSignedIn();
                }
                JsonObject data = new JsonObject();
                data.add("user_info", member(user));
                return ok(data);
            }
            case "/trans/lans": {
                // the translation languages the server offers (settings.translation_languages)
                JsonObject data = new JsonObject();
                JsonArray lans = obj(state, "settings").getAsJsonArray("translation_languages");
                data.add("lans", lans == null ? new JsonArray() : lans);
                return ok(data);
            }
            case "/baseapi/base/account/logoff/check": {
                // the account may be cancelled when the user record lists no reasons against it ("logoff_reasons")
                JsonObject user = user(state, body);
                if (user == null) {
                    return notSignedIn();
                }
                JsonArray reasons = user.has("logoff_reasons") ? user.getAsJsonArray("logoff_reasons") : new JsonArray();
                JsonObject ent = new JsonObject();
                ent.addProperty("pass", reasons.size() == 0);
                ent.add("reasons", reasons);
                ent.addProperty("canforcelogoff", forceOffered(user));
                return okEnt(ent);
            }
            case "/baseapi/base/account/logoff": {
                // the cancelled account is kept as cancelled on its record (refused while reasons stand against it,
                // unless a forced cancellation, logofftype 1, is offered)
                JsonObject user = user(state, body);
                if (user == null) {
                    return notSignedIn();
                }
                if (user.has("logoff_reasons") && user.getAsJsonArray("logoff_reasons").size() > 0
                        && !(forceOffered(user) && ApiServer.num(body, "logofftype") == 1)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ret", -1);
                    o.addProperty("msg", "the account can't be cancelled yet");
                    return o;
                }
                user.addProperty("logged_off", true);
                return ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    // a forced cancellation is offered when the user record's "logoff_force" is true
    private static boolean forceOffered(JsonObject user) {
        return user.has("logoff_force") && user.get("logoff_force").getAsBoolean();
    }

    private static JsonObject notSignedIn() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", -1);
        o.addProperty("msg", "not signed in");
        return o;
    }

    /** Keeps the posted {@code field} on the user the token names, and answers the account's member info. */
    private static JsonObject update(JsonObject state, JsonObject body, String field, String key) {
        JsonObject user = user(state, body);
        if (user == null) {
            JsonObject o = new JsonObject();
            o.addProperty("ret", -1);
            o.addProperty("msg", "not signed in");
            return o;
        }
        user.add(key, body.get(field));
        JsonObject data = new JsonObject();
        data.add("member_info", member(user));
        return ok(data);
    }

    /** The member fields of a user record, as the account's answers carry them. */
    private static JsonObject member(JsonObject user) {
        JsonObject member = new JsonObject();
        for (String f : new String[] {"name", "enname", "sign", "avatar", "audiobrief"}) {
            member.addProperty(f, str(user, f));
        }
        for (String f : new String[] {"gender", "birthday", "audiolength", "rt"}) {
            member.addProperty(f, ApiServer.num(user, f));
        }
        return member;
    }

    /** The user whose token the app posts (the account's token, "token"), null when none holds it. */
    private static JsonObject user(JsonObject state, JsonObject body) {
        JsonArray users = state.getAsJsonArray("users");
        String token = str(body, "token");
        if (users == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement e : users) {
            if (token.equals(str(e.getAsJsonObject(), "token"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
