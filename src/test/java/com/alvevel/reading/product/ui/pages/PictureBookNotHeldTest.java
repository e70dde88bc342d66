package com.alvevel.reading.product.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.R;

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
 * The picture book pages screen asked for a book the server does not hold (route /picturebook/activity/pages,
 * signed in from the start): the page list's query fails, and the screen shows the server's message and no
 * pages. (A class of its own: the app keeps its state in static singletons.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PictureBookNotHeldTest {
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
    public void aBookTheServerDoesNotHoldShowsItsMessage() {
        ARouter.getInstance().build("/picturebook/activity/pages")
                .withInt("mode", 1).withLong("bookId", 7999).navigation();
        Activity screen = host.waitFor(PictureBookPagesActivity.class, 15000);
        ScreenUser user = new ScreenUser(host);
        long deadline = System.currentTimeMillis() + 15000;
        while (user.lastToast() == null && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        assertEquals("This picture book is not available", user.lastToast());
        ViewPager pager = screen.findViewById(R.id.e0);
        assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() == 0);
    }
}
