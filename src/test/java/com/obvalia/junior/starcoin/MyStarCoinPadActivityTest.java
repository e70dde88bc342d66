/*
 * Opens the pad star coin jar by route with the balance 2680 and checks that the balance and a
 * recommended good are shown. The test waits for the pad activity. waitForGoods then runs the host
 * in 100 ms steps and rereads every text in the window until "3000", a price in the shop's answer,
 * appears or 15 s of wall-clock time run out. After the loop it asserts that the goods list was
 * requested.
 */
package com.obvalia.junior.starcoin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.junior.starcoin.ui.MyStarCoinPadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The star coin jar's pad screen (/junior_star_coin/my_starcoin/pad), signed in from the start and
 * opened with the balance: it shows the balance and the goods the stand-in's
 * star coin shop recommends.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyStarCoinPadActivityTest {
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
    public void thePadJarShowsTheBalanceAndTheGoods() {
        // starCount carries the balance as an Int; the screen shows it as the text "2680".
        ARouter.getInstance().build("/junior_star_coin/my_starcoin/pad").withInt("starCount", 2680)
                .navigation(host.topActivity());
        // waitFor allows 10000 ms for the pad activity to appear; the goods then get their own 15
        // s.
        List<String> texts = waitForGoods(host.waitFor(MyStarCoinPadActivity.class, 10000));
        assertTrue(texts.toString(), texts.contains("2680"));
        // One good is enough here; texts.toString() as the message lists everything shown when it
        // is missing.
        assertTrue(texts.toString(), texts.contains("Sticker book"));
    }

    private List<String> waitForGoods(Activity jar) {
        List<String> texts = new ArrayList<>();
        // the goods come over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (!texts.contains("3000") && System.currentTimeMillis() < deadline) {
            host.run(100);
            texts = StartHost.shownTexts(jar.getWindow().getDecorView());
        }
        // This is checked after the loop either way, so a timeout with no request fails here
        // rather than on a missing text.
        assertNotNull(server.lastPosted("/financeklapi/shopmall/recmd/list"));
        return texts;
    }
}
