package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.cydevex.ui.widget.XCEditSheet;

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
 * A reply on the note detail (/note/activity/detail, opened from the customer page's notes tab): the
 * comment bar sends it (/ugc/note/reply) and it shows; the note opened again lists it from the
 * server; a long press offers its writer the delete (/ugc/note/reply/del) and its row goes.
 * A phone screen (w400dp-h1000dp), as NoteDetailTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class NoteReplyTest {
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
    public void aReplyIsKeptAndItsWriterDeletesIt() {
        NoteDetailActivity detail = NoteDetailScreen.openDetail(host);
        host.waitUntil(30000, () -> NoteDetailScreen.shows(detail, "Lovely words, well done!"));
        ((EditText) detail.findViewById(com.obvalia.talk.baselogic.R.id.inputEditText)).setText("Thank you, Amy!");
        detail.findViewById(com.obvalia.talk.baselogic.R.id.sendButton).performClick();
        host.waitUntil(30000, () -> listed(detail, "Thank you, Amy!"));
        assertTrue(listed(detail, "Thank you, Amy!"));
        assertEquals("Thank you, Amy!", server.lastPosted("/ugc/note/reply").get("text").getAsString());

        // opened again (as the notes tab opens it), the note lists the reply the server kept
        ARouter.getInstance().build("/note/activity/detail").withLong("note_id", 9000001L).navigation(detail);
        host.waitUntil(30000, () -> host.topActivity() != detail);
        NoteDetailActivity again = host.waitFor(NoteDetailActivity.class, 1000);
        host.waitUntil(30000, () -> listed(again, "Thank you, Amy!"));
        assertTrue(listed(again, "Thank you, Amy!"));

        // the newest reply is the first row after the two headers (pull-to-refresh, the note)
        ListView rows = again.commentListView.getRefreshableView();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(2, null, rows), 2, 0);
        host.run(300);
        XCEditSheet sheet = BookingScreens.find(again.getWindow().getDecorView(), XCEditSheet.class);
        assertNotNull(sheet);
        NoteDetailScreen.withTag(sheet, 1).performClick();
        host.waitUntil(30000, () -> !listed(again, "Thank you, Amy!"));
        assertFalse(listed(again, "Thank you, Amy!"));
        assertTrue(listed(again, "Lovely words, well done!"));
        assertEquals(9100001L, server.lastPosted("/ugc/note/reply/del").get("cid").getAsLong());
    }

    /** Whether the detail's reply list shows {@code text} (the comment bar's input is no row). */
    private static boolean listed(NoteDetailActivity detail, String text) {
        return StartHost.shownTexts(detail.commentListView.getRefreshableView()).contains(text);
    }
}
