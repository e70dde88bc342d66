package com.alvevel.reading.product.ui.pages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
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
 * Sharing a read picture book (route /picturebook/activity/pages, the official reading of a book): signed in from
 * the start, read to the end, the end page's share button opens the app's share sheet (the share service of
 * /app_common/service/share) for the book.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PictureBookShareTest {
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
    public void theEndPageSharesTheBook() {
        ARouter.getInstance().build("/picturebook/activity/pages")
                .withInt("mode", 1).withLong("bookId", 7001).navigation(host.topActivity());
        Activity screen = host.waitFor(PictureBookPagesActivity.class, 15000);
        ViewPager pager = screen.findViewById(R.id.e0);
        host.waitUntil(20000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // read to the end: the reading's study counts come back
        pager.setCurrentItem(pager.getAdapter().getCount() - 2);
        host.waitUntil(15000, () -> server.lastPosted("/ugc/picturebook/product/read/set") != null);
        host.run(500);
        // the end page
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.run(500);
        screen.findViewById(R.id.i).performClick();
        host.run(1000);
        assertNotNull(StartHost.showingDialog());
    }
}
