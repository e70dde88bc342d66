// Stand-in for the web part of the app's servers, which can't be had: it serves the web pages and
// the offline packages (zip files) that it holds in its folder (the seed's "web.dir",
// stubs/apiserver/web), and answers the offline package list (/base/app/h5/package/list) with the
// packages and projects that the server state holds under "web", each with the checksum it was
// published with. ApiServer hands it each request first.
package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class WebApi {
    private WebApi() {
    }

    /** Answers a request for a web file or the package list; false when the request is not one. */
    public static boolean handle(ApiServer server, HttpExchange ex, String path, JsonObject state) throws IOException {
        JsonObject web;
        synchronized (server) {
            web = state.has("web") ? state.getAsJsonObject("web").deepCopy() : null;
        }
        if (web == null) {
            return false;
        }
        if (path.startsWith("/web/")) {
            File dir = new File(web.get("dir").getAsString()).getCanonicalFile();
            File file = new File(dir, path.substring("/web/".length())).getCanonicalFile();
            if (!file.getPath().startsWith(dir.getPath() + File.separator) || !file.isFile()) {
                send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
            return true;
        }
        if (path.equals("/klian/base/app/h5/package/list")) {
            JsonArray items = new JsonArray();
            for (JsonElement e : web.getAsJsonArray("packages")) {
                JsonObject held = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String key : new String[]{"projectid", "name", "latestversion", "upgradetype"}) {
                    item.add(key, held.get(key));
                }
                item.addProperty("fullurl", "https://" + server.host() + "/web/" + held.get("file").getAsString());
                item.add("fullmd5", held.get("md5"));
                item.addProperty("incrementalurl", "");
                item.addProperty("incrementalmd5", "");
                items.add(item);
            }
            JsonObject ent = new JsonObject();
            ent.add("items", items);
            JsonObject ext = new JsonObject();
            ext.add("projectinfos", web.getAsJsonArray("projects"));
            JsonObject data = new JsonObject();
            data.add("ent", ent);
            data.add("ext", ext);
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 1);
            reply.add("data", data);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println("stand-in API: /base/app/h5/package/list -> " + items.size() + " package(s)");
            return true;
        }
        return false;
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".js")) {
            return "application/javascript";
        }
        return name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
