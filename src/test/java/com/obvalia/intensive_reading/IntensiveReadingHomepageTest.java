package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;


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
 * The interactive picture book (intensive reading) homepage (route /intensive/reading/activity/homepage,
 * the course id as "kid", as the purchased course list opens it), signed in from the start: it asks the
 * server for the course's booked lessons and lesson counts, and shows the course's summary card (its
 * lesson count) before the booked lesson (its unit title).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingHomepageTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = IntensiveHomepage.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomepageShowsTheCoursesBookedLesson() {
        InteractivePictureBookHomepageActivity screen = IntensiveHomepage.open(host, 306537937891354L);
        RecyclerView list = screen.findViewById(R.id.intensive_rv_appointment);
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline
                && (list.getChildCount() < 2 || !"12".equals(text(list.getChildAt(0), R.id.u0)))) {
            host.run(100);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("12", text(list.getChildAt(0), R.id.u0));
        assertEquals("Unit 1 The Little Red Hen", text(list.getChildAt(1), R.id.S0));
    }

    private static String text(View row, int id) {
        return row == null ? null : String.valueOf(((TextView) row.findViewById(id)).getText());
    }
}
