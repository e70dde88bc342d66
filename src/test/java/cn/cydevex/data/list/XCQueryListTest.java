/*
 * Drives XCQueryList against a local mock server. The tests cover a refresh, then a load-more that
 * must send the offset the first page returned and skip a duplicate, then a refresh racing a
 * load-more, and finally a server error. Each test waits for the finish listener while idling the
 * Robolectric main looper, where the list's answers arrive.
 */
package cn.cydevex.data.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvalia.network.HttpEngine;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A paged list read from the server: refresh, then load-more with the offset the server gave. */
@RunWith(RobolectricTestRunner.class)
public class XCQueryListTest {
    private MockWebServer server;
    private HttpEngine engine;

    /** A list of names, as the app's list screens subclass XCQueryList. */
    private class NameList extends XCQueryList<String> {
        @Override
        protected void putRequestParams(JSONObject params) {
        }

        @Override
        protected boolean isDuplicate(String item) {
            // Drops an item already in the list, so the repeated bob on the second page is not
            // added.
            return items.contains(item);
        }

        @Override
        protected String parseItem(JSONObject jsonObject) {
            // An item without a name yields null.
            return jsonObject.optString("name", null);
        }

        @Override
        protected HttpEngine getHttpEngine() {
            return engine;
        }

        @Override
        protected String getUrl() {
            return "/friends/list";
        }

        @Override
        protected void onRequestError(String error) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, and the engine's base URL then points at that
        // port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        engine = HttpEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void waitFor(List<?> finished, int count) throws InterruptedException {
        // Polls for up to ten seconds, draining the main looper each round. On timeout it returns
        // without failing and leaves the asserts to catch the problem.
        long deadline = System.currentTimeMillis() + 10000;
        while (finished.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void refreshThenLoadMoreAppendsNewItemsFromTheGivenOffset() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"ret\":1,\"data\":{\"offset\":2,\"more\":1,\"items\":[{\"name\":\"ann\"},{\"name\":\"bob\"}]}}"));
        // The second page nests its fields under ent, names the array list and gives more as
        // false; the asserts show that both shapes are read.
        server.enqueue(new MockResponse().setBody(
                "{\"ret\":1,\"data\":{\"ent\":{\"offset\":3,\"more\":false,\"list\":[{\"name\":\"bob\"},{\"name\":\"cy\"}]}}}"));
        NameList list = new NameList();
        List<String> finished = new ArrayList<>();
        list.addQueryFinishListener((success, isRefresh, error) -> finished.add(success + "/" + isRefresh));

        list.refresh();
        waitFor(finished, 1);
        assertEquals(2, list.getCount());
        assertTrue(list.hasMore());

        list.loadMore();
        waitFor(finished, 2);

        assertEquals(List.of("true/true", "true/false"), finished);
        // The count is two from the first page plus cy, because bob is skipped as a duplicate.
        assertEquals(3, list.getCount());
        assertEquals("cy", list.getItem(2));
        assertFalse(list.hasMore());
        // Requests come back in arrival order: the refresh sent offset 0, and the load-more sent
        // the 2 the server returned.
        assertEquals(0, new JSONObject(server.takeRequest().getBody().readUtf8()).getLong("offset"));
        assertEquals(2, new JSONObject(server.takeRequest().getBody().readUtf8()).getLong("offset"));

        // a load-more asked for while a refresh is pending leaves the refresh running
        String page = "{\"ret\":1,\"data\":{\"offset\":1,\"items\":[{\"name\":\"dee\"}]}}";
        server.enqueue(new MockResponse().setBody(page));
        // Two copies are queued in case the load-more also sends a request.
        server.enqueue(new MockResponse().setBody(page));
        list.refresh();
        list.loadMore();
        waitFor(finished, 3);
        assertEquals("true/true", finished.get(2));
        // The refresh replaced the three earlier items with dee.
        assertEquals(1, list.getCount());
    }

    @Test
    public void serverErrorReachesTheListenersAndKeepsTheItems() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":-3,\"msg\":\"busy\"}"));
        NameList list = new NameList();
        List<String> finished = new ArrayList<>();
        list.addQueryFinishListener((success, isRefresh, error) -> finished.add(success + "/" + error));

        list.refresh();
        waitFor(finished, 1);

        assertEquals(1, finished.size());
        assertTrue(finished.get(0).startsWith("false/"));
        // The failed refresh added nothing to the empty list.
        assertEquals(0, list.getCount());
    }
}
