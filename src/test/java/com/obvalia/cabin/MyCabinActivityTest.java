package com.obvalia.cabin;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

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
 * The cabin (/cottage/home, MyCabinActivity), signed in from the start: the "my" tab's cottage entry opens it
 * through the cottage route table. A phone screen: on a tablet (a 7-inch diagonal, AndroidPlatformUtil.isTablet) the
 * profile service gives the server profile and the cabin closes at once, as its initData says.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyCabinActivityTest {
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
    public void theMyTabsCottageEntryOpensTheCabin() {
        Fragment my = (Fragment) ARouter.getInstance().build("/my/fragment/junior_my").navigation();
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        host.run(500);
        new ScreenUser(host).click(activity, activity.getString(com.rendavel.my.R.string.b));
        host.waitFor(MyCabinActivity.class, 10000);
    }
}
