/*
 * Opens another user's customer page for member 3003 and waits for the title formatted with that
 * user's name. It then clicks the follow button through the activity's binding field and checks
 * that the follow post names 3003. Each test gets its own server and a host signed in at setUp.
 */
package com.rendavel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.databinding.ActivityCustomerProfileBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * Another user's customer page (/profile/activity/student with that user): it shows the user the server holds, with
 * the title of another user's page (the module's string a, CustomerProfileActivity.java:164), and its follow button
 * follows the user (/ugc/live/follow).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class OtherCustomerProfileTest {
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
    public void anotherUsersPageShowsTheUserAndFollowsThem() {
        CustomerProfileActivity page = CustomerPage.open(host, new MemberInfo(3003L, "Lily Chen", "", "", 1));
        // Formatting string a with the name gives the exact text the page should show as its
        // title.
        String title = page.getString(R.string.a, "Lily Chen");
        // The wait is bounded at 30 s; the next assertion uses the shown texts as its message, so
        // a failure lists what the page did show.
        host.waitUntil(30000, () -> StartHost.shownTexts(page.getWindow().getDecorView()).contains(title));
        assertTrue(StartHost.shownTexts(page.getWindow().getDecorView()).toString(),
                StartHost.shownTexts(page.getWindow().getDecorView()).contains(title));

        // the follow button, as the page holds it (its binding's view p, CustomerProfileActivity.java:382)
        ((ActivityCustomerProfileBinding) ReflectionHelpers.getField(page, "mBindingView")).p.performClick();
        // The follow request goes out after the click, so the test polls until the server has
        // recorded a post to /ugc/live/follow.
        host.waitUntil(15000, () -> server.lastPosted("/ugc/live/follow") != null);
        // The posted body's followed field must be the id of the page's user, 3003, not the
        // signed-in parent.
        assertEquals(3003L, server.lastPosted("/ugc/live/follow").get("followed").getAsLong());
    }
}
