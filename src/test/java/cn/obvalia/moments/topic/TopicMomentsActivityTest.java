/*
 * Opens the topic list through its route, passing a label id and label text as string extras, then
 * checks the shown moment, the shown title and the request sent. Each test gets a fresh API server
 * and a signed-in host from setUp, and tearDown stops that server.
 */
package cn.obvalia.moments.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * A topic's moments (/moments/topicList, TopicMomentsActivity, as a moment's topic tag opens it),
 * signed in from the start: the list asks the server for the topic's moments and shows them under
 * the topic's name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TopicMomentsActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTopicListsItsMoments() {
        // Both extras are strings, and labelId "7" must reach the server as the number 7 in the
        // request's activity field, which the last assertion checks.
        ARouter.getInstance().build("/moments/topicList").withString("labelId", "7")
                .withString("labelText", "Picture books").navigation(host.topActivity());
        // Waits up to 10000 ms for the started screen before reading its views.
        TopicMomentsActivity screen = host.waitFor(TopicMomentsActivity.class, 10000);
        String moment = "Leo read his first picture book aloud today!";
        // The moment's text shows only after the server answers, so the test polls for it up to
        // 15000 ms before asserting.
        host.waitUntil(15000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));
        assertTrue(StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));
        // "Picture books" is the labelText extra passed above, so this checks that the passed name
        // is displayed.
        assertTrue(StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Picture books"));
        // The request body's activity field must be 7, the numeric form of the labelId string "7".
        assertEquals(7L, server.lastPosted("/kidapi/ugc/live/recomm/honor/list").get("activity").getAsLong());
    }
}
