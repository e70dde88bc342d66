/*
 * Runs PushService against PushServer, a push socket server inside the test process. A local HTTP
 * server routes the service there, handing out install id iid-9 and PushServer's route JSON. Two
 * local broadcast receivers collect pushed messages and the client ids sent on each join. await
 * idles the main looper until a list reaches the wanted size. One test holds a message before the
 * service starts and checks it arrives once, even after a dropped connection is joined again. The
 * other drops a connection that carried no message and times the wait before the rejoin.
 */
package cn.weldalor.push.service;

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

import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.storage.AppStoragePaths;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.pushserver.PushServer;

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

/**
 * The push service, routed by the app's server to the push server stand-in, joins it, takes the
 * messages it holds, and after a lost connection joins again as the thread's retry policy says.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceReconnectTest {

    private final MockWebServer http = new MockWebServer();
    private final PushServer pushServer = new PushServer();
    private ServiceController<PushService> service;
    /**
     * Both lists are filled by the receivers while the looper idles and are read by the tests'
     * conditions.
     */
    private final List<Intent> pushed = new CopyOnWriteArrayList<>();
    private final List<String> clientIds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        AppStoragePaths.initPaths(app, true);
        pushServer.start();
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        // the app's server address setting, pointed at this machine
        HttpEngine.getInstance(app).setBaseUrl(http.url("/").toString());
        final String route = pushServer.routeJson(30);
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.startsWith("/route/installid/")) {
                    return new MockResponse().setBody("{\"installid\":\"iid-9\"}");
                }
                if (path.equals("/route/route")) {
                    return new MockResponse().setBody(route);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        TKLog.init(app, http.url("/").toString(),
                new AppConfig(0L, 0, 0, 12, "test", app.getCacheDir().getPath() + "/"),
                new DeviceConfig("device-1", "device-1", "", "wifi", ""));
        PushManager.init(app, "12", "1.0", http.url("/route/route").toString(), http.url("/").toString());
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushed.add(intent);
            }
        }, new IntentFilter(PushManager.getPushAction()));
        // A client id arrives on each join, so the tests use the size of this list as the count of
        // joins.
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clientIds.add(intent.getStringExtra("client_id"));
            }
        }, new IntentFilter(PushManager.getClientIdAction()));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        pushServer.stop();
        http.shutdown();
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper (local broadcasts) until the condition holds or the time is up. */
    private static boolean await(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void joinsTheServerAndTakesAHeldMessageOnce() throws Exception {
        // The message is queued before the service exists, so it reaches the app only after the
        // client joins.
        long msgId = pushServer.send(2, "{\"type\":5}".getBytes(StandardCharsets.UTF_8));

        service = Robolectric.buildService(PushService.class).create();

        assertTrue("no push broadcast", await(() -> !pushed.isEmpty(), 30000));
        assertEquals(msgId, pushed.get(0).getLongExtra("msg_id", 0));
        assertEquals(2, pushed.get(0).getIntExtra("dt", 0));
        assertEquals("{\"type\":5}", new String(pushed.get(0).getByteArrayExtra("data"), StandardCharsets.UTF_8));
        // The acknowledgement must reach the server within five seconds of the broadcast being
        // seen.
        assertTrue(pushServer.awaitAck(msgId, 5000));
        assertEquals("iid-9", pushServer.getClients().get(0).installId);
        // The id the app is told matches the one the server assigned to the first client.
        assertEquals(pushServer.getClients().get(0).clientId, clientIds.get(0));

        // a message resets the retry count: the lost connection is joined again at once, and the
        // acknowledged message is not delivered twice
        pushServer.dropClients();
        // The 1500 ms limit is shorter than the two-second backoff in the other test, so passing
        // it shows the rejoin came without that wait.
        assertTrue(await(() -> clientIds.size() == 2, 1500));
        assertEquals(2, pushServer.getConnectionCount());
        // There is still one broadcast: the message acknowledged on the first connection is not
        // sent again on the second.
        assertEquals(1, pushed.size());
    }

    @Test
    public void lostConnectionWithoutTrafficIsRetriedAfterTheBackoff() throws Exception {
        service = Robolectric.buildService(PushService.class).create();
        // The first join has to finish before the drop, or the measured wait would include the
        // first connection.
        assertTrue("not joined", await(() -> clientIds.size() == 1, 30000));

        long lost = System.currentTimeMillis();
        pushServer.dropClients();
        assertTrue("not joined again", await(() -> clientIds.size() == 2, 10000));
        // The wait is measured from just before the drop until the second client id is seen, so it
        // covers the backoff plus the rejoin itself.
        long waited = System.currentTimeMillis() - lost;

        // one failed round: the thread sleeps 2^1 seconds before it connects again
        assertTrue("retried after " + waited + " ms", waited >= 2000);
        // Exactly two connections means the retry connected only once within the window.
        assertEquals(2, pushServer.getConnectionCount());
    }
}
