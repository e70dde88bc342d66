package com.alvevel.reading.product.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;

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
 * The picture book pages screen opened for a task (PictureBookPagesActivity.startWithMode with its task flag
 * set), signed in from the start: the screen loads the product's pages and records for the task, so it
 * offers no auto play and its end page shows the task's submit button. (A class of its own: the app keeps
 * its state in static singletons.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PictureBookTaskModeTest {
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
    public void aTaskOpensTheBookForRecording() {
        PictureBookPagesActivity.startWithMode(host.topActivity(), 8001, PictureBook.Orientation.Vertical, 0, true, 0);
        Activity screen = host.waitFor(PictureBookPagesActivity.class, 15000);
        ViewPager pager = screen.findViewById(R.id.e0);
        host.waitUntil(20000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(8001, server.lastPosted("/ugc/picturebook/product/productid/page/list").get("productid").getAsLong());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.E).getVisibility());
        // the end page: the task's submit button shows
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.run(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.j).getVisibility());
    }
}
