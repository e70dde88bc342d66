/*
 * Seeds the local API server with one notice before the app starts signed in, then follows it
 * through the app. The test waits until the notice manager holds a message, opens the notice
 * screen by its route and polls its Compose texts for the notice text. It then clicks that text
 * and waits for the topic page, checking that the topic fetch asked for the topic named in the
 * notice.
 */
package com.obvalia.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.obvalia.topic.view.topic_detail.TopicDetailActivity;
import cn.weldalor.im.comment.NoticeMessageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.rendavel.chat.notice.NoticeMessageComposeActivity;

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
 * A topic comment's notice (a general comment of the topic kind on topic 402, which this test's server holds for the
 * user) is listed on the notice screen (/message/activity/notice); its tap asks the topic service, which fetches the
 * topic and opens its page. The screen is started by its route as part chat's notice test starts it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TopicNoticeTest {
    // Used twice: put into the seeded notice's content, then looked up and clicked on screen, so
    // the two cannot drift apart.
    private static final String NOTICE = "Anna Lee commented on Travel";
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // The lambda edits the server's seed before it starts, appending this message to the chat
        // section's message array.
        server = StartTestSupport.startServer(seed -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("msgid", 5003);
            notice.addProperty("ctype", 10001);
            notice.addProperty("mtype", 10011);
            // The sender appears as both peer and uid.
            notice.addProperty("peer_id", 2000001);
            notice.addProperty("uid", 2000001);
            notice.addProperty("ct", 1765500200);
            // content is itself a JSON string; its bussid 402 is the topic id the final assertion
            // expects in the fetch.
            notice.addProperty("content", "{\"content\":\"" + NOTICE + "\",\"commenttype\":2,\"bussid\":402}");
            seed.getAsJsonObject("chat").getAsJsonArray("msgs").add(notice);
        });
        host = new StartHost();
        // startSignedIn reports whether sign-in finished; a false here stops the test before any
        // screen is opened.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTopicCommentsNoticeOpensTheTopic() throws Exception {
        // Opening the screen only after the manager holds a message ties the wait to the notice
        // arriving, not to screen timing.
        host.waitUntil(60000, () -> NoticeMessageManager.getInstance().getLatestMessage() != null);
        ARouter.getInstance().build("/message/activity/notice").navigation(host.topActivity());
        NoticeMessageComposeActivity screen = host.waitFor(NoticeMessageComposeActivity.class, 10000);
        host.waitUntil(60000, () -> ScreenUser.Companion.composeTexts(screen).contains(NOTICE));
        // Passing the shown texts as the message puts them in the failure report if the notice
        // never appeared.
        assertTrue(ScreenUser.Companion.composeTexts(screen).toString(), ScreenUser.Companion.composeTexts(screen).contains(NOTICE));

        new ScreenUser(host).click(screen, NOTICE);
        host.waitFor(TopicDetailActivity.class, 30000);
        // lastPosted gives the JSON body of the latest request to that path, so 402 proves the tap
        // fetched the notice's topic.
        assertEquals(402L, server.lastPosted("/topic/gettopicinfo").get("topicid").getAsLong());
    }
}
