package cn.obvalia.talk_junior;

import cn.obvalia.talk_junior.host.StartHost;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import standin.apiserver.ApiServer;

/** A stand-in server inside the test, seeded as the start command's, and the app pointed at it. */
public final class StartTestSupport {
    private StartTestSupport() {
    }

    public static ApiServer startServer() throws Exception {
        return startServer(new File("stubs/apiserver/seed.json"));
    }

    /** As {@link #startServer()}, with the start command's seed changed first (a test's own data). */
    public static ApiServer startServer(Consumer<JsonObject> change) throws Exception {
        File start = new File("stubs/apiserver/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(start.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        change.accept(seed);
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return startServer(file);
    }

    private static ApiServer startServer(File seed) throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        ApiServer server = new ApiServer(dir);
        server.seedFrom(seed);
        server.start(0);
        StartHost.pointServerAt(server.host(), server.trustStoreFile(), ApiServer.TRUSTSTORE_PASSWORD);
        RuntimeEnvironment.getApplication();
        return server;
    }

}
