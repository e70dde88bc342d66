package com.obvalia.junior.starcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.junior.starcoin.ui.MyStarCoinActivity;
import com.obvalia.junior.starcoin.view.StarCoinView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The star coin jar (route /junior_star_coin/my_starcoin/def), opened as the star coin route
 * hands on the balance (an Int extra): it shows the balance and the three goods that the server's
 * star coin shop recommends, each with its price, and hides a good's text when the good has none;
 * a tap on the balance opens the balance's record (a page of the app's web host).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyStarCoinActivityTest {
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
    public void theJarShowsTheBalanceAndTheShopsGoods() throws Exception {
        ARouter.getInstance().build("/junior_star_coin/my_starcoin/def")
                .withInt("starCount", 2680)
                .navigation(host.topActivity());
        List<String> texts = new ArrayList<>();
        // the goods come over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (!texts.contains("3000") && System.currentTimeMillis() < deadline) {
            host.run(100);
            Activity top = host.topActivity();
            StarCoinView jar = top instanceof MyStarCoinActivity
                    ? find(top.getWindow().getDecorView(), StarCoinView.class) : null;
            texts = jar == null ? new ArrayList<>() : StartHost.shownTexts(jar);
        }
        assertNotNull(server.lastPosted("/financeklapi/shopmall/recmd/list"));
        // the balance, then each good's text and price; the third good has no text, so it hides
        assertEquals(Arrays.asList("2680", "Sticker book", "800", "Story pencil case", "1500", "3000"), texts);

        // the balance opens its record, a page of the app's web host
        withText(find(host.topActivity().getWindow().getDecorView(), StarCoinView.class), "2680").performClick();
        Intent web = StartHost.startedScreen();
        StringBuilder extras = new StringBuilder();
        for (String key : web.getExtras().keySet()) {
            extras.append(web.getExtras().get(key)).append(' ');
        }
        assertTrue(extras.toString(), URLDecoder.decode(extras.toString(), "utf-8").contains("/star_store/star/list.html"));
    }

    /** The texts of the shown text views under {@code view}, in layout order. */

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
