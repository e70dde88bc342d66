package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.gson.JsonObject;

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
 * Cancelling a booked lesson on the interactive picture book homepage (route /intensive/reading/activity/homepage),
 * signed in from the start: the booked lesson's menu (its row's more button, a lesson more than the cancel window
 * away) offers cancel; picked, the cancel is sent with the course and the lesson's start, which the server keeps,
 * and the homepage, refreshed, no longer shows the lesson.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveReadingCancelTest {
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
    public void aCancelledLessonLeavesTheHomepage() {
        InteractivePictureBookHomepageActivity screen = IntensiveHomepage.open(host, 306537937891354L);
        RecyclerView list = screen.findViewById(R.id.intensive_rv_appointment);
        host.waitUntil(15000, () -> list.getChildCount() == 2
                && "Unit 1 The Little Red Hen".equals(String.valueOf(((TextView) list.getChildAt(1).findViewById(R.id.S0)).getText())));
        // the booked lesson's menu: the view the row's holder gives as its more button
        list.getChildAt(1).findViewById(R.id.L).performClick();
        host.run(300);
        XCEditSheet sheet = find(screen.getWindow().getDecorView(), XCEditSheet.class);
        assertNotNull(sheet);
        // item 1: cancel
        View cancel = withTag(sheet, 1);
        assertNotNull(cancel);
        cancel.performClick();
        host.waitUntil(15000, () -> server.lastPosted("/ugc/interactclass/classroomtime/cancel") != null && list.getChildCount() == 1);
        JsonObject posted = server.lastPosted("/ugc/interactclass/classroomtime/cancel");
        assertEquals(306537937891354L, posted.get("kid").getAsLong());
        assertTrue(posted.get("stamp").getAsLong() > 0);
        // only the course's summary card is left
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withTag(View v, Object tag) {
        if (tag.equals(v.getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withTag(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
