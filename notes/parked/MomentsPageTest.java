package cn.obvalia.moments.compose;

import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.host.ScreenUser;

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
 * The moments page (/moments/main/fragmentnew, MomentsComposeFragment), signed in from the start:
 * the route gives the page, which, once on screen, shows the moments the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MomentsPageTest {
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
    public void thePageShowsTheServersMoments() {
        Fragment page = (Fragment) ARouter.getInstance().build("/moments/main/fragmentnew").navigation();
        assertTrue(page instanceof MomentsComposeFragment);
        FragmentActivity activity = (FragmentActivity) host.topActivity();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        String moment = "Leo read his first picture book aloud today!";
        host.waitUntil(15000, () -> ScreenUser.Companion.composeTexts(activity).contains(moment));
        assertTrue(ScreenUser.Companion.composeTexts(activity).contains(moment));
    }
}
