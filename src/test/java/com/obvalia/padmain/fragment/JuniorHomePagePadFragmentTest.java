/*
 * Sets up the app's singletons by hand and points the HTTP engine and the log collector at the
 * test API server. It builds JuniorMainActivity at log level 2, so the pad main fragment is used.
 * It then reads the home page from that fragment's private pages list. The test polls the main
 * looper until the home page's card list has items. It then binds the first card by hand to check
 * the layout chosen and the texts shown.
 */
package com.obvalia.padmain.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.padmain.adapter.HomeCardAdapter;
import com.obvalia.padmain.bean.CoursecardsBean;
import com.obvalia.padmain.databinding.FragmentJuniorHomePagePadBinding;
import com.obvalia.padmain.databinding.ItemHomeCardCourseBinding;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppStoragePaths;
import com.rendavel.main.junior.JuniorMainActivity;

import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * The pad home page (/padmain/junior/main/fragment/homepage, in the pad main fragment's pager):
 * it asks the API server for its cards, and its card list shows the course card the server holds,
 * in the card layout of an unfinished course (the module's own layout under its hidden name).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = "com.alibaba.android.arouter.core")
public class JuniorHomePagePadFragmentTest {
    /**
     * Started fresh before each test; its host() forms the HTTPS base URL the app's requests go
     * to.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        IDataStoreOwner.init(app);
        AppStoragePaths.initPaths(app, true);
        // Requests go over HTTPS to the server's host under the /klian/ path.
        HttpEngine.getInstance(app).setBaseUrl("https://" + server.host() + "/klian/");
        TKLog.init(app, "https://" + server.host() + "/collect",
                new AppConfig(1001L, 1, 2, 3, "junior", app.getCacheDir().getAbsolutePath() + File.separator),
                new DeviceConfig("device", "pad", "00:00", "wifi", ""));
        new BaseApp(app, null, null, null);
        UIStyleController.instance.setUiStyle(3);
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper and sleeps 10 ms in turn, so work on other threads can move on between
     * idles. It gives up after 15 s without failing, so the asserts after it report a timeout.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theHomePageShowsTheCourseCardTheServerHolds() throws Exception {
        // Level 2 on this landscape pad screen makes the activity use the pad main fragment, whose
        // first page is the home page.
        BaseApp.getInstance().setLogLevel(2);
        JuniorMainActivity activity = Robolectric.buildActivity(JuniorMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(com.rendavel.main.junior.R.id.b);
        List<Fragment> pages = ReflectionHelpers.getField(main, "pages");
        FragmentJuniorHomePagePadBinding home = DataBindingUtil.getBinding(pages.get(0).requireView());
        RecyclerView list = home.cardRecyclerview;
        // The adapter may be set before the cards arrive, so both a set adapter and a non-zero
        // count are waited for.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        HomeCardAdapter cards = (HomeCardAdapter) list.getAdapter();
        // The server holds exactly one card for this user.
        assertEquals(1, cards.getItemCount());
        CoursecardsBean card = (CoursecardsBean) cards.getItem(0);
        assertEquals("Junior English Level 3", card.getCoursetitle());
        // a course with a lesson under way (its progress) is shown in the course card layout
        RecyclerView.ViewHolder holder = cards.createViewHolder(list, cards.getItemViewType(0));
        // The cast drops the holder's generic type so it can be passed to bindViewHolder.
        cards.bindViewHolder((com.obvalia.talk.baseui.databinding.BindingViewHolder) holder, 0);
        Object binding = ((com.obvalia.talk.baseui.databinding.BindingViewHolder<?>) holder).getBinding();
        // The binding's class shows which layout the view type picked; the message names it on
        // failure.
        assertTrue(String.valueOf(binding), binding instanceof ItemHomeCardCourseBinding);
        ItemHomeCardCourseBinding course = (ItemHomeCardCourseBinding) binding;
        assertEquals("Junior English Level 3", course.textCourseTitle.getText().toString());
        assertEquals("Unit 2 Lesson 5", course.textLessonTitle.getText().toString());
        // The card's inner list holds a single lesson row.
        assertEquals(1, course.recyclerLessons.getAdapter().getItemCount());
    }
}
