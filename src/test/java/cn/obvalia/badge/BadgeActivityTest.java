package cn.obvalia.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The new-badge screen (/common_badge/get_certification, the new-achievement popup): signed in from
 * the start, a badge-gain message that the IM hands on (ChatManager.receiveMessage, as its sync does
 * for each message) is queued by the badge message manager, and the main screen opens the screen
 * through its popup queue; it shows the badge, and its show-off asks the server for the badge's
 * share picture by the badge's key.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class BadgeActivityTest {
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
    public void aBadgeMessageOpensTheNewBadgeScreenAndShowingOffAsksForItsPicture() throws Exception {
        // the signed-in child opens the app again: the main screen
        host.launch(JuniorSplashActivity.class);
        host.waitFor(JuniorMainPortraitActivity.class, 10000);
        JSONObject badge = new JSONObject().put("uid", AccountImpl.getImpl().getAccountIdNumber())
                .put("title", "Reading star").put("desc", "Read ten stories").put("cn", 1)
                .put("key", "reading-star").put("avatar", "").put("grayavatar", "");
        ChatMessage message = ChatMessage.fromJson(new JSONObject()
                .put("ctype", ChatType.kDependablePushMessage.getValue())
                .put("mtype", ChatMessageType.kBadgeGainMessage.getCode())
                .put("msgid", 7001)
                .put("send", false)
                .put("content", badge.toString()));
        ChatManager.getInstance().receiveMessage(message, true);

        BadgeActivity screen = host.waitFor(BadgeActivity.class, 10000);
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Reading star"));
        assertTrue(texts.toString(), texts.contains("Read ten stories"));
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.badge_obtained)));

        screen.findViewById(R.id.tvShare).performClick();
        host.waitUntil(10000, () -> server.lastPosted("/honour/badge/info/share/img/v2") != null);
        JsonObject asked = server.lastPosted("/honour/badge/info/share/img/v2");
        assertNotNull(asked);
        assertEquals("reading-star", asked.get("key").getAsString());
        // the stand-in has no share picture for the badge: the progress overlay goes away
        host.waitUntil(10000, () -> !XCProgressHUD.isShowing(screen));
        assertFalse(XCProgressHUD.isShowing(screen));
    }
}
