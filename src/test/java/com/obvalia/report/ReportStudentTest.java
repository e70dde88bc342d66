/*
 * Opens the student comment screen by route under Robolectric, after signing a user in against the
 * local API server. The route carries a serializable MemberInfo and a lesson id, and the test then
 * checks the title view's text. The server is started before the test and stopped after it; the
 * test posts nothing and reads no request from it.
 */
package com.obvalia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.report.view.ReportStudentActivity;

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
 * The teacher's comment screen for a student (/report/activity/student, as the after-class order
 * card opens it with the student and the lesson id): it opens with the student's name in its title.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ReportStudentTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // Started even though this test reads no request, so the sign-in below and any calls the
        // screen makes have a server to reach.
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStudentsNameIsShownInTheTitle() {
        // Only the second argument, the name, is checked below; the other arguments just fill the
        // constructor.
        MemberInfo student = new MemberInfo(3003L, "Lily", "https://img.example/lily.png", null, 0);
        // withSerializable puts the whole object into the route's extras, so MemberInfo must be
        // Serializable for the start to work.
        ARouter.getInstance().build("/report/activity/student")
                .withSerializable("student", student)
                .withLong("lesson_id", 7001L)
                .navigation(host.topActivity());
        // A second of looper time lets the new activity start and come to the top before it is
        // read.
        host.run(1000);
        Activity screen = host.topActivity();
        // The message is the top activity's text form, so a failure names what was shown instead.
        assertTrue(String.valueOf(screen), screen instanceof ReportStudentActivity);
        // Exact match: the title holds the name alone, with no prefix or suffix.
        assertEquals("Lily", ((TextView) screen.findViewById(R.id.text_view_title)).getText().toString());
    }
}
