/*
 * Opens the remark screen for member 3003, "Lily Chen", and checks that it starts with her name.
 * It then replaces the name with a remark and submits through the navigation bar's right action.
 * The screen must finish with RESULT_OK, after posting the peer id 3003 and the new name to the
 * server.
 */
package com.rendavel.profile.remark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.R;
import com.rendavel.profile.databinding.ActivityRemarkUserBinding;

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
 * The remark screen (/profile/activity/remark/user, as a profile's menu opens it with the user): it
 * starts with the user's name; the remark written is posted with the user's id, the server keeps it
 * and the screen closes with it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RemarkUserActivityTest {
    // Keeps the remark request so the test can check its peer and name.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // The remark is posted on behalf of the signed-in user, so sign-in must succeed first.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRemarkIsPostedKeptAndHandedBack() {
        // The route's member_info carries id 3003 and name "Lily Chen"; the other values are empty
        // strings and 1.
        ARouter.getInstance().build("/profile/activity/remark/user")
                .withSerializable("member_info", new MemberInfo(3003L, "Lily Chen", "", "", 1))
                .navigation(host.topActivity());
        RemarkUserActivity screen = host.waitFor(RemarkUserActivity.class, 10000);
        // Finds the screen's data binding from its view R.id.l, to reach the edit text.
        ActivityRemarkUserBinding binding = DataBindingUtil.findBinding(screen.findViewById(R.id.l));
        // Before any edit, the field must hold the member's name.
        assertEquals("Lily Chen", binding.remarkEditText.getText().toString());

        // Replaces the whole text, so the posted name is exactly this string.
        binding.remarkEditText.setText("Lily (piano class)");
        // Calls the right-action handler directly instead of clicking the bar's view.
        screen.onNavBarRightViewClick();
        // The screen finishes only after the request completes, so the body below is complete.
        host.waitUntil(15000, screen::isFinishing);
        assertTrue(screen.isFinishing());
        JsonObject posted = server.lastPosted("/account/set/remark");
        // peer must be the member's id, 3003.
        assertEquals(3003L, posted.get("peer").getAsLong());
        // The posted name is the edited text, not the original name.
        assertEquals("Lily (piano class)", posted.get("name").getAsString());
        // The result handed back to the opener is RESULT_OK, read through the Robolectric shadow
        // of the finished screen.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
    }
}
