package com.obvalia.junior.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.junior.badge.ui.JuniorBadgeCenterActivity;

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
 * The badge centre (route /badge/junior/center, which hosts /badge/junior/fragment/center): signed in
 * from the start, it shows the achievement the stand-in still holds to win (name, way, progress and
 * reward) and, on the awards tab, the badges won; the awards tab's title counts the badges won and
 * the old certificates. The achievement's button asks the server what is left to do for it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class JuniorBadgeCenterActivityTest {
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
    public void theCentreShowsTheBadgesAndAnAchievementAsksWhatIsLeft() {
        ARouter.getInstance().build("/badge/junior/center").navigation(host.topActivity());
        JuniorBadgeCenterActivity centre = host.waitFor(JuniorBadgeCenterActivity.class, 10000);
        List<String> texts = new ArrayList<>();
        // the answers come over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (!(texts.contains("Homework hero") && texts.contains("Awards (3)") && texts.contains("Take your first lesson"))
                && System.currentTimeMillis() < deadline) {
            host.run(100);
            texts = StartHost.shownTexts(centre.findViewById(android.R.id.content));
        }
        assertTrue(texts.toString(), texts.contains("Homework hero"));
        assertTrue(texts.toString(), texts.contains("Hand in homework"));
        assertTrue(texts.toString(), texts.contains("3/10"));
        assertTrue(texts.toString(), texts.contains("+100"));
        // two badges won and one old certificate
        assertTrue(texts.toString(), texts.contains("Awards (3)"));
        assertTrue(texts.toString(), texts.contains("Take your first lesson"));
        assertTrue(texts.toString(), texts.contains("x2"));

        Button toDo = findButton(centre.findViewById(android.R.id.content), "去完成");
        assertNotNull(texts.toString(), toDo);
        toDo.performClick();
        deadline = System.currentTimeMillis() + 10000;
        while (server.lastPosted("/kidapi/kidachievement/achievement/todo") == null
                && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        JsonObject asked = server.lastPosted("/kidapi/kidachievement/achievement/todo");
        assertNotNull(asked);
        assertEquals(3, asked.get("kind").getAsInt());
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
