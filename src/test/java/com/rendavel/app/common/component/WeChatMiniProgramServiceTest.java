package com.rendavel.app.common.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;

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
 * The WeChat mini-program service (/weixin/miniprogram, from the weixin route table) opened by its
 * route from the signed-in start: the WeChat SDK finds no WeChat app on this device, so the service
 * shows its "not installed" toast and handles the route (nothing sent to WeChat). The table's other two
 * services (/weixin/subscription, /weixin/corp/work) are found and hand their requests to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class WeChatMiniProgramServiceTest {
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
    public void withoutWeChatTheServiceSaysSo() {
        RouteResult result = RouterConstants.INSTANCE.openRoute(host.topActivity(),
                "/weixin/miniprogram?id=gh_mini&path=pages%2Fbind%2Findex&needautocode=true", new Param());
        host.run(500);
        assertTrue(result.isSuccess());
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/weixin/miniprogram"));
        assertEquals("WeChat is not installed", new ScreenUser(host).lastToast());

        // the subscription message and the corp chat hand their requests to the served SDK
        for (String route : new String[] {"/weixin/subscription?scene=1", "/weixin/corp/work?corpId=ww1&url=u"}) {
            RouterConstants.INSTANCE.openRoute(host.topActivity(), route, new Param());
            assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains(route.substring(0, route.indexOf('?'))));
        }
    }
}
