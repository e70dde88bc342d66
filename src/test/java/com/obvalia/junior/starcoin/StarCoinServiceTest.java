package com.obvalia.junior.starcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.google.gson.JsonObject;
import com.obvalia.account.AccountImpl;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorSplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The star coin dialog service (/junior_star_coin/my_starcoin/dialog, method prizeDialog): signed in
 * from the start, a prize push (type 7005, an in-kind prize) that the push receiver hands on
 * (PushMessageHandler.handleMessage) goes to the app's push message manager, which opens the service;
 * the service asks the server for the prize order's status and, as the order is new (status 0), its
 * prize dialog shows over the main screen through the popup queue.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class StarCoinServiceTest {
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
    public void aPrizePushShowsThePrizeDialogOfANewOrder() throws Exception {
        // the signed-in child opens the app again: the main screen
        host.launch(JuniorSplashActivity.class);
        host.waitFor(JuniorMainPortraitActivity.class, 10000);
        // the order 9201 is the stand-in's prize order (seed badge.orders, status 0)
        JSONObject prize = new JSONObject().put("type", 0).put("orderidstr", "9201")
                .put("awardname", "Sticker book").put("awardnum", 1).put("awardpicurl", "")
                .put("eventname", "Reading week").put("buttoncontent", "Fill in address")
                .put("gettime", 1765500000L).put("route", "").put("wechat", "").put("phone", "")
                .put("reason", "").put("voiceurl", "");
        JSONObject push = new JSONObject().put("mid", AccountImpl.getImpl().getAccountIdNumber())
                .put("type", 7005).put("data", prize);
        PushMessageHandler.handleMessage(RuntimeEnvironment.getApplication(), push.toString(), 8001L);

        host.waitUntil(10000, () -> StartHost.showingDialog() != null && StartHost.shownTexts(
                StartHost.showingDialog().getWindow().getDecorView()).contains("Sticker book x1"));
        JsonObject asked = server.lastPosted("/shopmall/order/get");
        assertNotNull(asked);
        assertEquals(9201L, asked.get("rootid").getAsLong());
        Dialog dialog = StartHost.showingDialog();
        assertNotNull(host.screen(), dialog);
        List<String> texts = StartHost.shownTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Sticker book x1"));
        assertTrue(texts.toString(), texts.contains("Reading week"));
        assertTrue(texts.toString(), texts.contains("Fill in address"));

        // the prize of an order shows once a day: the same push again neither asks nor shows it
        dialog.dismiss();
        PushMessageHandler.handleMessage(RuntimeEnvironment.getApplication(), push.toString(), 8002L);
        host.waitUntil(6000, () -> StartHost.showingDialog() != null || server.lastPosted("/shopmall/order/get") != asked);
        assertSame(asked, server.lastPosted("/shopmall/order/get"));
        assertNull(StartHost.showingDialog());
    }
}
