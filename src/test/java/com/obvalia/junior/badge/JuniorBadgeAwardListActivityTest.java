/*
 * Checks the award list screen opened by its route with a count of 2, after signing in directly
 * through StartHost rather than through IntensiveHomepage. The test navigates, waits for the
 * activity, then polls its content view's texts until one badge name appears and asserts the
 * counted title, both badge names and their multipliers against that single snapshot.
 */
package com.obvalia.junior.badge;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.junior.badge.ui.JuniorBadgeAwardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The list of all the badges won (/badge/junior/award/list), which the badge centre's awards tab opens:
 * signed in from the start, it is titled with the count it is opened with and shows the stand-in's badges.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class JuniorBadgeAwardListActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // startSignedIn reports whether sign-in worked; a false here stops the test before any
        // navigation.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAwardListShowsTheBadgesWon() {
        // The "count" int extra is what the title shows, as "我的徽章(2)" below.
        ARouter.getInstance().build("/badge/junior/award/list").withInt("count", 2).navigation(host.topActivity());
        Activity list = host.waitFor(JuniorBadgeAwardListActivity.class, 10000);
        List<String> texts = waitForText(list, "Take ten lessons");
        // Passing the texts as the message shows everything on screen when an assertion fails.
        assertTrue(texts.toString(), texts.contains("我的徽章(2)"));
        assertTrue(texts.toString(), texts.contains("Take your first lesson"));
        assertTrue(texts.toString(), texts.contains("x1"));
        assertTrue(texts.toString(), texts.contains("x2"));
    }

    // Returns the last texts read even if the wanted one never appeared, so the caller's
    // assertions report what was shown; the empty start makes the loop run at least once.
    private List<String> waitForText(Activity activity, String text) {
        List<String> texts = new ArrayList<>();
        // the answers come over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (!texts.contains(text) && System.currentTimeMillis() < deadline) {
            // Runs the app first so each read sees views updated by the answers handled so far.
            host.run(100);
            texts = StartHost.shownTexts(activity.findViewById(android.R.id.content));
        }
        return texts;
    }
}
