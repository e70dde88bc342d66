/*
 * Opens settings through SettingsScreen, finds the NavigationBarNew in the window's view tree, and
 * taps its first clickable text until a dialog appears. It then taps the first camera-system
 * option and checks both the stored key and the option's text color. The bar is found by a
 * depth-first walk of the decor view; the text inside it is found by
 * SettingsScreen.findClickableText.
 */
package com.obvalia.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.obvalia.settings.SettingsScreen;

import com.obvalia.settings.R;
import com.rendavel.main.junior.JuniorSplashActivity;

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
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.utils.storage.AppKeyValueStore;

/**
 * The classroom resource tester: on the settings page, taps on the bar's right text (eight in production, one
 * elsewhere) open the tester dialog; choosing a camera system keeps it ("use_new_camera_system") and marks it red.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ClassRoomResourceTesterTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        host.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTesterKeepsTheChosenCameraSystem() {
        Activity settings = SettingsScreen.open(host);
        NavigationBarNew bar = findBar(settings.getWindow().getDecorView());
        assertNotNull(bar);
        // findClickableText returns the bar's first clickable TextView in depth-first order, and
        // the test treats that view as the right text.
        View test = SettingsScreen.findClickableText(bar);
        assertNotNull("the bar's right text", test);
        // At most eight taps are made, stopping as soon as any dialog shows, so one loop serves
        // both tap counts; if nothing shows after eight, the assertion below fails.
        for (int i = 0; i < 8 && StartHost.showingDialog() == null; i++) {
            test.performClick();
            host.run(200);
        }
        Dialog tester = StartHost.showingDialog();
        assertNotNull("the tester shows", tester);

        Button option = tester.findViewById(R.id.btn_camera_system_option1);
        option.performClick();
        host.run(200);
        // Because the default is 0, this check passes only if the tap wrote 1 under
        // use_new_camera_system.
        assertEquals(1, AppKeyValueStore.INSTANCE.getIntWithDefault("use_new_camera_system", 0));
        // The color is read after the 200 pause, so the click's color change has had time to run.
        assertEquals(Color.RED, option.getCurrentTextColor());
    }

    // Returns the first NavigationBarNew in depth-first, index order, or null, which the caller's
    // assertNotNull reports.
    private static NavigationBarNew findBar(View view) {
        if (view instanceof NavigationBarNew) {
            return (NavigationBarNew) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NavigationBarNew found = findBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
