/*
 * Seeds the test server with one comment notice for note 9000001, signs in, and opens the notice
 * screen once the notice has synced. It finds the notice by its text on the Compose screen and
 * taps it. It then checks that the note detail opens and fetches the lid carried in the notice.
 * The same NOTICE string links the seeded data, the on-screen search and the click.
 */
package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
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
 * A note comment's notice (type 10003 on the parent's note 9000001, which this test's server holds for the user) is
 * listed on the notice screen (/message/activity/notice); its tap (NoticeMessageComposeActivity.kt:245-250) opens
 * the note detail (/note/activity/detail), which fetches that note. Started as TopicNoticeTest starts the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class NoteNoticeTest {
    // Written into the seeded notice and searched for on the screen, so both stay in step through
    // this one constant.
    private static final String NOTICE = "Teacher Amy replied to your note";
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // The callback edits the server's seed JSON before the server starts, so the notice is
        // already there for the app's first sync.
        server = StartTestSupport.startServer(seed -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("msgid", 5004);
            notice.addProperty("ctype", 10001);
            // 10003 is the notice type the class comment names; the other numbers are carried as
            // given.
            notice.addProperty("mtype", 10003);
            notice.addProperty("peer_id", 2000001);
            notice.addProperty("uid", 2000001);
            notice.addProperty("ct", 1765710000);
            // The content field is itself a JSON string: the text shown and the lid 9000001 that
            // the tap opens.
            notice.addProperty("content", "{\"content\":\"" + NOTICE + "\",\"lid\":9000001}");
            // Appended to the seed's chat msgs array, next to whatever messages the seed already
            // holds.
            seed.getAsJsonObject("chat").getAsJsonArray("msgs").add(notice);
        });
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNoteCommentsNoticeOpensTheNote() throws Exception {
        // Waits for the notice sync to have a latest message, so the screen has data to list when
        // it opens.
        host.waitUntil(60000, () -> NoticeMessageManager.getInstance().getLatestMessage() != null);
        // Navigates from the current top activity, as the route needs a context to start from.
        ARouter.getInstance().build("/message/activity/notice").navigation(host.topActivity());
        NoticeMessageComposeActivity screen = host.waitFor(NoticeMessageComposeActivity.class, 10000);
        // The notice screen is read through composeTexts, the texts ScreenUser collects from the
        // Compose screen, rather than through views.
        host.waitUntil(60000, () -> ScreenUser.Companion.composeTexts(screen).contains(NOTICE));
        // The message lists every text the screen showed, to help when the notice is missing.
        assertTrue(ScreenUser.Companion.composeTexts(screen).toString(), ScreenUser.Companion.composeTexts(screen).contains(NOTICE));

        new ScreenUser(host).click(screen, NOTICE);
        NoteDetailActivity detail = host.waitFor(NoteDetailActivity.class, 30000);
        host.waitUntil(30000, () -> NoteDetailScreen.shows(detail, NoteDetailScreen.TITLE));
        // The lid the detail posts must match the one inside the notice's content, which shows the
        // tap passed it through.
        assertEquals(9000001L, server.lastPosted("/ugc/note/detail").get("lid").getAsLong());
        assertTrue(NoteDetailScreen.shows(detail, NoteDetailScreen.TITLE));
    }
}
