// Stand-in for the sign-in part of the app's HTTP API server, which can't be had: it hands out
// verification codes (SMS and e-mail), keeps them with the accounts in the server's state, and
// checks sign-in by code, sign-in by password, registration and password reset against them; sign-in
// with another service's account (WeChat) keeps the account by its open id.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.error;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class SignInApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SignInApi() {
    }

    /** Answers one sign-in call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            // codes: sign in/register by phone, find password, e-mail sign-in
            case "/base/account/vcode/login/regist/get":
            case "/baseapi/base/account/vcode/login/regist/get":
            case "/base/account/vcode/get":
                return handOutCode(state, phoneKey(body), str(body, "vtype"));
            case "/baseapi/base/account/email/vcode/get":
                return handOutCode(state, emailKey(body), str(body, "vtype"));
            // checks of a code before the next step (register, set password)
            case "/account/vcode/check":
            case "/account/vcode/login/regist/check": {
                boolean ok = codeMatches(state, phoneKey(body), str(body, "code"));
                JsonObject ent = new JsonObject();
                ent.addProperty("ok", ok);
                JsonObject ext = new JsonObject();
                ext.addProperty("vtype", str(body, "vtype"));
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                data.add("ext", ext);
                return ok(data);
            }
            // sign in by phone and code; an unknown phone is registered
            case "/baseapi/base/account/v2/login":
            case "/baseapi/base/account/code/login": {
                String key = phoneKey(body);
                if (!codeMatches(state, key, str(body, "code"))) {
                    return error(-1, "The code is wrong");
                }
                useCode(state, key);
                JsonObject user = findBy(state, "phone", str(body, "phone"));
                boolean created = user == null;
                if (created) {
                    user = newUser(state, str(body, "area"), str(body, "phone"), "", str(body, "pw"));
                }
                user.addProperty("token", newToken());
                JsonObject data = new JsonObject();
                data.add("logininfo", loginData(user));
                data.addProperty("isnew", created);
                return ok(data);
            }
            // sign in by password: pw is the short md5 the app sends
            case "/account/login": {
                JsonObject user = findBy(state, "phone", str(body, "phone"));
                if (user == null || str(user, "pw").isEmpty() || !str(user, "pw").equals(str(body, "pw"))) {
                    return error(-1, "Wrong phone number or password");
                }
                user.addProperty("token", newToken());
                return ok(loginData(user));
            }
            // register with a code and a password
            case "/account/login/register":
            case "/account/register": {
                String key = phoneKey(body);
                if (!codeMatches(state, key, str(body, "code"))) {
                    return error(-1, "The code is wrong");
                }
                if (findBy(state, "phone", str(body, "phone")) != null) {
                    return error(-1, "The phone number is already registered");
                }
                useCode(state, key);
                JsonObject user = newUser(state, str(body, "area"), str(body, "phone"), "", str(body, "pw"));
                return ok(loginData(user));
            }
            // set a new password with a code
            case "/account/reset_password": {
                String key = phoneKey(body);
                if (!codeMatches(state, key, str(body, "code"))) {
                    return error(-1, "The code is wrong");
                }
                JsonObject user = findBy(state, "phone", str(body, "phone"));
                if (user == null) {
                    return error(-1, "The phone number is not registered");
                }
                useCode(state, key);
                user.addProperty("pw", str(body, "pw"));
                user.addProperty("token", newToken());
                return ok(loginData(user));
            }
            // sign in by e-mail and code; an unknown e-mail is registered
            case "/baseapi/base/account/email/register": {
                String key = emailKey(body);
                if (!codeMatches(state, key, str(body, "code"))) {
                    return error(-1, "The code is wrong");
                }
                useCode(state, key);
                JsonObject user = findBy(state, "email", str(body, "email"));
                if (user == null) {
                    user = newUser(state, "", "", str(body, "email"), "");
                }
                user.addProperty("token", newToken());
                return ok(loginData(user));
            }
            // sign in with a WeChat/QQ/Weibo account (opentype 2/1/3) whose openid the app got
            // from that service; an unknown one is registered
            case "/account/thirdparty": {
                String open = str(body, "opentype") + ":" + str(body, "openid");
                if (str(body, "openid").isEmpty() || str(body, "access_token").isEmpty()) {
                    return error(-1, "The sign-in of the other service was not given");
                }
                JsonObject user = findBy(state, "open", open);
                if (user == null) {
                    user = newUser(state, "", "", "", "");
                    user.addProperty("open", open);
                }
                user.addProperty("token", newToken());
                return ok(loginData(user));
            }
            default:
                return null;
        }
    }

    /** The code handed out last for a phone ("area:phone") or an e-mail ("email:address"). */
    public static String codeFor(JsonObject state, String key) {
        JsonObject code = codes(state).getAsJsonObject(key);
        return code == null ? null : str(code, "code");
    }

    private static JsonObject handOutCode(JsonObject state, String key, String vtype) {
        if (key.endsWith(":")) {
            return error(-1, "A phone number or e-mail is needed");
        }
        JsonObject code = new JsonObject();
        code.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
        code.addProperty("vtype", vtype);
        code.addProperty("at", System.currentTimeMillis());
        codes(state).add(key, code);
        // status 0: no picture code is needed
        JsonObject ent = new JsonObject();
        ent.addProperty("status", 0);
        ent.addProperty("captchaid", 0);
        ent.addProperty("captchaurl", "");
        ent.addProperty("vtype", vtype);
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        return ok(data);
    }

    private static boolean codeMatches(JsonObject state, String key, String given) {
        String code = codeFor(state, key);
        return code != null && !given.isEmpty() && code.equals(given);
    }

    /** A code signs in once. */
    private static void useCode(JsonObject state, String key) {
        codes(state).remove(key);
    }

    private static JsonObject codes(JsonObject state) {
        JsonObject codes = state.getAsJsonObject("sign_in_codes");
        if (codes == null) {
            codes = new JsonObject();
            state.add("sign_in_codes", codes);
        }
        return codes;
    }

    private static String phoneKey(JsonObject body) {
        return str(body, "area") + ":" + str(body, "phone");
    }

    private static String emailKey(JsonObject body) {
        return "email:" + str(body, "email");
    }

    /** The accounts, in the form ApiServer keeps them (state "users", ids from "next_id"). */
    private static JsonArray users(JsonObject state) {
        JsonArray users = state.getAsJsonArray("users");
        if (users == null) {
            users = new JsonArray();
            state.add("users", users);
        }
        return users;
    }

    private static JsonObject findBy(JsonObject state, String field, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonElement e : users(state)) {
            JsonObject u = e.getAsJsonObject();
            if (value.equals(str(u, field))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject newUser(JsonObject state, String area, String phone, String email, String pw) {
        long mid = state.has("next_id") ? state.get("next_id").getAsLong() : 1000001L;
        state.addProperty("next_id", mid + 1);
        JsonObject user = new JsonObject();
        user.addProperty("mid", mid);
        user.addProperty("guest", false);
        user.addProperty("area", area);
        user.addProperty("phone", phone);
        user.addProperty("email", email);
        user.addProperty("pw", pw);
        user.addProperty("token", newToken());
        user.addProperty("rt", System.currentTimeMillis());
        users(state).add(user);
        return user;
    }

    /** The account fields the app reads after a sign-in. */
    private static JsonObject loginData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("mid", user.get("mid"));
        data.add("pw", user.get("pw"));
        data.add("token", user.get("token"));
        data.add("phone", user.get("phone"));
        data.add("area", user.get("area"));
        JsonObject member = new JsonObject();
        member.addProperty("name", str(user, "name"));
        member.add("rt", user.get("rt"));
        data.add("member_info", member);
        return data;
    }

    private static String newToken() {
        return new BigInteger(128, RANDOM).toString(16);
    }
}
