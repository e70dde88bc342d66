package cn.obvalia.talk_junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendavel.main.junior.JuniorCourseFragment;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorSplashActivity;
import com.rendavel.main.junior.R;
import com.rendavel.main.junior.databinding.FragmentJuniorMainBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * Consent as a guest leads to the login route; once the user has signed in, the next start leads
 * to the main route: the main screen with its five tabs, where a tap on the course tab shows the
 * course page. (Its own sandbox: the extra instrumented package keeps it apart from
 * FirstStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class GuestAndSignedInStartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void consentingGuestReachesLoginAndASignedInStartTheMainRoute() throws Exception {
        StartHost host = new StartHost();
        Activity splash = host.launch(JuniorSplashActivity.class);
        host.run(2000);
        StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
        host.run(3000);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowLogisticsCenter.asked.contains("/login/junior/enter"));

        // the user signs in with the seed account's password, then opens the app again
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
        Activity again = host.launch(JuniorSplashActivity.class);
        host.run(6000);
        assertTrue(again.isFinishing());
        assertTrue(ShadowLogisticsCenter.asked.contains("/main/junior/activity/portrait"));
        Activity main = host.topActivity();
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);
        Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.b);
        FragmentJuniorMainBinding binding = DataBindingUtil.getBinding(page.requireView());
        BottomNavigationView bar = binding.bottomNavigation;
        ViewPager pager = binding.viewPager;
        assertEquals(5, bar.getMenu().size());
        assertEquals(0, pager.getCurrentItem());
        bar.setSelectedItemId(bar.getMenu().getItem(1).getItemId());
        host.run(500);
        assertEquals(1, pager.getCurrentItem());
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(String.valueOf(shown), shown instanceof JuniorCourseFragment && shown.isAdded());
    }
}
