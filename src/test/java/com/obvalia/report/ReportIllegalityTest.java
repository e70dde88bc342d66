package com.obvalia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.report.view.ReportIllegalityActivity;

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
 * The report screen (/report/activity/illegality, as a moment's or a profile's menu opens it with
 * the user's id): the form of the fragment /report/fragment/illegality refuses an empty reason,
 * then posts the written reason with the user's id; the server keeps it and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ReportIllegalityTest {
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
    public void aUserReportIsPostedWithItsReasonAndKept() {
        ARouter.getInstance().build("/report/activity/illegality")
                .withLong("uId", 2002L)
                .navigation(host.topActivity());
        host.run(1000);
        Activity screen = host.topActivity();
        assertTrue(String.valueOf(screen), screen instanceof ReportIllegalityActivity);
        EditText reason = screen.findViewById(R.id.edit_text);

        // an empty reason: a toast, and nothing is sent
        screen.findViewById(R.id.submit_button).performClick();
        host.run(500);
        assertEquals("Please write the reason", new ScreenUser(host).lastToast());
        assertNull(server.lastPosted("/ugc/user/report"));

        reason.setText("rude words in the chat");
        screen.findViewById(R.id.submit_button).performClick();
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        JsonObject posted = server.lastPosted("/ugc/user/report");
        assertEquals(2002L, posted.get("uid").getAsLong());
        assertEquals("rude words in the chat", posted.get("reason").getAsString());
        assertEquals("Reported, thank you", new ScreenUser(host).lastToast());
        assertTrue(screen.isFinishing());
        assertFalse(host.topActivity() instanceof ReportIllegalityActivity);
    }
}
