package com.obvalia.junior.badge;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.junior.badge.ui.JuniorCertificateAwardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The list of all the certificates (/badge/junior/certificate/list), which the badge centre's awards tab
 * opens: signed in from the start, it is titled with the count it is opened with and shows the
 * stand-in's certificate with its date.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class JuniorCertificateAwardListActivityTest {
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
    public void theCertificateListShowsTheCertificates() {
        ARouter.getInstance().build("/badge/junior/certificate/list").withInt("count", 1).navigation(host.topActivity());
        Activity list = host.waitFor(JuniorCertificateAwardListActivity.class, 10000);
        List<String> texts = waitForText(list, "我的证书(1)");
        long deadline = System.currentTimeMillis() + 10000;
        while (texts.stream().noneMatch(t -> t.startsWith("2025.12.1")) && System.currentTimeMillis() < deadline) {
            host.run(100);
            texts = StartHost.shownTexts(list.findViewById(android.R.id.content));
        }
        assertTrue(texts.toString(), texts.contains("我的证书(1)"));
        // the certificate's date (ct 1765400000, in seconds)
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("2025.12.1")));
    }

    private List<String> waitForText(Activity activity, String text) {
        List<String> texts = new ArrayList<>();
        // the answers come over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (!texts.contains(text) && System.currentTimeMillis() < deadline) {
            host.run(100);
            texts = StartHost.shownTexts(activity.findViewById(android.R.id.content));
        }
        return texts;
    }
}
