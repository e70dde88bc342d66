/*
 * Builds the junior main activity with Robolectric against a local MockWebServer, after setUp
 * repeats the app's start steps by hand and signs in. The test finds the main fragment in the
 * activity's container, reads its data binding and waits for the pager adapter to appear. It then
 * checks the tab counts, and checks that both the activity's selectTab and a selection on the bar
 * move the pager. Requests are answered by path: login returns a member, a few header calls return
 * an ent object, and anything else gets a successful empty data object. The Account singleton is
 * cleared around each test.
 */
package com.rendavel.main.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.MergedDataBinderMapper;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.account.Account;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppStoragePaths;
import com.rendavel.main.junior.databinding.FragmentJuniorMainBinding;
import com.rendavel.main.junior.main.JuniorMainFragment;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen of a signed-in user: JuniorMainPortraitActivity (route
 * /main/junior/activity/portrait) puts the main fragment of route /main/junior/main/portrait in
 * its container; the fragment's bar has five tabs, and a tap on a tab shows that tab's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
public class JuniorMainPortraitActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath() == null ? "" : request.getPath();
                if (path.startsWith("/account/login")) {
                    return new MockResponse().setBody("{\"ret\":1,\"data\":{\"mid\":1001,\"token\":\"tk-1001\","
                            + "\"phone\":\"13800000000\",\"member_info\":{\"name\":\"Lily\",\"gender\":2}}}");
                }
                if (path.startsWith("/ugc/curriculum/student/classinfo/get") || path.startsWith("/userinfo/level/get/v2")
                        || path.startsWith("/kidapi/stu/learnday/learntime/get") || path.startsWith("/rtc/learnreport/startpage/data")
                        || path.startsWith("/kidapi/curriculum/oral/rights/check")) {
                    // the "my" tab's header calls: a successful answer holds "ent"
                    return new MockResponse().setBody("{\"ret\":1,\"data\":{\"ent\":{}}}");
                }
                return new MockResponse().setBody("{\"ret\":1,\"data\":{}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        // what the app's start does before its main screen: context, stores, folders, log, the
        // server address setting (this machine), BaseApp, the junior UI style and ARouter
        ContextUtil.setAppContext(app);
        IDataStoreOwner.init(app);
        AppStoragePaths.initPaths(app, true);
        HttpEngine.getInstance(app).setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        TKLog.init(app, "http://127.0.0.1:" + server.getPort() + "/collect",
                new AppConfig(1001L, 1, 2, 3, "junior", app.getCacheDir().getAbsolutePath() + File.separator),
                new DeviceConfig("device", "phone", "00:00", "wifi", ""));
        new BaseApp(app, null, null, null);
        UIStyleController.instance.setUiStyle(3);
        ARouter.init(app);
        // DataBindingUtil's static mapper only knows the modules registered with it. Adding this
        // module's DataBinderMapperImpl lets getBinding return the fragment's
        // FragmentJuniorMainBinding, which the test then asserts is not null.
        MergedDataBinderMapper mapper = ReflectionHelpers.getStaticField(DataBindingUtil.class, "sMapper");
        mapper.addMapper(new DataBinderMapperImpl());
        // Clearing the static instance makes Account.getInstance build a new account instead of
        // reusing one left by an earlier test.
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        // The reference holds the callback's Boolean; null means no answer yet, and that is what
        // runUntil waits on.
        AtomicReference<Boolean> done = new AtomicReference<>();
        Account.getInstance().getAccountTask().loginWithFlag("86", "13800000000", "secret", false,
                (success, errorCode, msg, extraInfo) -> done.set(success));
        runUntil(() -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        server.shutdown();
    }

    /**
     * Pumps the paused main looper every 20 ms until the condition holds or 10 s pass. It does not
     * fail on a timeout; the caller's next assertion does.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheMainFragmentWithFiveTabsAndATabSwitchesThePage() throws Exception {
        JuniorMainPortraitActivity activity =
                Robolectric.buildActivity(JuniorMainPortraitActivity.class).setup().get();
        // setup() runs create through resume, and the extra idle runs what those steps posted,
        // such as the fragment transaction that fills the container.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.b);
        assertTrue(String.valueOf(main), main instanceof JuniorMainFragment);
        FragmentJuniorMainBinding binding = DataBindingUtil.getBinding(main.requireView());
        assertNotNull(binding);
        ViewPager pager = binding.viewPager;
        // The adapter is set later than the activity's setup, so the test polls for it before
        // reading any counts.
        runUntil(() -> pager.getAdapter() != null);

        BottomNavigationView bar = binding.bottomNavigation;
        // The bar and the pager must agree: five menu items and five pages, with the first page
        // shown.
        assertEquals(5, bar.getMenu().size());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // the activity hands a tab choice on to the fragment (MainTabController)
        activity.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Both the pager and the bar's selected item follow selectTab(1), so the two stay in step
        // whichever side makes the choice.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(bar.getMenu().getItem(1).getItemId(), bar.getSelectedItemId());

        // Selecting the my tab's item by its id moves the pager to index 4, the last of the five
        // pages.
        bar.setSelectedItemId(R.id.tab_junior_my);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
    }
}
