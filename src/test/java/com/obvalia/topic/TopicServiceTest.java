/*
 * Starts the topic service through its ARouter provider with a topic id, as a caller outside the
 * topic pages would, and waits for the topic page. It checks that the page was fetched for that
 * id. It then taps the page's call bar and waits for the teacher list, which must show only the
 * teachers the server's default seed links to that topic. The server and a signed-in app are set
 * up fresh for each test and the server is stopped after it.
 */
package com.obvalia.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.obvalia.topic.view.teacher_list.TopicTeacherListActivity;
import cn.obvalia.topic.view.topic_detail.TopicDetailActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.service.RendaVelProvider;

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
 * The topic service (/topic/service/data), started as the notice screen starts it for a topic's
 * comment, fetches the topic and opens its page; the page's call bar opens the topic's teachers
 * (/topic/topic/teacherlist), which lists that topic's teachers. Phone screen, as TopicPagesTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TopicServiceTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // Default seed, with no extra data.
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Matches substrings of every text shown in the screen's window, so a label inside a longer
    // line still counts.
    private static boolean shows(android.app.Activity screen, String text) {
        for (String shown : StartHost.shownTexts(screen.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTopicServiceOpensATopicWhoseCallBarListsItsTeachers() {
        // The service reads the topic id from the bundle under "topicId", as a long.
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", 402L);
        ((RendaVelProvider) ARouter.getInstance().build("/topic/service/data").navigation())
                .startService(host.topActivity(), bundle);
        TopicDetailActivity detail = host.waitFor(TopicDetailActivity.class, 30000);
        assertEquals(402L, server.lastPosted("/topic/gettopicinfo").get("topicid").getAsLong());

        // vgCall is the call bar of the topic page; clicking it opens the teacher list.
        detail.findViewById(com.obvalia.topic.R.id.vgCall).performClick();
        TopicTeacherListActivity teachers = host.waitFor(TopicTeacherListActivity.class, 30000);
        // Polled because the teacher list is filled only after its request returns.
        host.waitUntil(30000, () -> shows(teachers, "Teacher Amy"));
        assertTrue(shows(teachers, "Teacher Amy"));
        // Ben teaches the other topic only
        assertFalse(shows(teachers, "Teacher Ben"));
        // The teacher list request carried the same topic id as the page it was opened from.
        assertEquals(402L, server.lastPosted("/topic/gettopicteacherlist").get("topicid").getAsLong());
    }
}
