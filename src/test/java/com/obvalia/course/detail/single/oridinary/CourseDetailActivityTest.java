package com.obvalia.course.detail.single.oridinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.course.base.Course;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.multi.official.OfficialClassDetailActivity;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * A signed-in user taps a booked official class lesson in the lesson list: its card setter
 * (OfficialClassSetter) calls CourseDetailActivity.start with the lesson's course id, the official
 * class type and the purchased channel, which hands on to the official class detail screen; the
 * screen asks the server for the course and shows its title. A course the server does not hold shows
 * the server's message on the screen instead.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CourseDetailActivityTest {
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
    public void aLessonsCourseShowsAndOneTheServerDoesNotHoldShowsItsMessage() {
        List<String> unknown = StartHost.shownTexts(open(999).getWindow().getDecorView());
        assertTrue(unknown.toString(), unknown.contains("This course is not available"));

        List<String> texts = StartHost.shownTexts(open(501).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Junior English Level 2"));
        assertEquals(501, server.lastPosted("/ugc/curriculum/detail").get("kid").getAsLong());
    }

    /** What OfficialClassSetter does when its lesson's card is tapped. */
    private Activity open(long kid) {
        CourseDetailOption option = new CourseDetailOption();
        option.channel = Channel.kPurchased;
        CourseDetailActivity.start(host.topActivity(), new Course(kid, CourseType.kOfficialClass), option);
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        do {
            host.run(200);
        } while (!String.valueOf(server.lastPosted("/ugc/curriculum/detail")).contains(String.valueOf(kid))
                && System.currentTimeMillis() < deadline);
        host.run(1000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), top instanceof OfficialClassDetailActivity);
        return top;
    }
}
