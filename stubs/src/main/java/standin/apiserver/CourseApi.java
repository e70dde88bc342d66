// Stand-in for the course catalogue part of the app's HTTP API server, which can't be had: a category's
// lessons (/ugc/curriculum/banner, /ugc/curriculum/multiroom), the lesson search (/ugc/curriculum/search),
// the lesson groups (/ugc/curriculum/group/list, /ugc/curriculum/group/have), a member's collected courses
// (/ugc/curriculum/collectlist, /ugc/curriculum/collect; the stand-in serves one family) and a bought course's refund
// (/ugc/curriculum/refund/amount/query, /ugc/curriculum/applyrefund), a member's bought courses
// (/ugc/curriculum/buylist), buying a course from the family's balance (/ugc/curriculum/buy), a bought course's teacher
// chosen later (/ugc/curriculum/buy/update) and a teacher's created
// courses (/ugc/curriculum/get). It answers from what it holds under
// "courses" in its state (the seed's categories, courses, groups, collections and purchases) and keeps
// what the app posts (a collection, a refund request, a purchase's teacher). The lists' teachers come from "teachers".
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.obj;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public final class CourseApi {
    private CourseApi() {
    }

    /** Answers one course catalogue call from {@code state}; null when {@code api} is not one. */
    public static JsonObject answer(JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/ugc/curriculum/banner":
            case "/ugc/curriculum/multiroom":
                return categoryLessons(state, body);
            case "/ugc/curriculum/search":
                return search(state, body);
            case "/ugc/curriculum/group/list":
                return page(list(held(state), "groups"), new JsonObject());
            case "/ugc/curriculum/group/have":
                return groupLessons(state, body);
            case "/ugc/curriculum/collectlist":
                return collected(state, body);
            case "/ugc/curriculum/collect":
                return collect(state, body);
            case "/ugc/curriculum/refund/amount/query":
                return refundAmount(state, body);
            case "/ugc/curriculum/applyrefund":
                return applyRefund(state, body);
            case "/ugc/curriculum/buylist":
                return bought(state, body);
            case "/ugc/curriculum/get":
                return created(state, body);
            case "/ugc/curriculum/buy":
                return buy(state, body);
            case "/ugc/curriculum/buy/update":
                return updatePurchase(state, body);
            default:
                return null;
        }
    }

    /** A category's lessons: "category2" (and "subcategory2", 0 for all) choose them; the category rides along. */
    private static JsonObject categoryLessons(JsonObject state, JsonObject body) {
        long category = num(body, "category2") != 0 ? num(body, "category2") : num(body, "category");
        long sub = num(body, "subcategory2");
        JsonArray items = new JsonArray();
        for (JsonElement e : list(held(state), "list")) {
            JsonObject course = e.getAsJsonObject();
            if ((category == 0 || num(course, "category2") == category)
                    && (sub == 0 || num(course, "subCategory2") == sub)) {
                items.add(course);
            }
        }
        JsonObject ext = teachers(state, items);
        JsonObject found = find(list(held(state), "categories"), "ccid", category);
        if (found != null) {
            ext.add("category", found);
        }
        return page(items, ext);
    }

    /** The courses whose title holds the key, in any case. */
    private static JsonObject search(JsonObject state, JsonObject body) {
        String key = str(body, "key").toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        for (JsonElement e : list(held(state), "list")) {
            if (!key.isEmpty() && str(e.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(key)) {
                items.add(e);
            }
        }
        return page(items, teachers(state, items));
    }

    /** A lesson group ("gtype") with its courses ("kids"). */
    private static JsonObject groupLessons(JsonObject state, JsonObject body) {
        JsonObject group = null;
        for (JsonElement e : list(held(state), "groups")) {
            if (str(e.getAsJsonObject(), "gtype").equals(str(body, "gtype"))) {
                group = e.getAsJsonObject();
            }
        }
        if (group == null) {
            return error("This lesson group is not available");
        }
        JsonArray items = courses(state, group.getAsJsonArray("kids"));
        JsonObject ext = teachers(state, items);
        ext.add("group", group);
        return page(items, ext);
    }

    /** The collected courses ("collected" holds their ids), last collected first; the stand-in serves one family. */
    private static JsonObject collected(JsonObject state, JsonObject body) {
        JsonArray kids = list(held(state), "collected");
        JsonArray reversed = new JsonArray();
        for (int i = kids.size() - 1; i >= 0; i--) {
            reversed.add(kids.get(i));
        }
        JsonArray items = courses(state, reversed);
        return page(items, teachers(state, items));
    }

    /** Collects ("action" true) or drops a course ("kid"). */
    private static JsonObject collect(JsonObject state, JsonObject body) {
        JsonArray collected = list(held(state), "collected");
        for (int i = collected.size() - 1; i >= 0; i--) {
            if (collected.get(i).getAsLong() == num(body, "kid")) {
                collected.remove(i);
            }
        }
        if (body.has("action") && body.get("action").getAsBoolean()) {
            collected.add(num(body, "kid"));
        }
        return okEnt(new JsonObject());
    }

    /** What a bought course ("sid") would give back. */
    private static JsonObject refundAmount(JsonObject state, JsonObject body) {
        JsonObject purchase = find(list(held(state), "purchases"), "sid", num(body, "sid"));
        if (purchase == null) {
            return error("This purchase is not available");
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("amount", num(purchase, "amount"));
        ent.addProperty("coupon", num(purchase, "coupon"));
        return okEnt(ent);
    }

    /** A refund request is kept; one that the purchase refuses ("refuse" holds why) is answered with its reason. */
    private static JsonObject applyRefund(JsonObject state, JsonObject body) {
        JsonObject purchase = find(list(held(state), "purchases"), "sid", num(body, "sid"));
        if (purchase == null) {
            return error("This purchase is not available");
        }
        if (!str(purchase, "refuse").isEmpty()) {
            return error(str(purchase, "refuse"));
        }
        JsonObject request = new JsonObject();
        request.addProperty("sid", num(body, "sid"));
        request.addProperty("reason", str(body, "reason"));
        list(held(state), "refunds").add(request);
        purchase.addProperty("refunding", true);
        JsonObject ent = new JsonObject();
        ent.addProperty("amount", num(purchase, "amount"));
        ent.addProperty("coupon", num(purchase, "coupon"));
        return okEnt(ent);
    }

    /** The bought courses ("purchases"), last bought first, with their courses ("curriculums"); the stand-in serves one family. */
    private static JsonObject bought(JsonObject state, JsonObject body) {
        JsonArray purchases = list(held(state), "purchases");
        JsonArray items = new JsonArray();
        JsonArray kids = new JsonArray();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            JsonObject purchase = purchases.get(i).getAsJsonObject().deepCopy();
            JsonObject course = find(list(held(state), "list"), "kid", num(purchase, "kid"));
            if (course != null) {
                purchase.addProperty("uid", num(course, "uid"));
                purchase.addProperty("ctype", num(course, "ctype"));
                kids.add(num(course, "kid"));
            }
            items.add(purchase);
        }
        JsonArray courses = courses(state, kids);
        JsonObject ext = teachers(state, courses);
        ext.add("curriculums", courses);
        return page(items, ext);
    }

    /**
     * A course bought from the family's balance ("balance", in the unit of the courses' "price"): a price the balance does not
     * cover is refused with the app's "recharge first" code (4) and nothing is bought; else the price
     * is taken off the balance and the purchase kept under "purchases".
     */
    private static JsonObject buy(JsonObject state, JsonObject body) {
        JsonObject course = find(list(held(state), "list"), "kid", num(body, "kid"));
        if (course == null) {
            return error("This course is not available");
        }
        long price = body.has("price") ? num(body, "price") : num(course, "price");
        long balance = num(held(state), "balance");
        if (price > balance) {
            JsonObject reply = error("Your balance is not enough for this course");
            reply.addProperty("ret", 4);
            return reply;
        }
        held(state).addProperty("balance", balance - price);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("sid", 9000 + list(held(state), "purchases").size() + 1);
        purchase.addProperty("kid", num(course, "kid"));
        purchase.addProperty("amount", price * 100);
        purchase.addProperty("coupon", 0);
        purchase.addProperty("ct", ApiServer.now());
        list(held(state), "purchases").add(purchase);
        return okEnt(purchase.deepCopy());
    }

    /**
     * A bought course's teacher ("tuid") or class ("clid"), chosen after the purchase: kept on the purchase of that
     * sale ("sid") and course ("kid"); a purchase the family does not hold is refused.
     */
    private static JsonObject updatePurchase(JsonObject state, JsonObject body) {
        JsonObject purchase = find(list(held(state), "purchases"), "sid", num(body, "sid"));
        if (purchase == null || num(purchase, "kid") != num(body, "kid")) {
            return error("This purchase is not found");
        }
        for (String key : new String[] {"tuid", "clid"}) {
            if (body.has(key)) {
                purchase.addProperty(key, num(body, key));
            }
        }
        return ok(new JsonObject());
    }

    /** The courses that a teacher ("owner") made: those whose "uid" is the owner. */
    private static JsonObject created(JsonObject state, JsonObject body) {
        JsonArray items = new JsonArray();
        for (JsonElement e : list(held(state), "list")) {
            if (num(e.getAsJsonObject(), "uid") == num(body, "owner")) {
                items.add(e);
            }
        }
        return page(items, teachers(state, items));
    }

    private static JsonObject page(JsonArray items, JsonObject ext) {
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", 0);
        ent.addProperty("offset", items.size());
        JsonObject data = new JsonObject();
        data.add("ent", ent);
        data.add("ext", ext);
        return ok(data);
    }

    /** The teachers of {@code items} ("users") and their lesson lengths ("durs"), from the teacher list. */
    private static JsonObject teachers(JsonObject state, JsonArray items) {
        JsonArray users = new JsonArray();
        JsonArray durs = new JsonArray();
        for (JsonElement e : items) {
            JsonObject teacher = find(obj(state, "teachers").getAsJsonArray("list"), "id", num(e.getAsJsonObject(), "uid"));
            if (teacher != null && !users.contains(teacher)) {
                users.add(teacher);
                JsonObject dur = new JsonObject();
                dur.addProperty("uid", num(teacher, "id"));
                dur.addProperty("duration", 1500);
                durs.add(dur);
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("users", users);
        ext.add("durs", durs);
        return ext;
    }

    private static JsonArray courses(JsonObject state, JsonArray kids) {
        JsonArray items = new JsonArray();
        for (JsonElement kid : kids == null ? new JsonArray() : kids) {
            JsonObject course = find(list(held(state), "list"), "kid", kid.getAsLong());
            if (course != null) {
                items.add(course);
            }
        }
        return items;
    }

    private static JsonObject held(JsonObject state) {
        return ApiServer.section(state, "courses");
    }


    private static JsonObject find(JsonArray list, String key, long id) {
        for (JsonElement e : list == null ? new JsonArray() : list) {
            if (e.isJsonObject() && num(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 2);
        reply.addProperty("msg", msg);
        return reply;
    }
}
