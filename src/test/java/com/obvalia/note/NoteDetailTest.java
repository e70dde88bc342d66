package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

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
 * The note detail (/note/activity/detail, ARouter$$Group$$note): from the signed-in start, the
 * customer page's notes tab lists the parent's published note; a tap on it (UserNoteAdapter) opens
 * the detail, which fetches the note (/ugc/note/detail) and its replies (/ugc/note/reply/get) and
 * shows both. A phone screen (w400dp-h1000dp): the comment bar and the note header leave no room
 * for a reply row on Robolectric's default 470 px screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class NoteDetailTest {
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
    public void aPublishedNoteOpensItsDetail() {
        NoteDetailActivity detail = NoteDetailScreen.openDetail(host);
        host.waitUntil(30000, () -> NoteDetailScreen.shows(detail, "apple, banana, cherry") && NoteDetailScreen.shows(detail, "Lovely words, well done!"));
        assertTrue(NoteDetailScreen.shows(detail, NoteDetailScreen.TITLE));
        assertTrue(NoteDetailScreen.shows(detail, "apple, banana, cherry"));
        assertTrue(NoteDetailScreen.shows(detail, "Lovely words, well done!"));
        assertEquals(9000001L, server.lastPosted("/ugc/note/detail").get("lid").getAsLong());
        assertEquals(9000001L, server.lastPosted("/ugc/note/reply/get").get("lid").getAsLong());
    }
}
