// Stand-in for the picture-book part of the app's HTTP API server, which can't be had: it answers a
// book's pages (the official reading: the book, its product, the pages with their pictures and the
// official recordings), the explain list of picture books with their lock status, and keeps what
// the app posts: a reading's progress (listen start and finish), recordings and the products made
// of them, and a page's word looked up in the dictionary it holds ("dictionary"). It answers too the interactive picture book (intensive reading) homepage's calls for a
// course it holds under "courses" and its read strategy videos ("strategies"), and keeps the lessons
// booked, moved and cancelled (a cancelled one is no longer booked), and answers the course's learning progress and its learnt lessons by
// level and unit (the record tab) with a lesson's intro, and the experience of a learner not on the official course. A book or course the server does not hold is refused with the
// server's message. The books are what the server holds under "reading"; picture addresses
// "/files/..." become this server's own.
// ApiServer hands it the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.num;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ReadingApi {
    private ReadingApi() {
    }

    /** Answers one picture-book call from what {@code state} holds; null when {@code api} is not one. */
    public static JsonObject answer(ApiServer server, JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/ugc/picturebook/official/product/bookid/page/list":
            case "/ugc/picturebook/product/bookid/page/list": {
                JsonObject held = section(state, "reading");
                return pages(server, held, book(held, "bookid", num(body, "bookid")));
            }
            case "/ugc/picturebook/product/productid/page/list": {
                JsonObject held = section(state, "reading");
                return pages(server, held, book(held, "productid", num(body, "productid")));
            }
            case "/ugc/picturebook/product/explain/lock/status/list":
                return explainList(server, section(state, "reading"), body);
            case "/ugc/picturebook/product/play":
                keep(section(state, "reading"), "played", body);
                return ok(new JsonObject());
            case "/ugc/picturebook/product/read/set": {
                JsonObject held = section(state, "reading");
                keep(held, "read", body);
                JsonObject ext = new JsonObject();
                JsonObject learn = new JsonObject();
                learn.addProperty("daycount", 1);
                learn.addProperty("readcount", count(held, "read"));
                ext.add("learninfo", learn);
                JsonObject data = new JsonObject();
                data.add("ext", ext);
                return ok(data);
            }
            case "/upload/picturebook/audio": {
                // A page's recording: the server hands back the address it keeps the audio under. This
                // stand-in reads JSON bodies only, so the uploaded bytes themselves are not kept.
                JsonObject held = section(state, "reading");
                keep(held, "uploads", body);
                JsonObject data = new JsonObject();
                data.addProperty("url", own(server, "/files/reading-recording-" + count(held, "uploads") + ".amr"));
                return ok(data);
            }
            case "/ugc/picturebook/product/complete/check": {
                // before a recorded book is published (and on its end page): the reader's study counts
                JsonObject held = section(state, "reading");
                JsonObject learn = new JsonObject();
                learn.addProperty("daycount", 1);
                learn.addProperty("readcount", count(held, "read"));
                JsonObject ext = new JsonObject();
                ext.add("learninfo", learn);
                JsonObject data = new JsonObject();
                data.add("ext", ext);
                return ok(data);
            }
            case "/ugc/picturebook/product/record/set":
            case "/ugc/picturebook/product/publish":
            case "/ugc/picturebook/product/ability/score/set":
                keep(section(state, "reading"), api.substring(api.lastIndexOf("/product/") + "/product/".length()).replace('/', '_'), body);
                return ok(new JsonObject());
            case "/ugc/interactclass/classroomtime/hold/list":
            case "/ugc/interactclass/classroomtime/lesson/mylessoncn":
            case "/ugc/interactclass/order/audition/starttime/tips/get":
            case "/ugc/interactclass/classroomtime/advert/info/get":
            case "/ugc/interactclass/curriculum/show/dayshow":
            case "/ugc/interactclass/classroomtime/learn/progress":
            case "/ugc/interactclass/classroomtime/audition/progress":
            case "/ugc/interactclass/classroomtime/learningrecord/level/list":
            case "/ugc/interactclass/classroomtime/learningrecord/unit/list":
            case "/ugc/interactclass/classroomtime/learningrecord/lesson/list":
                return intensive(server, section(state, "reading"), api, body);
            case "/ugc/curriculum/classroom/get":
                return lessonIntro(section(state, "reading"), body);
            case "/ugc/interactclass/parentchild/video/info/list": {
                JsonArray items = new JsonArray();
                JsonObject held = section(state, "reading");
                if (held.has("strategies")) {
                    for (JsonElement e : held.getAsJsonArray("strategies")) {
                        JsonObject item = e.getAsJsonObject().deepCopy();
                        item.addProperty("coverurl", own(server, str(item, "coverurl")));
                        item.addProperty("videourl", own(server, str(item, "videourl")));
                        items.add(item);
                    }
                }
                JsonObject ent = new JsonObject();
                ent.add("items", items);
                ent.addProperty("more", false);
                ent.addProperty("offset", items.size());
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                return ok(data);
            }
            case "/ugc/picturebook/dictionary/query": {
                // a word looked up on a page: the entry held under "dictionary" (any case); a word not
                // held gets an entry without explanations, which the app shows as not found
                JsonObject held = section(state, "reading");
                String word = str(body, "word").toLowerCase(java.util.Locale.ROOT);
                JsonObject ent = held.has("dictionary") && held.getAsJsonObject("dictionary").has(word)
                        ? held.getAsJsonObject("dictionary").getAsJsonObject(word).deepCopy() : new JsonObject();
                JsonObject data = new JsonObject();
                data.add("ent", ent);
                return ok(data);
            }
            case "/ugc/interactclass/classroomtime/cancel":
                // a cancelled lesson is no longer booked: the course's booked lesson that starts then goes
                dropBooked(section(state, "reading"), body);
                keep(section(state, "reading"), "cancel", body);
                return ok(new JsonObject());
            case "/ugc/interactclass/classroomtime/hold":
            case "/ugc/interactclass/classroomtime/change":
                keep(section(state, "reading"), api.substring(api.lastIndexOf('/') + 1), body);
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    /** Drops the booked lesson of course "kid" that starts at "stamp" (the server's clock plus its "startin", within a minute). */
    private static void dropBooked(JsonObject held, JsonObject body) {
        if (!held.has("courses")) {
            return;
        }
        for (JsonElement e : held.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (num(course, "kid") != num(body, "kid") || !course.has("appointments")) {
                continue;
            }
            JsonArray booked = course.getAsJsonArray("appointments");
            for (int i = 0; i < booked.size(); i++) {
                if (Math.abs(ApiServer.now() + num(booked.get(i).getAsJsonObject(), "startin") - num(body, "stamp")) <= 60) {
                    booked.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * An interactive picture book (intensive reading) course's homepage calls, from the course the server
     * holds under "courses" by its "kid": the booked lessons (their start as the server's clock plus the
     * held "startin" seconds, their cover under this server's address), the lesson counts, the start tip, the advert (none) and the day's message.
     */
    private static JsonObject intensive(ApiServer server, JsonObject held, String api, JsonObject body) {
        JsonObject course = null;
        if (held.has("courses")) {
            for (JsonElement e : held.getAsJsonArray("courses")) {
                if (num(e.getAsJsonObject(), "kid") == num(body, "kid")) {
                    course = e.getAsJsonObject();
                }
            }
        }
        if (course == null) {
            return refuse("This course is not available");
        }
        JsonObject ent = new JsonObject();
        JsonObject data = new JsonObject();
        switch (api) {
            case "/ugc/interactclass/classroomtime/hold/list": {
                JsonArray items = new JsonArray();
                long now = ApiServer.now();
                for (JsonElement e : course.getAsJsonArray("appointments")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    long startIn = num(item, "startin");
                    item.remove("startin");
                    item.addProperty("kid", num(course, "kid"));
                    item.addProperty("stamp", now + startIn);
                    item.addProperty("leftstartsec", startIn);
                    item.addProperty("coverpage", own(server, str(item, "coverpage")));
                    items.add(item);
                }
                ent.add("items", items);
                ent.addProperty("more", false);
                ent.addProperty("offset", items.size());
                JsonObject config = new JsonObject();
                config.addProperty("cancancelsecond", 86400);
                config.addProperty("canentryclassroomsecond", 600);
                JsonObject ext = new JsonObject();
                ext.add("config", config);
                data.add("ext", ext);
                break;
            }
            case "/ugc/interactclass/classroomtime/lesson/mylessoncn":
                ent.addProperty("lessoncn", num(course, "lessoncn"));
                ent.addProperty("remaincn", num(course, "remaincn"));
                break;
            case "/ugc/interactclass/order/audition/starttime/tips/get":
                ent.addProperty("tip", str(course, "tip"));
                break;
            case "/ugc/interactclass/classroomtime/advert/info/get":
                ent.addProperty("show", false);
                break;
            case "/ugc/interactclass/classroomtime/learn/progress": {
                // The course's days so far ("daysago" before the server's clock), each open and finished or not;
                // "official" tells a learner on the official course from one still in the experience.
                JsonArray items = new JsonArray();
                long now = ApiServer.now();
                for (JsonElement e : course.getAsJsonArray("progress")) {
                    JsonObject day = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("stamp", now - num(day, "daysago") * 86400);
                    item.add("isfinish", day.get("isfinish"));
                    item.add("isopen", day.get("isopen"));
                    if (day.has("content")) {
                        item.add("content", day.get("content"));
                    }
                    items.add(item);
                }
                ent.addProperty("isofficial", course.get("official").getAsBoolean());
                ent.add("items", items);
                break;
            }
            case "/ugc/interactclass/classroomtime/audition/progress": {
                // The experience (audition) of a learner not yet on the official course: its texts as held.
                JsonObject audition = course.getAsJsonObject("audition");
                for (String key : audition.keySet()) {
                    ent.add(key, audition.get(key).deepCopy());
                }
                break;
            }
            case "/ugc/interactclass/classroomtime/learningrecord/level/list":
                ent.add("items", course.getAsJsonArray("levels").deepCopy());
                ent.addProperty("more", false);
                break;
            case "/ugc/interactclass/classroomtime/learningrecord/unit/list":
            case "/ugc/interactclass/classroomtime/learningrecord/lesson/list": {
                // The lessons learnt, of the asked level (and unit): their units, or the lessons themselves.
                boolean units = api.endsWith("/unit/list");
                JsonArray items = new JsonArray();
                java.util.Set<Long> seen = new java.util.HashSet<>();
                for (JsonElement e : course.getAsJsonArray("records")) {
                    JsonObject record = e.getAsJsonObject();
                    if (num(record, "level") != num(body, "level") || (!units && num(record, "unit") != num(body, "unit"))) {
                        continue;
                    }
                    if (units) {
                        if (seen.add(num(record, "unit"))) {
                            JsonObject unit = new JsonObject();
                            unit.addProperty("unit", num(record, "unit"));
                            items.add(unit);
                        }
                        continue;
                    }
                    JsonObject item = record.deepCopy();
                    item.remove("daysago");
                    item.addProperty("kid", num(course, "kid"));
                    item.addProperty("stamp", ApiServer.now() - num(record, "daysago") * 86400);
                    item.addProperty("coverpage", own(server, str(record, "coverpage")));
                    items.add(item);
                }
                ent.add("items", items);
                ent.addProperty("more", false);
                ent.addProperty("offset", items.size());
                break;
            }
            default:
                ent.addProperty("showmsg", str(course, "dayshow"));
                break;
        }
        data.add("ent", ent);
        return ok(data);
    }

    /** A lesson's intro (by its section id) from the courses' "intros": title, target and intro, vocabulary and note. */
    private static JsonObject lessonIntro(JsonObject held, JsonObject body) {
        if (held.has("courses")) {
            for (JsonElement c : held.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                if (!course.has("intros")) {
                    continue;
                }
                for (JsonElement e : course.getAsJsonArray("intros")) {
                    JsonObject intro = e.getAsJsonObject();
                    if (num(intro, "secid") == num(body, "secid")) {
                        JsonObject info = new JsonObject();
                        info.addProperty("title", str(intro, "title"));
                        info.addProperty("target", str(intro, "target"));
                        info.addProperty("intro", str(intro, "intro"));
                        JsonObject ent = new JsonObject();
                        ent.add("info", info);
                        JsonObject ext = new JsonObject();
                        ext.addProperty("vocabulary", str(intro, "vocabulary"));
                        ext.addProperty("note", str(intro, "note"));
                        JsonObject data = new JsonObject();
                        data.add("ent", ent);
                        data.add("ext", ext);
                        return ok(data);
                    }
                }
            }
        }
        return refuse("This lesson is not available");
    }

    /** The held book whose {@code key} ("bookid" or "productid") is {@code id}, or null. */
    private static JsonObject book(JsonObject held, String key, long id) {
        for (JsonElement e : books(held)) {
            if (num(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A book's pages in one answer: the book, its official product and recordings in "ext", the pages in "ent". */
    private static JsonObject pages(ApiServer server, JsonObject held, JsonObject book) {
        if (book == null) {
            return refuse("This picture book is not available");
        }
        long bookId = num(book, "bookid");
        JsonObject product = product(book);
        JsonArray items = new JsonArray();
        JsonArray records = new JsonArray();
        long pageNo = 0;
        for (JsonElement e : book.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            long pageId = bookId * 100 + (++pageNo);
            JsonObject item = new JsonObject();
            item.addProperty("bookid", bookId);
            item.addProperty("pageid", pageId);
            item.addProperty("text", str(page, "text"));
            JsonObject picture = new JsonObject();
            picture.addProperty("origin", own(server, str(page, "picture")));
            item.add("picture", picture);
            items.add(item);
            if (!str(page, "audio").isEmpty()) {
                JsonObject record = new JsonObject();
                record.addProperty("recordid", pageId);
                record.addProperty("pageid", pageId);
                record.addProperty("url", own(server, str(page, "audio")));
                records.add(record);
            }
        }
        JsonObject ext = new JsonObject();
        ext.add("bookinfo", bookInfo(server, book));
        ext.add("productinfo", product);
        ext.add("officialproductinfo", product.deepCopy());
        ext.add("officialrecords", records);
        ext.add("records", records.deepCopy());
        JsonArray users = new JsonArray();
        JsonObject author = new JsonObject();
        author.addProperty("id", num(product, "uid"));
        author.addProperty("name", str(book, "author"));
        users.add(author);
        ext.add("users", users);
        ext.addProperty("ability", 1);
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", false);
        ent.addProperty("offset", items.size());
        JsonObject data = new JsonObject();
        data.add("ext", ext);
        data.add("ent", ent);
        return ok(data);
    }

    /** The books of one lock kind (1: open, 2: locked) as products, their books and lock status in "ext". */
    private static JsonObject explainList(ApiServer server, JsonObject held, JsonObject body) {
        long lock = num(body, "lock");
        long offset = num(body, "offset");
        long limit = body.has("limit") ? num(body, "limit") : 24;
        JsonArray mine = new JsonArray();
        for (JsonElement e : books(held)) {
            long status = num(e.getAsJsonObject(), "lockstatus");
            if ((lock == 2) == (status != 0)) {
                mine.add(e);
            }
        }
        JsonArray items = new JsonArray();
        JsonArray bookInfos = new JsonArray();
        JsonArray lockInfos = new JsonArray();
        for (long i = offset; i < mine.size() && i < offset + limit; i++) {
            JsonObject book = mine.get((int) i).getAsJsonObject();
            JsonObject product = product(book);
            product.add("lockstatus", book.get("lockstatus"));
            items.add(product);
            bookInfos.add(bookInfo(server, book));
            JsonObject lockInfo = new JsonObject();
            lockInfo.addProperty("bookid", num(book, "bookid"));
            lockInfo.addProperty("status", num(book, "lockstatus"));
            lockInfos.add(lockInfo);
        }
        JsonObject ext = new JsonObject();
        ext.add("bookinfos", bookInfos);
        ext.add("lockinfos", lockInfos);
        JsonObject ent = new JsonObject();
        ent.add("items", items);
        ent.addProperty("more", offset + items.size() < mine.size());
        ent.addProperty("offset", offset + items.size());
        JsonObject data = new JsonObject();
        data.add("ext", ext);
        data.add("ent", ent);
        return ok(data);
    }

    private static JsonObject bookInfo(ApiServer server, JsonObject book) {
        JsonObject info = new JsonObject();
        info.addProperty("bookid", num(book, "bookid"));
        info.addProperty("title", str(book, "title"));
        info.addProperty("level", num(book, "level"));
        info.addProperty("screen", num(book, "screen"));
        info.addProperty("pagecount", book.getAsJsonArray("pages").size());
        info.addProperty("score", num(book, "score"));
        // 1: a book with text, which the pages show under their pictures
        info.addProperty("version", num(book, "version"));
        JsonObject cover = new JsonObject();
        cover.addProperty("tiny", own(server, str(book, "cover")));
        cover.addProperty("origin", own(server, str(book, "cover")));
        info.add("cover", cover);
        return info;
    }

    private static JsonObject product(JsonObject book) {
        JsonObject product = new JsonObject();
        product.addProperty("productid", num(book, "productid"));
        product.addProperty("bookid", num(book, "bookid"));
        product.addProperty("uid", num(book, "authorid"));
        product.addProperty("producttype", 1);
        product.addProperty("state", 2);
        return product;
    }

    private static JsonArray books(JsonObject held) {
        return held.has("books") ? held.getAsJsonArray("books") : new JsonArray();
    }

    private static String own(ApiServer server, String url) {
        return url.startsWith("/files/") ? "https://" + server.host() + url : url;
    }

    private static void keep(JsonObject held, String key, JsonObject body) {
        if (!held.has(key)) {
            held.add(key, new JsonArray());
        }
        held.getAsJsonArray(key).add(body.deepCopy());
    }

    private static int count(JsonObject held, String key) {
        return held.has(key) ? held.getAsJsonArray(key).size() : 0;
    }

    private static JsonObject refuse(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", -1);
        o.addProperty("msg", msg);
        return o;
    }
}
