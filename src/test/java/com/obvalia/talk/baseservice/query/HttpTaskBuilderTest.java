/*
 * Runs HttpTaskBuilder under Robolectric against a local MockWebServer and checks both ends of
 * each request. setUp points the shared HttpEngine at the server's port and prepares the key-value
 * store and account before any request is built. Each test builds one request, then polls the main
 * looper until the listener has received the finished HttpTask. It then checks the parsed result
 * the listener got and what the server recorded. The second test's dispatcher refuses the token
 * once, to prove the builder asks again and the listener hears only the answer to that second try.
 */
package com.obvalia.talk.baseservice.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvalia.account.Account;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.datastore.IDataStoreOwner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's requests: HttpTaskBuilder posts the params and hands the parsed answer to the listener. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskBuilderTest {
    /**
     * A new server per test, shut down in tearDown, so queued responses and recorded requests
     * never leak between tests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, which getPort reads back for the base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // HttpEngine is reached through getInstance, so its base URL must be reset in every setUp;
        // each new server has a different port.
        HttpEngine.getInstance(RuntimeEnvironment.getApplication())
                .setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        // the app's start sets up its key-value store and creates the account (signed out here)
        IDataStoreOwner.init(RuntimeEnvironment.getApplication());
        Account.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls for up to 10 seconds and returns without failing on timeout, so the size assertion
     * that follows reports the failure.
     */
    private static void waitFor(List<?> finished) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (finished.isEmpty() && System.currentTimeMillis() < deadline) {
            // Under Robolectric, work posted to the main looper runs only when it is idled, so
            // without this the listener could not fire.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postsTheParamsAndHandsTheAnswerToTheListener() throws Exception {
        // The listener's result.data is the "data" object here, as the ent lookup below shows.
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{\"ent\":{\"name\":\"Ann\"}}}"));
        List<HttpTask> finished = new ArrayList<>();

        new HttpTaskBuilder("/ugc/profile/get")
                .putParam("uid", 7)
                .setListener(finished::add)
                .build();
        waitFor(finished);

        assertEquals(1, finished.size());
        HttpEngine.Result result = finished.get(0).result;
        assertTrue(result.success);
        assertEquals("Ann", result.data.getJSONObject("ent").getString("name"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // startsWith rather than equals, so a query string appended to the path would still match.
        assertTrue(request.getPath(), request.getPath().startsWith("/ugc/profile/get"));
        // The params travel as a JSON body; the uid put as the number 7 reads back as 7.
        assertEquals(7, new JSONObject(request.getBody().readUtf8()).getInt("uid"));
    }

    @Test
    public void aRefusedSignatureIsRetriedOnceBeforeTheListenerHears() throws Exception {
        // Counts only the requests to the list path, so 2 means one refused try plus exactly one
        // retry.
        AtomicInteger asked = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every other path gets ret -1, so only the list path can produce the success
                // checked below.
                if (!request.getPath().startsWith("/ugc/moments/list")) {
                    return new MockResponse().setBody("{\"ret\":-1,\"msg\":\"no\"}");
                }
                // ret -11: the server refused the request's token; the second try is answered
                return new MockResponse().setBody(asked.incrementAndGet() == 1
                        ? "{\"ret\":-11,\"msg\":\"token\"}"
                        : "{\"ret\":1,\"data\":{\"ent\":{\"more\":false}}}");
            }
        });
        List<HttpTask> finished = new ArrayList<>();

        new HttpTaskBuilder("/ugc/moments/list").setListener(finished::add).build();
        waitFor(finished);
        // One more idle after the listener was heard drains anything still queued, so a second
        // listener call would show up in the size check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, finished.size());
        assertTrue(finished.get(0).result.success);
        assertEquals(2, asked.get());
    }
}
