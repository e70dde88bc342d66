/*
 * Signs in, runs the splash for three seconds of looper time, and opens the settings page. It taps
 * the settings navigation bar's clickable right text until the tester dialog shows, then presses
 * the dialog's classroom-test button. Finally it reads the page paths that the test screen shows.
 * findBar is the recursive search that finds the bar inside the settings window.
 */
package com.rendavel.classroom.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalia.settings.R;
import com.obvalia.settings.SettingsScreen;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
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

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * The classroom test screen as the app opens it: the settings page's debug taps show the classroom resource
 * tester, whose classroom-test button opens /online_class/classroom/test; the screen shows the classroom pages'
 * paths that the classroom test service (/classroom/service/classroom/test) reports.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ClassRoomTestScreenTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        // The splash gets 3000 ms of looper time before the settings page is opened from the state
        // it leaves.
        host.launch(JuniorSplashActivity.class);
        host.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTestersClassroomButtonOpensTheTestScreenWithThePagesPaths() {
        Activity settings = SettingsScreen.open(host);
        // If the window holds no navigation bar, findBar yields null, and that null is what gets
        // passed on here.
        View test = SettingsScreen.findClickableText(findBar(settings.getWindow().getDecorView()));
        assertNotNull("the bar's right text", test);
        // The dialog appears only after repeated taps. The loop taps at most eight times, running
        // 200 ms after each, and stops as soon as a dialog shows. For example, if it appears after
        // the fifth tap, the check with i at 5 ends the loop. If it never appears, the assertion
        // below fails.
        for (int i = 0; i < 8 && StartHost.showingDialog() == null; i++) {
            test.performClick();
            host.run(200);
        }
        Dialog tester = StartHost.showingDialog();
        assertNotNull("the tester shows", tester);

        tester.findViewById(R.id.btn_classroom_test).performClick();
        ClassRoomTestActivity screen = host.waitFor(ClassRoomTestActivity.class, 10000);
        // On failure the message is whatever host.screen() returns, which names the screen that
        // came up instead.
        assertNotNull(host.screen(), screen);
        // String.valueOf turns a null text into "null", so the contains check below fails with a
        // readable message rather than an exception.
        String pages = String.valueOf(((TextView) screen.findViewById(com.rendavel.classroom.R.id.tv_classroom_pages)).getText());
        assertTrue(pages, pages.contains("preViewUrl: palfishoffline://classroom_prepare/index.html"));
    }

    // Depth-first pre-order search: a view is checked before its children, so the first bar found
    // in child order is returned, and an outer bar wins over one nested inside it.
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
        // Returns null when neither this view nor any view beneath it is a navigation bar.
        return null;
    }
}
