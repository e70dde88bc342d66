/*
 * Signs in, opens a published note's detail through NoteDetailScreen.openDetail, and deletes the
 * note from the navigation bar's action sheet and confirm prompt. It then checks the delete
 * request, that the detail finishes, and that the notes tab drops the row. The second half reopens
 * the deleted id through ARouter and posts the delete event on EventBus. It checks that a detail
 * showing the deleted message still closes on that event.
 */
package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.cydevex.ui.widget.XCActionSheet;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.utils.Event;
import com.rendavel.profile.CustomerProfileActivity;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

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
 * The note detail's author menu (/note/activity/detail, opened from the customer page's notes tab):
 * the nav button opens share, edit, delete; delete asks first, then the note is deleted
 * (/ugc/note/del), the detail closes and the notes tab's row goes. A phone screen, as NoteDetailTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class NoteDeleteTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // Each test starts signed in, because openDetail needs the parent's own customer page.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAuthorDeletesTheNoteFromItsMenu() {
        NoteDetailActivity detail = NoteDetailScreen.openDetail(host);
        host.waitUntil(30000, () -> NoteDetailScreen.shows(detail, "apple, banana, cherry"));
        NavigationBar bar = BookingScreens.find(detail.getWindow().getDecorView(), NavigationBar.class);
        // The o0 view is the bar's menu button. run(300) lets the tap's posted work show the
        // action sheet before the lookup.
        bar.findViewById(com.obvalia.talk.baselogic.R.id.o0).performClick();
        host.run(300);
        XCActionSheet menu = BookingScreens.find(detail.getWindow().getDecorView(), XCActionSheet.class);
        assertNotNull(menu);
        // containsAll checks only that the three items are present; it does not check their order
        // or rule out extra items.
        assertTrue(StartHost.shownTexts(menu).containsAll(Arrays.asList("Share", "Edit", "Delete")));
        NoteDetailScreen.find(menu, "Delete").performClick();
        host.run(300);
        // Tapping Delete only asks for confirmation; the note is deleted after bn_confirm is
        // tapped.
        assertTrue(NoteDetailScreen.shows(detail, "Delete this note?"));
        detail.findViewById(com.rendavel.baselib.R.id.bn_confirm).performClick();
        host.waitUntil(30000, () -> detail.isFinishing());
        assertTrue(detail.isFinishing());
        // After the detail finishes, the customer page is back on top and its notes tab is
        // expected to refresh.
        CustomerProfileActivity screen = host.waitFor(CustomerProfileActivity.class, 30000);
        // noteRow also returns null while the tab has no view, but the assertion that follows
        // requires the page to be shown.
        host.waitUntil(30000, () -> NoteDetailScreen.noteRow(screen, NoteDetailScreen.TITLE) == null);
        // The deleted id, 9000001, is sent as "lid", the same id that NoteDetailTest sees for the
        // detail and reply requests.
        assertEquals(9000001L, server.lastPosted("/ugc/note/del").get("lid").getAsLong());
        assertNull(NoteDetailScreen.noteRow(screen, NoteDetailScreen.TITLE));

        // opened again, the deleted note never loads; its deletion event still closes the screen
        ARouter.getInstance().build("/note/activity/detail").withLong("note_id", 9000001L).navigation(screen);
        // The new detail is on top once the top activity changes, so the short 1000 ms waitFor
        // below only picks it up.
        host.waitUntil(30000, () -> host.topActivity() != screen);
        NoteDetailActivity gone = host.waitFor(NoteDetailActivity.class, 1000);
        host.waitUntil(30000, () -> NoteDetailScreen.shows(gone, "This note has been deleted"));
        // The event's data is the deleted note's id as a Long, matching the id the open detail was
        // given.
        Event event = new Event(NoteEventType.kDeleteNote);
        event.setData(9000001L);
        EventBus.getDefault().post(event);
        // This check runs right after post with no looper run, so the screen must finish during
        // the post call itself.
        assertTrue(gone.isFinishing());
    }
}
