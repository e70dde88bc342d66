/*
 * Signs in during setUp, opens the customer page through CustomerPage.open, and waits until the
 * notes fragment shows the note's title. It then checks the owner sent to /ugc/note/get and that
 * no further request follows. notesTab is called again on each check because the fragment and its
 * view may not exist yet while the page loads.
 */
package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.rendavel.profile.CustomerPage;
import com.rendavel.profile.CustomerProfileActivity;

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
 * The customer page's second tab (/note/fragment/profile, from ARouter$$Group$$note), on the
 * signed-in parent's own page: it asks /ugc/note/get for the parent's notes and lists the one the
 * server holds, once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CustomerProfileNotesTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // setUp fails the test early if sign-in does not complete, so every test starts signed in.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNotesTabListsTheUsersNotes() {
        CustomerProfileActivity screen = CustomerPage.open(host);
        String title = "Words from Tuesday's lesson";
        // Each null check guards the next notesTab call, since the fragment and then its view
        // appear at different times.
        host.waitUntil(30000, () -> notesTab(screen) != null && notesTab(screen).getView() != null
                && StartHost.shownTexts(notesTab(screen).getView()).contains(title));
        Fragment tab = notesTab(screen);
        assertNotNull(tab);
        assertTrue(StartHost.shownTexts(tab.getView()).contains(title));
        assertTrue(StartHost.shownTexts(tab.getView()).contains("apple, banana, cherry"));
        // The request body's "owner" must be 1000000, the id the test expects for the signed-in
        // parent.
        assertEquals(1000000L, server.lastPosted("/ugc/note/get").get("owner").getAsLong());
        // the shown list is not asked for again and again
        Object asked = server.lastPosted("/ugc/note/get");
        // This wait is expected to run its full 3000 ms; it ends early only if a new request
        // arrives, which assertSame would then fail.
        host.waitUntil(3000, () -> server.lastPosted("/ugc/note/get") != asked);
        assertSame(asked, server.lastPosted("/ugc/note/get"));
    }

    // Returns the first CustomerProfileNoteFragment among the activity's fragments, or null while
    // none is attached.
    private static Fragment notesTab(CustomerProfileActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomerProfileNoteFragment) {
                return f;
            }
        }
        return null;
    }
}
