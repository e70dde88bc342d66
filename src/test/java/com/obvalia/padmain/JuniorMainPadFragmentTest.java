package com.obvalia.padmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.padmain.databinding.FragmentJuniorHomePagePadBinding;
import com.obvalia.padmain.fragment.JuniorHomePagePadFragment;
import com.obvalia.padmain.fragment.JuniorMyPadFragment;
import com.obvalia.padmain.databinding.FragmentJuniorMyPadBinding;
import com.obvalia.padmain.databinding.FragmentMainPadBinding;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppStoragePaths;
import com.rendavel.main.junior.JuniorMainActivity;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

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
 * The main screen on a pad (a large landscape screen): JuniorMainActivity puts the pad main
 * fragment (/padmain/junior/main/landscape) in its container when the screen is landscape and the
 * app's log level is 2; its radio-group bar has three tabs (home, course, my), and a tab shows its
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = "com.alibaba.android.arouter.core")
public class JuniorMainPadFragmentTest {

    /**
     * A new instance per test object, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // One canned reply with ret 1 and an empty data object, queued before the server starts.
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{}}"));
        // Port 0 lets the system pick a free port, which getPort reads back for the URLs below.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        IDataStoreOwner.init(app);
        AppStoragePaths.initPaths(app, true);
        HttpEngine.getInstance(app).setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        // Log uploads also go to the mock server, so nothing leaves the machine.
        TKLog.init(app, "http://127.0.0.1:" + server.getPort() + "/collect",
                new AppConfig(1001L, 1, 2, 3, "junior", app.getCacheDir().getAbsolutePath() + File.separator),
                new DeviceConfig("device", "pad", "00:00", "wifi", ""));
        // The singletons above are set first; BaseApp is built once they are in place, and ARouter
        // is initialised last.
        new BaseApp(app, null, null, null);
        UIStyleController.instance.setUiStyle(3);
        ARouter.init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void landscapeAtLogLevelTwoShowsThePadFragmentWhoseTabsSwitchThePage() {
        // A precondition: the xlarge-land qualifier must make PadManager report pad mode, or the
        // checks below mean nothing.
        assertTrue(PadManager.Companion.getInstance().isPadMode());
        // Set before the activity is built, since the activity chooses its fragment while it
        // starts.
        BaseApp.getInstance().setLogLevel(2);
        JuniorMainActivity activity = Robolectric.buildActivity(JuniorMainActivity.class).setup().get();
        // Runs the pending fragment transactions so the container holds its fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // Looks up whatever fragment sits in the activity's container with id b.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(com.rendavel.main.junior.R.id.b);
        assertTrue(String.valueOf(main), main instanceof JuniorMainPadFragment);
        FragmentMainPadBinding binding = DataBindingUtil.getBinding(main.requireView());
        assertNotNull(binding);
        // One pager page per tab.
        assertEquals(3, binding.viewPager.getAdapter().getCount());
        // the pages come from the routes: the pad home page and the pad "my" page from the padmain
        // table, the course page (/main/junior/course) from the main table
        List<Fragment> pages = ReflectionHelpers.getField(main, "pages");
        assertTrue(String.valueOf(pages.get(0)), pages.get(0) instanceof JuniorHomePagePadFragment);
        assertTrue(String.valueOf(pages.get(1)), pages.get(1) instanceof com.rendavel.main.junior.JuniorCourseFragment);
        assertTrue(String.valueOf(pages.get(2)), pages.get(2) instanceof JuniorMyPadFragment);
        // all three are made at once (the pager keeps them all), each with its own layout
        assertTrue(DataBindingUtil.getBinding(pages.get(0).requireView()) instanceof FragmentJuniorHomePagePadBinding);
        assertTrue(DataBindingUtil.getBinding(pages.get(2).requireView()) instanceof FragmentJuniorMyPadBinding);
        // secondTabB is hidden in this layout; the three tabs shown are homeTab, courseTab and
        // secondTabA.
        assertEquals(View.GONE, binding.secondTabB.getVisibility());
        assertTrue(binding.homeTab.isChecked());
        // The pad starts on the home tab, at pager item 0.
        assertEquals(0, binding.viewPager.getCurrentItem());

        binding.courseTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tab click moves the pager to that tab's index: course is 1.
        assertEquals(1, binding.viewPager.getCurrentItem());

        // the activity hands a tab choice on to the fragment (MainTabController)
        activity.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 checks secondTabA and shows pager item 2.
        assertTrue(binding.secondTabA.isChecked());
        assertEquals(2, binding.viewPager.getCurrentItem());
    }

    @Test
    public void theAppsOwnLogLevelKeepsThePhoneFragmentOnAPad() {
        // ApplicationLike sets level 3: the main activity then asks for the phone fragment
        BaseApp.getInstance().setLogLevel(3);
        // asked records the routes looked up; clearing it first keeps only this activity's
        // lookups.
        ShadowLogisticsCenter.asked.clear();
        Robolectric.buildActivity(JuniorMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // At level 3 the phone route is asked for and the pad route is not, even on this pad
        // screen.
        assertTrue(ShadowLogisticsCenter.asked.contains("/main/junior/main/portrait"));
        assertFalse(ShadowLogisticsCenter.asked.contains("/padmain/junior/main/landscape"));
    }

    @Test
    public void aPageOpenedOnThePadShowsOverThePagerUntilBackOrATabSwitch() {
        BaseApp.getInstance().setLogLevel(2);
        JuniorMainActivity activity = Robolectric.buildActivity(JuniorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(com.rendavel.main.junior.R.id.b);
        FragmentMainPadBinding binding = DataBindingUtil.getBinding(main.requireView());
        // The frame that takes pushed pages is hidden until something is pushed.
        assertEquals(View.GONE, binding.frameLayout.getVisibility());

        // the activity's fragment transactor pushes a page into the pad fragment's frame
        Fragment page = new Fragment();
        activity.getFragmentTransactor().transactFragment(page, new Param());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.frameLayout.getVisibility());
        // The pushed page lands in the frame_layout of the main fragment's child fragment manager.
        assertSame(page, main.getChildFragmentManager().findFragmentById(R.id.frame_layout));
        // back pops it, and the pager shows again
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, binding.frameLayout.getVisibility());
        // After back the frame holds no fragment again.
        assertNull(main.getChildFragmentManager().findFragmentById(R.id.frame_layout));

        // a tab switch leaves the pushed pages
        activity.getFragmentTransactor().transactFragment(new Fragment(), new Param());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.frameLayout.getVisibility());
        binding.courseTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs hides the frame and shows the chosen pager page, course at 1.
        assertEquals(View.GONE, binding.frameLayout.getVisibility());
        assertEquals(1, binding.viewPager.getCurrentItem());
    }
}
