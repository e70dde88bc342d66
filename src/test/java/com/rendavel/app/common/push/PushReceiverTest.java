package com.rendavel.app.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.weldalor.im.util.NotificationBuilder;
import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.distribute.PushMessageHandler;
import cn.weldalor.push.service.PushService;

import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.IBaseRoute;
import com.obvalia.baselogic.share.SocialShareManager;
import com.obvalia.baselogic.constants.ActivityType;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.rendavel.app.common.component.PushServiceImpl;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obvalia.talk_junior.host.StartHost;
import standin.pushserver.PushServer;

/**
 * A message handed to the push server reaches the push service, the app's PushReceiver hands it to
 * PushMessageHandler, which turns it into the app's notification, whose click opens the push
 * activity with the message's route (or, without a route, PushMessageManager builds it); the
 * client id the server gives is bound to the account.
 */
@RunWith(RobolectricTestRunner.class)
// The push service starts the process-wide log pipeline (TKLog); a sandbox of its own keeps that
// state away from the other test classes.
@Config(instrumentedPackages = {"cn.weldalor.push"})
public class PushReceiverTest {

    private static final long ACCOUNT_ID = 1001L;

    private final MockWebServer http = new MockWebServer();
    private final List<JSONObject> binds = new CopyOnWriteArrayList<>();
    private final PushServer pushServer = new PushServer();
    private ServiceController<PushService> service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what the app's start does first: context, key-value store, storage paths, the account
        ContextUtil.setAppContext(app);
        IDataStoreOwner.init(app);
        AppStoragePaths.initPaths(app, true);
        Account.getInstance();
        AccountImpl.getImpl().setLoginState(false, ACCOUNT_ID, "pw", "token-1");

