/*
 * Checks how many times RetryTask sends a request against a MockWebServer that answers in enqueue
 * order. Each task is built with a retry delay of 0. execute has finished its attempts when it
 * returns, so the server's request count right after shows how many were made.
 */
package com.obvalia.network.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.obvalia.network.HttpEngine;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryTaskTest {
    private MockWebServer server;
    private HttpEngine engine;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        engine = HttpEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * All tasks post an empty JSON body to the same path; only the retry limit varies.
     */
    private RetryTask task(int maxRetries) {
        return new RetryTask.Builder()
                .setUrl("/report/event")
                .setEngine(engine)
                .setBody(new JSONObject())
                .setMaxRetries(maxRetries)
                .setRetryDelay(0)
                .build();
    }

    @Test
    public void serverErrorIsRetriedUntilSuccess() {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{}}"));
        RetryTask task = task(3);

        task.execute();

        // One 500 and then a ret-1 reply give exactly two requests, with the second one's success
        // kept in task.result.
        assertEquals(2, server.getRequestCount());
        assertTrue(task.result.success);
    }

    @Test
    public void retriesStopWhenUsedUp() {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{}}"));
        // With a limit of 1, both attempts get a 503, so the third, successful reply is never
        // requested.
        RetryTask task = task(1);

        task.execute();

        // the first attempt and one retry
        assertEquals(2, server.getRequestCount());
        assertFalse(task.result.success);
        // The failed result keeps the last HTTP status, 503.
        assertEquals(503, task.result.statusCode);
        task.cancel();
    }
}
