package cn.obvalia.talk_junior;

import cn.obvalia.talk_junior.host.StartHost;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.apiserver.ApiServer;

/** A stand-in server inside the test, seeded as the start command's, and the app pointed at it. */
public final class StartTestSupport {
    private StartTestSupport() {
    }

    public static ApiServer startServer() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        ApiServer server = new ApiServer(dir);
        server.seedFrom(new File("stubs/apiserver/seed.json"));
        server.start(0);
        StartHost.pointServerAt(server.host(), server.trustStoreFile(), ApiServer.TRUSTSTORE_PASSWORD);
        RuntimeEnvironment.getApplication();
        return server;
    }

}
