/*
 * Runs three routes in order on one signed-in app: the category detail screen for category 7, then
 * the sub-category list and the more-categories grid for the same category. The detail screen is
 * held until its banner request has been seen and its answer handled, before the other two screens
 * are opened. Each later screen gets a second of app time before its shown texts are read. The
 * last check confirms that the final banner request still named category 7.
 */
package com.obvalia.course.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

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
import java.util.Collections;
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * A signed-in user who has seen a category (its lessons page keeps the category the server sends
 * along) opens its sub-category list (/course/activity/subcategory/list) and the more-categories grid
 * (/course/activity/category/all), each by its route: they show the category's sub-categories and the
 * category.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CategoryMoreActivityTest {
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
    public void aCategorysSubCategoriesAndTheMoreCategoriesGridShow() {
        // Category 7 with sub-category 0, under the same extra keys as the category detail route's
        // other callers.
        ARouter.getInstance().build("/course/activity/category/detail").withInt("Category", 7).withInt("subCategory", 0)
                .navigation(host.topActivity());
        host.waitFor(CategoryDetailActivity.class, 10000);
        // The banner request is the one whose answer carries the category the later screens show.
        host.waitUntil(15000, () -> server.lastPosted("/ugc/curriculum/banner") != null);
        // An extra second lets the banner answer be handled after the request is seen.
        host.run(1000);

        // Bundle keys are case-sensitive: this route reads "category" in lower case while the
        // detail route reads "Category", each as its own screen expects.
        ARouter.getInstance().build("/course/activity/subcategory/list").withInt("category", 7).navigation(host.topActivity());
        Activity subs = host.waitFor(SubCategoryListActivity.class, 10000);
        host.run(1000);
        List<String> texts = StartHost.shownTexts(subs.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Letters and sounds") && texts.contains("First stories"));

        // withIntegerArrayList takes an ArrayList, so the one-element list is copied into one.
        ARouter.getInstance().build("/course/activity/category/all")
                .withIntegerArrayList("categories", new ArrayList<>(Collections.singletonList(7))).navigation(host.topActivity());
        Activity more = host.waitFor(CategoryMoreActivity.class, 10000);
        host.run(1000);
        texts = StartHost.shownTexts(more.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Phonics"));
        // lastPosted gives the latest banner request, so any banner request the later screens sent
        // also had to name category 7.
        assertEquals(7, server.lastPosted("/ugc/curriculum/banner").get("category2").getAsInt());
    }
}
