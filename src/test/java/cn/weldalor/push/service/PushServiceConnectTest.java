/*
 * Runs PushService under Robolectric against a local HTTP server and a raw server socket on
 * loopback. setUp points the app's base URL at the HTTP server. That server's dispatcher answers
 * the install id request, then the route request with a route naming the socket's port. setUp also
 * initializes the log pipeline and PushManager. The test's server thread accepts the service's
 * connection, reads its SYN, answers with SYNACK and one business message, and reads the ACK.
 * Meanwhile the test thread idles the main looper until the local broadcast for that message
 * arrives.
 */
package cn.weldalor.push.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.weldalor.push.client.PushManager;

import com.google.protobuf.ByteString;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jalsalix.Push;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The push service gets an install id and a route from the server, connects to the push socket
 * the route names, says SYN, and hands a pushed message to the app as a local broadcast.
 */
@RunWith(RobolectricTestRunner.class)
// The start initializes the process-wide log pipeline (TKLog); a sandbox of its own keeps that
// state away from the other test classes.
@Config(instrumentedPackages = {"cn.weldalor.push"})
public class PushServiceConnectTest {

    private final MockWebServer http = new MockWebServer();
    // The socket listens on loopback with a backlog of 1 and port 0, so the system picks a free
    // port, which the route JSON then carries.
    private ServerSocket pushSocket;
    private ServiceController<PushService> service;
    // The dispatcher runs on the HTTP server's own threads while the test thread reads this list,
    // hence the copy-on-write list.
    private final java.util.List<RecordedRequest> routeRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        AppStoragePaths.initPaths(app, true);
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        pushSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // the app's server address setting, pointed at this machine
        HttpEngine.getInstance(app).setBaseUrl(http.url("/").toString());
        // Every route value is a JSON string, the port included, and the port is taken from the
        // socket actually bound.
        final String route = "{\"heart\":\"30\",\"ip\":\"127.0.0.1\",\"port\":\""
                + pushSocket.getLocalPort() + "\",\"connect\":\"bare\"}";
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.startsWith("/route/installid/")) {
                    routeRequests.add(request);
                    return new MockResponse().setBody("{\"installid\":\"iid-7\"}");
                }
                if (path.equals("/route/route")) {
                    routeRequests.add(request);
                    return new MockResponse().setBody(route);
                }
                // Other paths get 404 and are not recorded, so the count checked at the end covers
                // only the two route calls.
                return new MockResponse().setResponseCode(404);
            }
        });
        // what the app's start does before the push service runs: the log pipeline
        TKLog.init(app, http.url("/").toString(),
                new AppConfig(0L, 0, 0, 12, "test", app.getCacheDir().getPath() + "/"),
                new DeviceConfig("device-1", "device-1", "", "wifi", ""));
        // The app id passed here, "12", is the one the SYN is expected to carry.
        PushManager.init(app, "12", "1.0", http.url("/route/route").toString(), http.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // service stays null when a test fails before creating it.
        if (service != null) {
            service.destroy();
        }
        pushSocket.close();
        http.shutdown();
    }

    private static byte[] frame(Push.Talk talk) {
        byte[] data = talk.toByteArray();
        return Util.concat(Util.concat(Util.encodeLength(data.length), data), new byte[]{0});
    }

    /** Reads one frame: varint length, payload, zero byte. */
    private static Push.Talk readTalk(InputStream in) throws IOException {
        // Decodes a little-endian base-128 varint. Each byte adds its low seven bits at the next
        // shift, and a clear high bit ends the length, so the bytes 0xAC 0x02 give 0x2C + (2 << 7)
        // = 300. A stream end at any point throws, which ends the server thread through its catch.
        int length = 0;
        for (int shift = 0; ; shift += 7) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            length |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        while (payload.size() < length) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            payload.write(b);
        }
        // The byte after the payload must be the zero byte the framing puts there.
        assertEquals(0, in.read());
        return Push.Talk.parseFrom(payload.toByteArray());
    }

    @Test
    public void connectsAndDeliversAPushedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> pushed = new AtomicReference<>();
        // The receiver is registered before the service starts, so the broadcast cannot be sent
        // before anyone listens.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushed.set(intent);
            }
        }, new IntentFilter(PushManager.getPushAction()));

        AtomicReference<Push.Talk> syn = new AtomicReference<>();
        AtomicReference<Push.Talk> ack = new AtomicReference<>();
        Thread server = new Thread(() -> {
            try (Socket client = pushSocket.accept()) {
                // A twenty-second read timeout makes a silent client throw instead of blocking the
                // thread forever; the join below waits only five seconds for it.
                client.setSoTimeout(20000);
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                syn.set(readTalk(in));
                // SYNACK goes first and the business message follows in the same flush, so both
                // may reach the service in a single read.
                out.write(frame(Push.Talk.newBuilder().setType(Push.Talk.ProType.SYNACK).build()));
                out.write(frame(Push.Talk.newBuilder().setType(Push.Talk.ProType.BUSSINESS)
                        .setMsgId(77L).setDataType(2)
                        .setBussData(ByteString.copyFromUtf8("{\"type\":5}")).build()));
                out.flush();
                ack.set(readTalk(in));
            } catch (IOException ignored) {
            }
        });
        server.start();

        // create() starts the service; the HTTP requests and the socket connection it makes are
        // what the assertions below check.
        service = Robolectric.buildService(PushService.class).create();

        long end = System.currentTimeMillis() + 30000;
        // Local broadcasts are handled on the main looper, which runs only when idled here, so the
        // loop idles it every 50 ms for up to 30 seconds.
        while (pushed.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Waiting for the server thread lets it record the ACK before that ACK is checked.
        server.join(5000);

        assertEquals(Push.Talk.ProType.SYN, syn.get().getType());
        assertEquals("iid-7", syn.get().getInstallIdBytes().toStringUtf8());
        assertEquals("12", syn.get().getAppIdBytes().toStringUtf8());
        assertNotNull("no push broadcast", pushed.get());
        assertEquals(77L, pushed.get().getLongExtra("msg_id", 0));
        assertEquals(2, pushed.get().getIntExtra("dt", 0));
        assertArrayEquals("{\"type\":5}".getBytes(StandardCharsets.UTF_8),
                pushed.get().getByteArrayExtra("data"));
        assertEquals(Push.Talk.ProType.ACK, ack.get().getType());
        assertEquals(77L, ack.get().getMsgId());
        // Exactly two requests arrive in order: the install id first, then the route, which
        // carries that id as its installid query parameter.
        assertEquals(2, routeRequests.size());
        assertTrue(routeRequests.get(0).getPath().startsWith("/route/installid/"));
        RecordedRequest route = routeRequests.get(1);
        assertEquals("/route/route", route.getRequestUrl().encodedPath());
        assertEquals("iid-7", route.getRequestUrl().queryParameter("installid"));
    }
}
