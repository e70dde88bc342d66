package com.rendavel.main.junior.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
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
import com.rendavel.main.junior.R;
import com.rendavel.main.junior.databinding.FragmentJuniorMainBinding;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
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
 * The main fragment of a signed-in user (route /main/junior/main/portrait): its tab bar, built for
 * the junior UI style, has the five tabs and asks each tab's route for its page; a tap on a tab
 * shows that tab's page. The fragment is made directly and hosted by a plain activity here (the
 * main screen that hosts it from its route runs in JuniorMainPortraitActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
public class JuniorMainFragmentTest {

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
                if (path.startsWith("/ugc/curriculum/isbuy/officialkid")) {
                    // an official-course student: the fourth tab is the award tab
                    return new MockResponse().setBody("{\"ret\":1,\"data\":{\"ssok\":true}}");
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
        // what the app's start does: its context, its key-value store and folders, its log, the server address setting
        // (this machine), BaseApp, the junior UI style (3) and ARouter with this build's tables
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
        // the app module's binding mapper waits for every module's mapper; this is the main module's
        MergedDataBinderMapper mapper = ReflectionHelpers.getStaticField(DataBindingUtil.class, "sMapper");
        mapper.addMapper(new com.rendavel.main.junior.DataBinderMapperImpl());
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        signIn();
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(Account.class, "instance", null);
        server.shutdown();
    }

    private static void signIn() throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        Account.getInstance().getAccountTask().loginWithFlag("86", "13800000000", "secret", false,
                (success, errorCode, msg, extraInfo) -> done.set(success));
        runUntil(() -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
    }

    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheFiveTabsAndATapShowsThatTabsPage() throws Exception {
        ShadowLogisticsCenter.asked.clear();
        Fragment main = new JuniorMainFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        FragmentJuniorMainBinding binding = DataBindingUtil.getBinding(main.requireView());
        assertNotNull(binding);
        ViewPager pager = binding.viewPager;
        // the bar waits for the student check, whose answer decides the fourth tab
        runUntil(() -> pager.getAdapter() != null);

        BottomNavigationView bar = binding.bottomNavigation;
        assertEquals(5, bar.getMenu().size());
        assertEquals(host.getString(R.string.tab_award), bar.getMenu().getItem(3).getTitle().toString());
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.containsAll(Arrays.asList(
                "/junior/fragment/home/compose", "/main/junior/course", "/message/fragment/list",
                "/webview/web/fragment/palfishwebview", "/my/fragment/junior_my")));
        assertEquals(0, pager.getCurrentItem());

        bar.setSelectedItemId(R.id.tab_junior_message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        bar.setSelectedItemId(R.id.tab_junior_my);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        // the "my" tab also asks for the official-account prompt
        assertTrue(ShadowLogisticsCenter.asked.contains("/advertise/service/official/wechat"));
    }
}