        pushServer.start();
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        // the app's server address setting, pointed at this machine
        HttpEngine.getInstance(app).setBaseUrl(http.url("/").toString());
        final String route = pushServer.routeJson(30);
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.startsWith("/route/installid/")) {
                    return new MockResponse().setBody("{\"installid\":\"iid-3\"}");
                }
                if (path.equals("/route/route")) {
                    return new MockResponse().setBody(route);
                }
                if (path.equals("/push/bind")) {
                    try {
                        binds.add(new JSONObject(request.getBody().readUtf8()));
                    } catch (JSONException e) {
                        return new MockResponse().setResponseCode(400);
                    }
                    return new MockResponse().setBody("{\"ret\":1,\"data\":{}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        TKLog.init(app, http.url("/").toString(),
                new AppConfig(0L, 0, 0, 12, "test", app.getCacheDir().getPath() + "/"),
                new DeviceConfig("device-1", "device-1", "", "wifi", ""));

        // what the app's start does: BaseApp over the Application (its main activity takes the
        // notifications' taps), the notification channels, then BaseApp.initPush, which hands the
        // Application to the push provider (/app_common/service/push)
        new BaseApp(app, () -> android.R.drawable.sym_def_app_icon, new MainIs(Activity.class), null);
        NotificationBuilder.Companion.createChannels(app, "junior");
        PushManager.init(app, "12", "1.0", http.url("/route/route").toString(), http.url("/").toString());
        PushMessageHandler.init(Activity.class, android.R.drawable.stat_notify_chat, "Talk Junior");
        new PushServiceImpl().init2(app);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        pushServer.stop();
        http.shutdown();
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushedMessageBecomesTheAppsNotification() throws Exception {
        String message = new JSONObject()
                .put("mid", ACCOUNT_ID)
                .put("type", 5003)
                .put("route", "/junior_appointment/list/junior")
                .put("aps", new JSONObject().put("alert",
                        new JSONObject().put("body", "Your lesson starts in 10 minutes")))
                .put("data", new JSONObject())
                .toString();
        long msgId = pushServer.send(2, message.getBytes(StandardCharsets.UTF_8));

        service = Robolectric.buildService(PushService.class).create();

        long end = System.currentTimeMillis() + 30000;
        while (notifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Talk Junior",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your lesson starts in 10 minutes",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("h.junior.h", notification.getChannelId());
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), click.getComponent().getClassName());
        assertEquals("/junior_appointment/list/junior", click.getStringExtra("route"));
        assertEquals(msgId, click.getLongExtra("message_id", 0));
        assertTrue(pushServer.awaitAck(msgId, 5000));
    }

    private interface Condition {
        boolean holds();
    }

    private static boolean await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.holds();
    }

    @Test
    public void theClientIdIsBoundToTheSignedInAccount() throws Exception {
        // the push provider has handed the account's token changes to the binder
        service = Robolectric.buildService(PushService.class).create();
        assertTrue("no client id kept", await(() -> !pushServer.getClients().isEmpty()
                && pushServer.getClients().get(0).clientId
                .equals(AppKeyValueStore.getString("PushBinder.ClientID"))));
        // the client id, once received, is bound to the signed-in account at once
        assertTrue("no bind", await(() -> !binds.isEmpty()));
        assertEquals("token-1", binds.get(0).getString("token"));

        // the account's login token changes (it authenticates again): this client is bound to it
        AccountImpl.getImpl().setToken("token-2");
        assertTrue("no bind", await(() -> binds.size() > 1));
        JSONObject bind = binds.get(binds.size() - 1);
        assertEquals("token-2", bind.getString("token"));
        assertEquals(pushServer.getClients().get(0).clientId, bind.getString("clientid"));
        assertEquals(1, bind.getInt("pushEnabled"));
    }

    @Test
    public void apsWithoutARouteBecomesTheNotificationThatPushMessageManagerBuilds() throws Exception {
        // a teacher came online (5002): the tap opens the main activity on the teacher's profile
        PushReceiver.dispatchIntent(pushed(201, 2, new JSONObject().put("mid", ACCOUNT_ID)
                .put("type", 5002)
                .put("aps", new JSONObject().put("alert", new JSONObject().put("body", "Ms Lee is online")))
                .put("data", new JSONObject().put("teacher_id", 42))));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ms Lee is online", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), click.getComponent().getClassName());
        assertEquals(ActivityType.kServicerProfileActivity.getCode(), click.getIntExtra("ActivityType", 0));
        assertEquals(42L, click.getBundleExtra("Bundle").getLong("teacher_id"));

        // then a student follows the user (5001): its tap opens the followers, and the teacher's
        // notification still opens the teacher's profile
        PushReceiver.dispatchIntent(pushed(202, 2, new JSONObject().put("mid", ACCOUNT_ID)
                .put("type", 5001)
                .put("aps", new JSONObject().put("alert", new JSONObject().put("body", "Tom follows you")))
                .put("data", new JSONObject())));
        assertEquals(2, notifications().size());
        for (Notification shown : notifications()) {
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            boolean follow = "Tom follows you".equals(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals((follow ? ActivityType.kMyFollowerActivity : ActivityType.kServicerProfileActivity).getCode(),
                    tap.getIntExtra("ActivityType", 0));
        }
    }

    /** The app module's screens, as the shared code asks for them: only the main activity here. */
    private static final class MainIs implements IBaseRoute {
        private final Class<?> main;

        MainIs(Class<?> main) {
            this.main = main;
        }

        @Override
        public String getSplashActivityName() {
            return "";
        }

        @Override
        public String getMainActivityName() {
            return main.getName();
        }

        @Override
        public String getExtraActivityName() {
            return "";
        }

        @Override
        public String getMainRoute() {
            return "";
        }

        @Override
        public String getLoginRoute() {
            return "";
        }
    }

    private static Intent pushed(long msgId, int dataType, JSONObject message) {
        return new Intent(PushManager.getPushAction())
                .putExtra("aid", PushManager.nextSeq())
                .putExtra("msg_id", msgId)
                .putExtra("dt", dataType)
                .putExtra("data", message.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void onlyNewJsonMessagesForThisAccountWithARouteAreNotified() throws Exception {
        List<Integer> handled = new ArrayList<>();
        List<JSONObject> handledData = new ArrayList<>();
        List<Integer> aps = new ArrayList<>();
        PushMessageHandler.MessageHandler2 handler = (type, data) -> {
            handled.add(type);
            handledData.add(data);
        };
        PushMessageHandler.register(this, handler);
        PushMessageHandler.setApsHandler((type, apsJson, data) -> aps.add(type));
        JSONObject alert = new JSONObject().put("alert", new JSONObject().put("body", "hello"));

        // another account's message is dropped before any handler sees it
        PushReceiver.dispatchIntent(pushed(101, 2, new JSONObject().put("mid", 2002)
                .put("type", 5003).put("route", "/r").put("aps", alert).put("data", new JSONObject())));
        // types 2000-2999 (third-party channels) reach the handlers, with the popup info, but no
        // notification
        PushReceiver.dispatchIntent(pushed(102, 2, new JSONObject().put("mid", ACCOUNT_ID)
                .put("type", 2001).put("route", "/r").put("aps", alert).put("data", new JSONObject())
                .put("marketingpop", new JSONObject().put("title", "t"))));
        // the same message id again, and a message of another data type, are not handled
        PushReceiver.dispatchIntent(pushed(102, 2, new JSONObject().put("mid", ACCOUNT_ID)
                .put("type", 2001).put("data", new JSONObject())));
        PushReceiver.dispatchIntent(pushed(103, 1, new JSONObject().put("mid", ACCOUNT_ID)
                .put("type", 2001).put("data", new JSONObject())));
        // without a route the aps handler is asked instead
        PushReceiver.dispatchIntent(pushed(104, 2, new JSONObject().put("mid", ACCOUNT_ID)
                .put("type", 5001).put("aps", alert)));

        assertTrue(notifications().isEmpty());
        assertEquals(1, handled.size());
        assertEquals(2001, (int) handled.get(0));
        assertEquals("t", handledData.get(0).getJSONObject("notify_info").getString("title"));
        assertEquals(1, aps.size());
        assertEquals(5001, (int) aps.get(0));
        PushMessageHandler.unregister(this);
        PushMessageHandler.setApsHandler(null);
    }

    @Test
    public void aMessageWithARouteAndNoDataIsNotified() throws Exception {
        PushReceiver.dispatchIntent(pushed(401, 2, new JSONObject().put("mid", ACCOUNT_ID)
                .put("type", 5003).put("route", "/junior_appointment/list/junior")
                .put("aps", new JSONObject().put("alert", new JSONObject().put("body", "Lesson booked")))));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, notifications().size());
        Intent click = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("/junior_appointment/list/junior", click.getStringExtra("route"));
    }

    @Test
    public void aNewUserSharePushWhoseWeChatShareFailsIsNotCalledASuccess() throws Exception {
        // the app's start in its main process: toasts show on the screen on top; WeChat is
        // installed and the user is on a screen
        RendavelToastUtils.instance.register(app);
        shadowOf(app.getPackageManager()).installPackage(wechat());
        BaseApp.currentActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the new-user share push (30006) offers a share to a WeChat friend
        PushReceiver.dispatchIntent(pushed(301, 2, new JSONObject().put("mid", ACCOUNT_ID).put("type", 30006)
                .put("data", new JSONObject().put("title", "Invite a friend")
                        .put("shareoption", new JSONObject().put("sharewechatfriend", true)))));
        shadowOf(Looper.getMainLooper()).idle();
        // the user taps the friend share in the dialog that the push opens
        ShadowDialog.getLatestDialog().findViewById(R.id.v0).performClick();
        // WeChat answers that the message was not sent
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        SocialShareManager.getInstance().onWeChatResponse(resp);
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertNotEquals("分享成功", StartHost.shownTexts(toast.getView()).get(0));
    }

    private static PackageInfo wechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        return info;
    }
}
