package com.alvevel.reading.product.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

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
 * The picture book pages screen (route /picturebook/activity/pages, the official reading of a book):
 * signed in from the start, the route opens the screen, which asks the server for the book's pages and
 * shows them in its pager (each page, then the end page) under the book's title; read to the last page,
 * the reading is reported finished (its progress), which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PictureBookPagesTest {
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
    public void theBookShowsItsPages() {
        ARouter.getInstance().build("/picturebook/activity/pages")
                .withInt("mode", 1).withLong("bookId", 7001).navigation();
        Activity screen = host.waitFor(PictureBookPagesActivity.class, 15000);
        ViewPager pager = screen.findViewById(R.id.e0);
        long deadline = System.currentTimeMillis() + 20000;
        while ((pager.getAdapter() == null || pager.getAdapter().getCount() == 0) && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        assertEquals(7001, server.lastPosted("/ugc/picturebook/official/product/bookid/page/list").get("bookid").getAsLong());
        // the three pages the server holds, then the end page
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("The Little Red Hen", ((TextView) screen.findViewById(R.id.Q)).getText().toString());
        // read on to the last page: the screen reports the book read
        pager.setCurrentItem(2);
        host.waitUntil(15000, () -> server.lastPosted("/ugc/picturebook/product/read/set") != null);
        assertEquals(8001, server.lastPosted("/ugc/picturebook/product/read/set").get("productid").getAsLong());
    }
}
