/*
 * Starts a signed-in host on an xlarge landscape screen, runs MomentsInitializer's delayed start,
 * then signs in and waits for a post to /kidapi/ugc/live/get that names the signed-in account as
 * owner. The server is started before each test and stopped after it.
 */
package cn.obvalia.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.gson.JsonObject;
import com.obvalia.account.AccountImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * The moments module's start-up (MomentsInitializer) on a tablet: once a signed-in account is
 * ready (authenticated, after the network's set-up), the user's own moments are asked for.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MomentsInitializerTest {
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
    public void aPadSignedInStartAsksForTheUsersOwnMoments() {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        // as a start of the signed-in account does: the initializer, then the account's authentication
        new MomentsInitializer().delayInitialize(RuntimeEnvironment.getApplication());
        // Signs in with area 86, waiting up to 5000 ms, so the initializer sees an authenticated
        // account.
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
        // Read after sign-in, so it is the id the request must name.
        long uid = AccountImpl.getImpl().getAccountIdNumber();
        // Both conditions are needed: the endpoint may already have a post whose owner is someone
        // else, so the wait holds until the latest one names this account, for up to 15 s.
        host.waitUntil(15000, () -> server.lastPosted("/kidapi/ugc/live/get") != null
                && server.lastPosted("/kidapi/ugc/live/get").get("owner").getAsLong() == uid);
        JsonObject asked = server.lastPosted("/kidapi/ugc/live/get");
        // On failure the message lists the calls the host refused.
        assertNotNull(StartHost.refusedCalls.toString(), asked);
        assertEquals(uid, asked.get("owner").getAsLong());
    }
}
