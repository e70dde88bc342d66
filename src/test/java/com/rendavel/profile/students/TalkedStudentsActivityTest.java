/*
 * Opens the talked students list for teacher 2000001 with a count of 2. It waits until "Tom Wang"
 * shows, then checks that the request to /order/tea/stu asked for that teacher and that both
 * students are shown by name. The server is started before sign-in and stopped after the test.
 */
package com.rendavel.profile.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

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
 * A teacher's talked students (/profile/activity/talkled/student, with the teacher's id): the list
 * asks the server for the teacher's students and shows each by name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TalkedStudentsActivityTest {
    // Serves the students' request and keeps its body.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // Stops the test if sign-in fails, before the list is opened.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTeachersStudentsAreListedByName() {
        // Passes the teacher's id as "uid" and the count of 2 under "talked_student_count".
        ARouter.getInstance().build("/profile/activity/talkled/student")
                .withLong("uid", 2000001L)
                .withInt("talked_student_count", 2)
                .navigation(host.topActivity());
        TalkedStudentsActivity screen = host.waitFor(TalkedStudentsActivity.class, 10000);
        // The decor view is taken once and read again for each check, so every read sees the
        // current texts.
        View content = screen.getWindow().getDecorView();
        // "Tom Wang" appearing shows that the server's answer has been bound.
        host.waitUntil(15000, () -> StartHost.shownTexts(content).contains("Tom Wang"));
        // The request's owner must be the uid that was passed, 2000001.
        assertEquals(2000001L, server.lastPosted("/order/tea/stu").get("owner").getAsLong());
        List<String> texts = StartHost.shownTexts(content);
        // Both names must be present. The message lists every shown text if one is missing.
        assertTrue(String.valueOf(texts), texts.contains("Lily Chen") && texts.contains("Tom Wang"));
    }
}
