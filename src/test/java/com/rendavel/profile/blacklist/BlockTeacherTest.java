package com.rendavel.profile.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.rendavel.profile.R;
import com.rendavel.profile.TeacherPage;
import com.rendavel.profile.TeacherProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * The black list from the teacher page (/profile/activity/teachernew): its more menu's block item asks first, then
 * posts /account/black/add for the teacher, and the menu offers to unblock afterwards; unblocking posts
 * /account/black/del, and the server's list no longer holds the teacher. A phone (a tablet opens SetBlackActivity instead).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class BlockTeacherTest {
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
    public void theMoreMenuBlocksTheTeacher() {
        TeacherProfileActivity teacher = TeacherPage.open(host);

        menuItem(teacher).performClick();
        host.run(300);
        teacher.findViewById(com.rendavel.baselib.R.id.bn_confirm).performClick();
        host.waitUntil(15000, () -> server.lastPosted("/account/black/add") != null);
        assertEquals(2000001L, server.lastPosted("/account/black/add").get("bid").getAsLong());
        host.run(1000);
        assertEquals(teacher.getString(R.string.I0), menuItem(teacher).getText().toString());

        // unblocking: the server's black list loses the teacher, so the page opened again offers to block
        menuItem(teacher).performClick();
        host.waitUntil(15000, () -> server.lastPosted("/account/black/del") != null);
        assertEquals(2000001L, server.lastPosted("/account/black/del").get("bid").getAsLong());
        host.run(1000);
        teacher.finish();
        host.run(300);
        TeacherProfileActivity again = TeacherPage.open(host);
        host.run(1000);
        assertEquals(teacher.getString(R.string.n), menuItem(again).getText().toString());
    }

    /** The more menu's block item, the menu opened by the navigation bar's right image. */
    private TextView menuItem(TeacherProfileActivity teacher) {
        NavigationBarNew bar = (NavigationBarNew) teacher.findViewById(R.id.navBar);
        bar.findViewById(com.obvalia.talk.baselogic.R.id.K).performClick();
        host.run(300);
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = menu.getContentView();
        return panel.findViewById(R.id.i1);
    }
}
