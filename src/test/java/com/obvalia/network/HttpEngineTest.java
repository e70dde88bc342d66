/*
 * Drives HttpEngine against a MockWebServer on a random loopback port, checking both the request
 * it sends and the Result it builds from the JSON reply. Each test enqueues its reply before
 * calling the engine, because MockWebServer answers in enqueue order. takeRequest then returns
 * what the engine sent. setUp points the shared instance's base URL at the new port before every
 * test.
 */
package com.obvalia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
    private MockWebServer server;
    private HttpEngine engine;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, which getPort reads back for the base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        engine = HttpEngine.getInstance(RuntimeEnvironment.getApplication());
        // The base URL ends in a slash and request paths start with one. The "/course/info?" path
        // check in the first test shows the two are joined without a double slash.
        engine.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getJoinsBaseUrlAndParsesData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{\"name\":\"lesson\"}}"));

        // A reply with ret 1 yields success, and its "data" object becomes result.data.
        HttpEngine.Result result = engine.get("/course/info", true, null);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The query string follows the path, and each request carries a pfl-trace-id header.
        assertTrue(request.getPath().startsWith("/course/info?"));
        assertNotNull(request.getHeader("pfl-trace-id"));
        assertTrue(result.success);
        assertEquals("lesson", result.data.getString("name"));

        // a stored cookie piece that OkHttp cannot parse is left out of the request
        android.webkit.CookieManager.getInstance().setCookie("127.0.0.1", "flag");
        // This second reply answers the second get, made after the unparsable "flag" cookie was
        // stored for the server's host. Success shows the request is still sent.
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{}}"));
        assertTrue(engine.get("/course/info", true, null).success);
    }

    @Test
    public void postSendsJsonBodyWithSign() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{\"id\":7}}"));
        JSONObject body = new JSONObject().put("course", 42);

        HttpEngine.Result result = engine.postSync("/course/save", body);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The sign is the first query parameter and v=1 the last. The JSON body carries the posted
        // fields unchanged.
        assertTrue(request.getPath().startsWith("/course/save?sign="));
        assertTrue(request.getPath().endsWith("&v=1"));
        assertEquals(42, new JSONObject(request.getBody().readUtf8()).getInt("course"));
        assertTrue(result.success);
        assertEquals(7, result.data.getInt("id"));
    }

    @Test
    public void serverRetMinus11AsksForReauth() throws Exception {
        // A ret of -11 is a server-side failure even though the HTTP status is the default 200.
        server.enqueue(new MockResponse().setBody("{\"ret\":-11,\"msg\":\"expired\"}"));

        HttpEngine.Result result = engine.postSync("/course/save", new JSONObject());

        assertFalse(result.success);
        // The same -11 shows up as errorCode and as getRetryCode, the value callers read to decide
        // on reauthorization.
        assertEquals(HttpEngine.Result.ErrorCate.kErrorCateServerRet, result.errorCate);
        assertEquals(-11, result.errorCode);
        assertEquals(-11, result.getRetryCode());
    }
}
