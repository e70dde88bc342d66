/*
 * Checks the note detail's share path with the signed-in author on a fresh test server. The test
 * waits for the note's content, then opens the bar's o0 menu and picks Share. It waits for the
 * share dialog to hold its copy-link item and clicks that item's row. It then reads the system
 * clipboard and checks the address copied there.
 */
package com.obvalia.note;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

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
 * The note detail's share (/note/activity/detail, opened from the customer page's notes tab): the author's menu's
 * Share shows the share sheet (NoteDetailActivity.shareNote, ViewModuleShare's sheet); its copy-link item puts the
 * note's share address on the clipboard. A phone screen, as NoteDetailTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class NoteShareTest {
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
    public void theAuthorCopiesTheNotesShareLink() {
        NoteDetailActivity detail = NoteDetailScreen.openDetail(host);
        // The menu is opened only after the note's text is shown, so the share acts on a loaded
        // note.
        host.waitUntil(30000, () -> NoteDetailScreen.shows(detail, "apple, banana, cherry"));
        NavigationBar bar = BookingScreens.find(detail.getWindow().getDecorView(), NavigationBar.class);
        bar.findViewById(com.obvalia.talk.baselogic.R.id.o0).performClick();
        // Lets the paused main looper attach the action sheet before it is searched for.
        host.run(300);
        XCActionSheet menu = BookingScreens.find(detail.getWindow().getDecorView(), XCActionSheet.class);
        NoteDetailScreen.find(menu, "Share").performClick();
        // Waits for the copy-link item, not only for any dialog, so the click below finds a filled
        // sheet.
        host.waitUntil(10000, () -> StartHost.showingDialog() != null
                && NoteDetailScreen.find(StartHost.showingDialog().getWindow().getDecorView(), "Share copy link") != null);
        Dialog sheet = StartHost.showingDialog();
        assertNotNull(sheet);
        // the item's row (the adapter's click is on the row's root, the text's parent)
        ((android.view.View) NoteDetailScreen.find(sheet.getWindow().getDecorView(), "Share copy link").getParent()).performClick();
        // Runs the click's posted work so the clipboard is written before it is read.
        host.run(300);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The primary clip is null if nothing was copied, so a missing copy fails here with an
        // exception.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the address's ending is checked (the share path and id 9000001), not its host; the
        // message shows what was copied.
        assertTrue(copied, copied.endsWith("/klian/web/share/note/note.html?id=9000001"));
    }
}
