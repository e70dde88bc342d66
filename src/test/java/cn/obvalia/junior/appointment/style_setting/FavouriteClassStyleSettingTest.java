/*
 * Opens the class style setting through its route, reads the activity's view model by reflection
 * and compares the style names and chosen flags it holds. The test saves the second style, checks
 * the index posted to the server and the model's flags, then finishes the activity and opens it
 * again so the flags come from a fresh load. open waits for the styles to arrive, and names and
 * chosen read the current list in order, so their positions line up.
 */
package cn.obvalia.junior.appointment.style_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * A signed-in parent opens the class style setting (route /junior_appointment/favourite/setting/activity):
 * it lists the styles the server offers, none chosen; choosing one keeps it at the server, and the
 * page opened again shows it chosen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class FavouriteClassStyleSettingTest {
    private static final String ROUTE = "/junior_appointment/favourite/setting/activity";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so no earlier choice is kept.
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChosenStyleIsKept() {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        ClassStyleViewModel model = open(host);
        // The server's three styles, in the order it offers them.
        assertEquals(List.of("Lively and fun", "Calm and patient", "Strict and focused"), names(model));
        assertEquals(List.of(false, false, false), chosen(model));

        // Position 1 is the second style, which the server receives as index "2" in the first
        // entry of items.
        model.saveClassStyle(host.topActivity(), model.getStyles().getValue().get(1));
        // Gives the save request and the model update 3000 ms of app time.
        host.run(3000);
        assertEquals("2", server.lastPosted("/rtc/multi/room/teacher/tips/of/student/set")
                .getAsJsonArray("items").get(0).getAsJsonObject().get("index").getAsString());
        assertEquals(List.of(false, true, false), chosen(model));

        // Finishing and running the host lets the page close, so the next open reads its flags
        // from a new load.
        host.topActivity().finish();
        host.run(1000);
        assertEquals(List.of(false, true, false), chosen(open(host)));
    }

    private static ClassStyleViewModel open(StartHost host) {
        ARouter.getInstance().build(ROUTE).navigation(host.topActivity());
        Activity top = host.waitFor(FavouriteClassStyleSettingActivity.class, 10000);
        // Reads the private field mViewModel; renaming it breaks this test.
        ClassStyleViewModel model = ReflectionHelpers.getField(top, "mViewModel");
        // Up to 50 rounds of 200 ms, about 10 s; if the list is still empty, open returns anyway
        // and the comparisons fail.
        for (int i = 0; i < 50 && model.getStyles().getValue().isEmpty(); i++) {
            host.run(200);
        }
        return model;
    }

    private static List<String> names(ClassStyleViewModel model) {
        List<String> names = new ArrayList<>();
        for (ClassStyle style : model.getStyles().getValue()) {
            names.add(style.getName());
        }
        return names;
    }

    private static List<Boolean> chosen(ClassStyleViewModel model) {
        List<Boolean> chosen = new ArrayList<>();
        for (ClassStyle style : model.getStyles().getValue()) {
            chosen.add(style.getSelected());
        }
        return chosen;
    }
}
