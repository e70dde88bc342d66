package com.obvalia.course.detail.single.oridinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.course.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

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
 * A signed-in user opens an ordinary course by the course route (/course/:type/:id, as a lesson row
 * opens it): CourseDetailActivity shows the course the server holds. Buying it with a balance that does
 * not cover the price: the trade asks for the coupon dialog service (pay's table), which shows pay's buy
 * dialog; cancelled, nothing is sent to the server (/ugc/curriculum/buy) and the course screen stays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CourseBuyTest {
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
    public void aCourseTheBalanceDoesNotCoverStaysUnbought() {
        Param param = new Param();
        param.put("type", 0);
        param.put("id", 503L);
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/course/:type/:id", param);
        CourseDetailActivity screen = host.waitFor(CourseDetailActivity.class, 10000);
        host.waitUntil(15000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Free Talk with Ben"));
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Free Talk with Ben"));
        assertEquals(503, server.lastPosted("/ugc/curriculum/detail").get("kid").getAsLong());

        screen.findViewById(R.id.vg_call).performClick();
        host.waitUntil(10000, () -> StartHost.showingDialog() != null
                && StartHost.showingDialog().findViewById(com.obvalia.pay.R.id.c) != null);
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/pay/sercive/coupon/dialog"));
        Dialog dialog = StartHost.showingDialog();
        assertNotNull(dialog);
        dialog.findViewById(com.obvalia.pay.R.id.c).performClick();
        host.run(1000);
        assertNull(server.lastPosted("/ugc/curriculum/buy"));
        assertFalse(screen.isFinishing());
    }
}
