// Stand-in for the upload part of the app's API server, which can't be had. The app's uploads are multipart forms (a
// "json" part with the call's parameters and a part for each file): read keeps each file under the server's files folder
// (served at /files/<name>) and hands on the parameters, with each file part's field naming the kept file. It answers:
// - /base/dispatch/upload/domain/get: the upload hosts (this server) and the upload strategy, in the form the app's
//   upload switcher reads;
// - /upload/oncepic: a chat picture (field "data"): kept under "uploads" in its state, answered in the picture message
//   form the app sends on ("origin" and "tiny", each with the kept file's url and md5; "tiny" with its width and height).
// ApiServer hands it the forms it reads and the calls that its own switch does not answer.
package standin.apiserver;

import static standin.apiserver.ApiServer.list;
import static standin.apiserver.ApiServer.ok;
import static standin.apiserver.ApiServer.okEnt;
import static standin.apiserver.ApiServer.section;
import static standin.apiserver.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class UploadApi {
    private static final Pattern FIELD = Pattern.compile("(?:^|[; ])(name|filename)=\"([^\"]*)\"");

    private UploadApi() {
    }

    /** Whether the request is a multipart form (an upload). */
    static boolean isForm(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("multipart/form-data") && type.contains("boundary=");
    }

    /** The form's "json" part, with each file part kept in {@code dir} and named under its field. */
    static JsonObject read(HttpExchange ex, byte[] bytes, File dir) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        JsonObject body = new JsonObject();
        int at = indexOf(bytes, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(bytes, delimiter, start);
            if (next < 0) {
                break;
            }
            String part = new String(bytes, start, next - start, StandardCharsets.ISO_8859_1);
            int headEnd = part.indexOf("\r\n\r\n");
            String name = null;
            String fileName = null;
            Matcher m = FIELD.matcher(part.substring(0, headEnd));
            while (m.find()) {
                if (m.group(1).equals("name")) {
                    name = m.group(2);
                } else {
                    fileName = m.group(2);
                }
            }
            byte[] content = Arrays.copyOfRange(bytes, start + headEnd + 4, next - 2);
            if (fileName != null) {
                dir.mkdirs();
                File kept = File.createTempFile("upload-", part.contains("image/jpeg") ? ".jpg" : "", dir);
                Files.write(kept.toPath(), content);
                body.addProperty(name, kept.getName());
            } else if ("json".equals(name)) {
                JsonObject json = JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
            }
            at = next;
        }
        return body;
    }

    /** Answers one upload call from what {@code state} holds; null when {@code api} is not one. */
    static JsonObject answer(ApiServer server, JsonObject state, String api, JsonObject body) {
        switch (api) {
            case "/base/dispatch/upload/domain/get": {
                JsonObject ent = new JsonObject();
                JsonArray hosts = new JsonArray();
                hosts.add(server.host());
                ent.add("items", hosts);
                JsonObject strategy = new JsonObject();
                strategy.addProperty("uploadtimeout", 15);
                strategy.addProperty("trycount", hosts.size());
                JsonObject config = new JsonObject();
                config.addProperty("strategytype", 1);
                config.addProperty("strategycontent", strategy.toString());
                ent.add("config", config);
                return okEnt(ent);
            }
            case "/upload/oncepic": {
                File file = new File(server.filesDir(), str(body, "data"));
                if (str(body, "data").isEmpty() || !file.isFile()) {
                    return ApiServer.error(-1, "no picture");
                }
                JsonObject upload = new JsonObject();
                upload.addProperty("file", file.getName());
                upload.addProperty("busstype", str(body, "busstype"));
                upload.addProperty("ct", ApiServer.now());
                list(section(state, "upload"), "uploads").add(upload);
                String url = "https://" + server.host() + "/files/" + file.getName();
                String md5;
                BufferedImage image;
                try {
                    md5 = ApiServer.md5Hex(Files.readAllBytes(file.toPath()));
                    image = ImageIO.read(file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                JsonObject origin = new JsonObject();
                origin.addProperty("url", url);
                origin.addProperty("md5", md5);
                JsonObject tiny = origin.deepCopy();
                tiny.addProperty("w", image == null ? 0 : image.getWidth());
                tiny.addProperty("h", image == null ? 0 : image.getHeight());
                JsonObject data = new JsonObject();
                data.add("origin", origin);
                data.add("tiny", tiny);
                return ok(data);
            }
            default:
                return null;
        }
    }

    private static int indexOf(byte[] bytes, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= bytes.length - what.length; i++) {
            int j = 0;
            while (j < what.length && bytes[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }
}
