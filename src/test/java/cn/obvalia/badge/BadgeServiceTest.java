/*
 * Runs the badge service end to end against a local API server. setUp starts the server and signs
 * in through StartHost, and tearDown stops it so each test gets a fresh server. The test fetches
 * BadgeService by its ARouter route and shows a won badge over the top activity. It then checks
 * the dialog's texts and the show-off button, clicks the button and waits for the share-picture
 * request. The main looper is paused, so the test calls host.run to let queued work happen.
 */
package cn.obvalia.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.service.BadgeService;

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
 * The badge service (route /common_badge/service): signed in from the start, it shows a badge that
 * the signed-in child has won in the badge's detail dialog (its title and text, the child's name)
 * with the show-off button, and showing off asks the server for the badge's share picture by its key.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class BadgeServiceTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // startSignedIn reports whether sign-in worked, and failing here stops the test before it
        // reads AccountHelper's user id.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWonBadgeShowsItsDetailAndShowingOffAsksForItsPicture() throws Exception {
        // The cast throws ClassCastException if the object registered for the route is not a
        // BadgeService.
        BadgeService service = (BadgeService) ARouter.getInstance().build("/common_badge/service").navigation();
        Badge badge = new Badge().parseJson(new JSONObject(
                "{\"title\":\"First lesson\",\"desc\":\"Took the first lesson\",\"cn\":1,\"key\":\"first-lesson\"}"));
        // The member carries the signed-in user's id, which makes the badge the child's own.
        // OtherBadgeListActivityTest passes another id and sees the show-off button gone.
        MemberInfo me = new MemberInfo(AccountHelper.instance.getUserId(), "Junior", "", "", 0);
        service.showBadge(host.topActivity(), me, badge, null);
        // The looper is paused, so the dialog is only found after host.run lets a second of queued
        // work run.
        host.run(1000);

        Dialog dialog = StartHost.showingDialog();
        assertNotNull(dialog);
        View content = dialog.getWindow().getDecorView();
        List<String> texts = StartHost.shownTexts(content);
        assertTrue(texts.toString(), texts.contains("First lesson"));
        assertTrue(texts.toString(), texts.contains("Took the first lesson"));
        assertTrue(texts.toString(), texts.contains("Junior"));

        View showOff = content.findViewById(R.id.showOff);
        assertEquals(View.VISIBLE, showOff.getVisibility());
        showOff.performClick();
        // The request crosses a real socket, so wall-clock time bounds the wait while host.run
        // moves the app's looper on in 100 ms steps.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.lastPosted("/honour/badge/info/share/img/v2") == null
                && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        JsonObject asked = server.lastPosted("/honour/badge/info/share/img/v2");
        assertNotNull(asked);
        // The posted body carries the key parsed from the badge JSON.
        assertEquals("first-lesson", asked.get("key").getAsString());
    }
}
