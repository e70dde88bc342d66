/*
 * Shows the in-call fragment in a bare FragmentActivity while no call session exists. It then
 * checks that the fragment still returns a view and that its host activity is finishing. The test
 * starts the server and signs in within its own body instead of in a @Before method, and tearDown
 * stops that server afterwards.
 */
package cn.obvalia.talk.module.classroom.call;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.account.image.MemberInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * The in-call page when its view is made while no call session is current, as when the call
 * screen is brought back after the call is gone: the page closes its screen instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class InCallFragmentTest {
    // Set in the test body and stopped in tearDown.
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withNoSessionThePageClosesItsScreen() throws Exception {
        server = StartTestSupport.startServer();
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        // Precondition: no current session, which is the case this test covers.
        assertNull(CallManagerImpl.getInstance().getCurrentSession());

        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        // A member with fixed values; the second argument is null.
        InCallFragment fragment = InCallFragment.newInstance(new MemberInfo(1000000L, "Demo Parent", "", "", 1), null);
        // commitNow runs the transaction synchronously, so the fragment's view has been made
        // before the next line without running the looper.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // The view must still be returned, and the activity must be finishing, so the page ends
        // its screen instead of throwing.
        assertNotNull(fragment.getView());
        assertTrue(activity.isFinishing());
    }
}
