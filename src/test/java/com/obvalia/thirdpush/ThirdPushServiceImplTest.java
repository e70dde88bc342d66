package com.obvalia.thirdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;
import com.weldalor.push.PushConfig;
import com.weldalor.push.vivo.PushMessageReceiverImpl;
import com.vivo.push.model.UPSNotificationMessage;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.gray.GrayManager;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * On a vivo phone whose vendor push switch is on, the phone makers' push provider sets up the
 * binder; the token that vivo push hands the app is kept and, once the user signs in, bound to the
 * account on the server, and the app's own push is then forbidden.
 */
@RunWith(RobolectricTestRunner.class)
// The gray switches are process-wide; a sandbox of its own keeps them away from other test classes.
@Config(instrumentedPackages = {"cn.cydevex.gray"})
public class ThirdPushServiceImplTest {

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> binds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                try {
                    if (path.equals("/appconfig/feature_check/list")) {
                        return new MockResponse().setBody("{\"ret\":1,\"data\":{\"ent\":{\"featurelist\":["
                                + "{\"featurename\":\"use_third_push_vivo\",\"status\":1}]}}}");
                    }
                    if (path.equals("/push/bind")) {
                        binds.add(new JSONObject(request.getBody().readUtf8()));
                        return new MockResponse().setBody("{\"ret\":1,\"data\":{}}");
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // what the app's start does: context, storage, key-value store, server address (this
        // machine), BaseApp over the Application, the account (signed out), the gray switches
        ContextUtil.setAppContext(app);
        AppStoragePaths.initPaths(app, true);
        IDataStoreOwner.init(app);
        HttpEngine.getInstance(app).setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        new BaseApp(app, () -> android.R.drawable.sym_def_app_icon, null, null);
        Account.getInstance();
        ShadowBuild.setManufacturer("vivo");
        GrayManager.getInstance().init(app);
        await(() -> FunctionGray.isGrayEnabled("use_third_push_vivo"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private interface Condition {
        boolean holds();
    }

    private static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void vendorTokenIsBoundToTheAccountAndTheAppsOwnPushStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ThirdPushServiceImpl().initThirdPush(app);

        // vivo push hands the app its registration id, through the app's vivo receiver; with no
        // one signed in it is only kept
        new PushMessageReceiverImpl().onReceiveRegId(app, "vivo-reg-1");
        await(() -> "vivo-reg-1".equals(AppKeyValueStore.getString(PushConfig.getTokenKey())));
        assertTrue(binds.isEmpty());

        // the user signs in: the new login token binds the kept push token
        AccountImpl.getImpl().setLoginState(false, 1001L, "pw", "token-1");
        await(() -> PushChooseHelper.getInstance().isOwnPushForbidden());

        assertEquals(1, binds.size());
        assertEquals("token-1", binds.get(0).getString("token"));
        assertEquals("vivo-reg-1", binds.get(0).getString("vivoPushtoken"));
        assertEquals(1, binds.get(0).getInt("pushEnabled"));
        assertTrue(PushChooseHelper.getInstance().isOwnPushForbidden());
    }

    @Test
    public void tapOnAVivoNotificationWithoutSkipContentIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();

        new PushMessageReceiverImpl().onNotificationMessageClicked(app, new UPSNotificationMessage());

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
