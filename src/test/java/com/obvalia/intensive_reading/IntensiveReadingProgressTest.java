package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.view.ViewGroup;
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

import java.util.Calendar;

import standin.apiserver.ApiServer;


/**
 * The learning progress of intensive reading: signed in from the start, the homepage (route
 * /intensive/reading/activity/homepage) asks the course's progress from its learn progress button; a learner
 * of the official course gets the progress screen, its weeks from the first day the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingProgressTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = IntensiveHomepage.startSignedIn();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.now");
        server.stop();
    }

    @Test
    public void theLearnProgressButtonOpensTheWeeks() {
        InteractivePictureBookHomepageActivity home = IntensiveHomepage.open(host, 306537937891354L);
        host.run(500);
        // the server's clock on the last Tuesday, so the first day held (two days before) is a Sunday
        Calendar tuesday = Calendar.getInstance();
        tuesday.set(Calendar.HOUR_OF_DAY, 12);
        while (tuesday.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY || tuesday.after(Calendar.getInstance())) {
            tuesday.add(Calendar.DAY_OF_MONTH, -1);
        }
        System.setProperty("standin.now", String.valueOf(tuesday.getTimeInMillis() / 1000));
        home.findViewById(R.id.intensive_btn_learn_progress).performClick();
        InteractivePictureBookProgressActivity screen =
                host.waitFor(InteractivePictureBookProgressActivity.class, 15000);
        RecyclerView list = screen.findViewById(R.id.intensive_recycler_view);
        host.waitUntil(10000, () -> list.getChildCount() > 0);
        assertEquals(306537937891354L, server.lastPosted("/ugc/interactclass/classroomtime/learn/progress").get("kid").getAsLong());
        // a row a week (its label "第N周"), from the week of the first day held
        assertTrue(StartHost.shownTexts(list).stream().anyMatch(t -> t.matches("第\\d+周")));
        // weeks run Monday to Sunday: the current week's row (its check shown) has today in its weekday's column
        Calendar today = Calendar.getInstance();
        View current = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE) {
                current = list.getChildAt(i);
            }
        }
        ViewGroup day = (ViewGroup) ((ViewGroup) current.findViewById(R.id.ll_items))
                .getChildAt((today.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), ((TextView) day.getChildAt(2)).getText().toString());
    }
}
