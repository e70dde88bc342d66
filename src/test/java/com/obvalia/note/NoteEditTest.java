/*
 * Drives the note detail's author menu through an edit, end to end against the test API server.
 * Each test starts a fresh server and signs in, then opens the detail through NoteDetailScreen.
 * The test first waits for the note's content, then taps the bar's o0 button and picks Edit in the
 * action sheet. It renames the title in the editor and taps the bar's P1 text. It then checks
 * three things: the posted change, the editor finishing, and the detail showing the new title.
 */
package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.cydevex.ui.widget.XCActionSheet;

import com.obvalia.talk.baseui.widgets.NavigationBar;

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
 * Editing a note from the note detail's author menu (/note/activity/detail, opened from the customer
 * page's notes tab): Edit opens the editor with the note; its save button sends the change
 * (/ugc/note/change), the editor closes and the detail shows the note as the server answers it.
 * A phone screen, as NoteDetailTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class NoteEditTest {
    // Started before each test and stopped after it; lastPosted reads back the JSON body the app
    // last sent to a given path.
    private ApiServer server;
    private StartHost host;

    // The server is started before the host, so the sign-in in startSignedIn has a server to
    // answer it; a failed sign-in fails the test here.
    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        // Stopping it after every test lets the next setUp start a server with fresh data.
        server.stop();
    }

    @Test
    public void theAuthorEditsTheNoteFromItsMenu() {
        NoteDetailActivity detail = NoteDetailScreen.openDetail(host);
        // The menu is opened only once the note's content has arrived, so Edit acts on the loaded
        // note.
        host.waitUntil(30000, () -> NoteDetailScreen.shows(detail, "apple, banana, cherry"));
        NavigationBar bar = BookingScreens.find(detail.getWindow().getDecorView(), NavigationBar.class);
        bar.findViewById(com.obvalia.talk.baselogic.R.id.o0).performClick();
        // The main looper is paused, so this runs the click's posted work and lets the action
        // sheet be added to the window before it is searched for.
        host.run(300);
        XCActionSheet menu = BookingScreens.find(detail.getWindow().getDecorView(), XCActionSheet.class);
        NoteDetailScreen.find(menu, "Edit").performClick();
        // Waits up to 30 s for the editor activity to be started by the Edit item.
        NoteEditActivity editor = host.waitFor(NoteEditActivity.class, 30000);
        EditText title = editor.findViewById(R.id.etTitle);
        // The editor comes prefilled with the title of the note the detail loaded.
        assertEquals(NoteDetailScreen.TITLE, title.getText().toString());
        title.setText("Words from Wednesday's lesson");
        // the save button: the bar's right text (R.id.P1, as NavigationBar looks it up)
        NavigationBar editorBar = BookingScreens.find(editor.getWindow().getDecorView(), NavigationBar.class);
        editorBar.findViewById(com.obvalia.talk.baselogic.R.id.P1).performClick();
        // Both must hold: the editor closing alone does not show that the detail took the server's
        // answer.
        host.waitUntil(30000, () -> editor.isFinishing() && NoteDetailScreen.shows(detail, "Words from Wednesday's lesson"));
        assertTrue(editor.isFinishing());
        // The posted change carries the edited title and lid 9000001, the id of the note the
        // detail was opened for.
        assertEquals("Words from Wednesday's lesson", server.lastPosted("/ugc/note/change").get("title").getAsString());
        assertEquals(9000001L, server.lastPosted("/ugc/note/change").get("lid").getAsLong());
        // The asserts repeat the wait's conditions one by one, so a failure names which of them
        // did not hold.
        assertTrue(NoteDetailScreen.shows(detail, "Words from Wednesday's lesson"));
    }
}
