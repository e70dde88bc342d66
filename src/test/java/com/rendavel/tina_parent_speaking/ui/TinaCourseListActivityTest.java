package com.rendavel.tina_parent_speaking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.main.junior.JuniorSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.NoSuchElementException;

import standin.apiserver.ApiServer;

/**
 * The parent speaking course from the "my" tab of a signed-in start: its entry opens the course
 * list (route /tina_parent/speaking/course_list), which lists the course's lectures; the open guide
 * lecture opens its video page, a locked lecture opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h2000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TinaCourseListActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        host.launch(JuniorSplashActivity.class);
        host.run(2000);
        StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
        host.run(3000);
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps what shows {@code text} once it shows; real time bounds the wait. */
    private boolean tapWhenShown(ScreenUser user, Activity activity, String text) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            host.run(100);
            try {
                user.click(activity, text);
                return true;
            } catch (NoSuchElementException notYet) {
                // not shown yet
            }
        }
        return false;
    }

    @Test
    public void theMyTabOpensTheCourseAndOnlyTheOpenLectureHasAPage() {
        Object my = ARouter.getInstance().build("/my/fragment/junior_my").navigation();
        FragmentActivity tab = (FragmentActivity) host.launch(FragmentActivity.class);
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) my).commitNow();
        ScreenUser user = new ScreenUser(host);
        assertTrue("the my tab shows the speaking course", tapWhenShown(user, tab, "Tina亲子口语课"));
        host.run(1000);
        Activity list = host.topActivity();
        assertEquals(TinaCourseListActivity.class, list.getClass());

        // the second lecture is locked: tapping it opens no page
        assertTrue("the locked lecture shows", tapWhenShown(user, list, "Say hello"));
        assertEquals("视频资源不可用", user.lastToast());
        assertFalse(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/media/video/play"));

        // the guide lecture is open: its video page is asked for
        assertTrue(tapWhenShown(user, list, "Guide lesson: speaking with your child"));
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/media/video/play"));
    }
}
