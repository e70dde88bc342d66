package com.obvalia.junior.starcoin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.service.StarCoinService;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorSplashActivity;

import org.json.JSONObject;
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
 * The star coin dialog service (/junior_star_coin/my_starcoin/dialog/inner), as the home's star coin
 * card calls it: signed in from the start, the got-stars dialog shows over the main screen with its
 * title, text and take button; taking the stars closes it and tells the caller.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class StarCoinServiceImplTest {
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
    public void theGotStarsDialogShowsAndTakingTheStarsClosesIt() throws Exception {
        // the signed-in child opens the app again: the main screen
        host.launch(JuniorSplashActivity.class);
        Activity main = host.waitFor(JuniorMainPortraitActivity.class, 10000);
        StarCoinService service = (StarCoinService) ARouter.getInstance()
                .build("/junior_star_coin/my_starcoin/dialog/inner").navigation();
        JSONObject data = new JSONObject().put("cn", 50).put("title", "You got 50 stars")
                .put("desc", "For your homework").put("btndesc", "Take them");
        boolean[] closed = new boolean[1];
        service.showStarCoinDialog(main, data, dialog -> closed[0] = true);

        // the dialog shows once its animations' fetch has ended (they are not on this machine: the test's proxy
        // refuses each of the three fetches)
        host.waitUntil(180000, () -> StartHost.showingDialog() != null && StartHost.shownTexts(
                StartHost.showingDialog().getWindow().getDecorView()).contains("You got 50 stars"));
        Dialog dialog = StartHost.showingDialog();
        assertNotNull(host.screen(), dialog);
        View content = dialog.getWindow().getDecorView();
        List<String> texts = StartHost.shownTexts(content);
        assertTrue(texts.toString(), texts.contains("You got 50 stars"));
        assertTrue(texts.toString(), texts.contains("For your homework"));
        assertTrue(texts.toString(), texts.contains("Take them"));

        content.findViewById(R.id.c).performClick();
        host.waitUntil(5000, () -> closed[0]);
        assertTrue(host.screen(), closed[0]);
    }
}
