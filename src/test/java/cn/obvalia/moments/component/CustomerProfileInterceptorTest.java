/*
 * Gives the server's first user area "1", signs that parent in with area 1, then routes to the
 * student profile with a NavCallback. The test expects onInterrupt to fire and
 * CustomerProfileActivity to be missing from the host's started activities. setUp calls
 * startAgreed and then signs in with the changed area.
 */
package cn.obvalia.moments.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.obvalia.moments.profile.CustomerProfileActivity;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.concurrent.atomic.AtomicBoolean;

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
 * CustomerProfileInterceptor on the route to the student profile (/moments/junior/student/profile):
 * for a parent signed in with a phone outside area 86 (an international student) it stops the route
 * and the profile never opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CustomerProfileInterceptorTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        // the seed parent's phone is in area 1
        server = StartTestSupport.startServer(seed ->
                seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("area", "1"));
        host = new StartHost();
        host.startAgreed();
        // The area passed here must match the seeded "1" for the sign-in to succeed within 5000
        // ms.
        assertTrue(host.signIn("1", "13800000001", "junior123", 5000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStudentProfileIsStoppedForAnInternationalStudent() {
        // An atomic flag, as the callback may run on another thread than the test's.
        AtomicBoolean interrupted = new AtomicBoolean();
        ARouter.getInstance().build("/moments/junior/student/profile")
                .navigation(host.topActivity(), new NavCallback() {
                    // Arrival is not checked here; the started list below shows whether the
                    // profile opened.
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        interrupted.set(true);
                    }
                });
        // Waits up to 15 s for the interceptor to stop the route.
        host.waitUntil(15000, interrupted::get);
        assertTrue(interrupted.get());
        // Runs the host a further second so that a late start would show before the check.
        host.run(1000);
        // Compares by class name against every activity the host has started.
        assertFalse(host.started().contains(CustomerProfileActivity.class.getName()));
    }
}
