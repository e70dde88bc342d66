package com.obvalia.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.topic.view.topic_list.TopicListActivity;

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
 * The topic list (the open route "/topic/list", which OpenRouteMapping maps to /topic/topic/list), signed in
 * from the start: it asks the server for the first page of topics and shows each with its member count.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TopicPagesTest {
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

    private static boolean shows(android.app.Activity screen, String text) {
        for (String shown : StartHost.shownTexts(screen.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTopicListShowsTheServersTopics() {
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/topic/list", new Param());
        TopicListActivity list = host.waitFor(TopicListActivity.class, 10000);
        host.waitUntil(30000, () -> shows(list, "Animals") && shows(list, "Travel"));
        assertTrue(shows(list, "Animals"));
        assertTrue(shows(list, "Travel"));
        assertTrue(shows(list, "12 members"));
        assertEquals(0L, server.lastPosted("/topic/gettopiclist").get("offset").getAsLong());
    }
}
