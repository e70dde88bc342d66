package com.rendavel.my;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.appconfig.AppConfig;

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
 * The main screen's "my" tab (route /my/fragment/junior_my) for a signed-in user: the page comes
 * from its route, lists its fixed entries beside the one the server names (the curriculum contract
 * route), and a tap on an entry opens that entry's route (the server's, the wallet, the coupons, the cottage).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h2000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyComposeFragmentTest {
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
    public void theEntriesOpenTheirRoutes() {
        Object routed = ARouter.getInstance().build("/my/fragment/junior_my").navigation();
        assertTrue(String.valueOf(routed), routed instanceof MyComposeFragment);
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) routed).commitNow();
        ScreenUser user = new ScreenUser(host);
        // the server's entry shows once its answer is in: real time bounds the wait
        String contract = activity.getString(R.string.m);
        long deadline = System.currentTimeMillis() + 15000;
        boolean tapped = false;
        while (!tapped && System.currentTimeMillis() < deadline) {
            host.run(100);
            try {
                user.click(activity, contract);
                tapped = true;
            } catch (java.util.NoSuchElementException notYet) {
                // not shown yet
            }
        }
        assertTrue("the server's entry shows", tapped);
        assertNotNull(server.lastPosted("/ugc/curriculum/contract/list/router/get"));
        assertTrue(ShadowLogisticsCenter.asked.toString(),
                ShadowLogisticsCenter.asked.contains("/junior_afterclass/activity/mycourse"));

        user.click(activity, activity.getString(R.string.u));
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/wallet/activity/my"));
        // the coupons entry (its title as the config names it) and the cottage entry
        user.click(activity, activity.getString(AppConfig.INSTANCE.getBoolean("supportCouponPlus", false) ? R.string.o : R.string.n));
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/pay/coupon/mycoupon"));
        user.click(activity, activity.getString(R.string.b));
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/cottage/home"));
    }
}
