/*
 * Runs on an xlarge landscape configuration so the app takes the tablet path. It opens the
 * servicer profile through its open route and picks the block item from the page's "more" sheet,
 * which opens SetBlackActivity. A submit with an empty reason must post nothing and leave the
 * screen open. A submit with REASON, followed by the confirm button, must post the teacher's id
 * and the reason, then close. sheetItem opens the sheet again for each lookup, so after the block
 * the page's fresh sheet shows the unblock label.
 */
package com.rendavel.profile.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.cydevex.ui.widget.XCActionSheet;
import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.gson.JsonObject;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.profile.R;
import com.rendavel.profile.ServicerProfileActivity;
import com.rendavel.profile.databinding.ActivityServicerProfileBinding;
import com.rendavel.profile.databinding.ActivitySetBlackBinding;
import com.rendavel.profile.domain.ServicerProfile;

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
 * Blocking on a tablet (a large screen, so BaseApp.isTablet()): the servicer profile (the open route
 * "/talk/profile/teacher") and its "more" sheet's block item open SetBlackActivity; a block with no reason is
 * refused; with a reason, confirmed, it posts /account/black/add with the teacher and the reason, and the page
 * takes the result: its sheet then offers to unblock.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, qualifiers = "xlarge-land", shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SetBlackActivityTest {
    // The reason typed in the second submit. The test compares it unchanged with the posted
    // remark.
    private static final String REASON = "He missed three lessons in a row and did not say why he was away from class";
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
    public void onATabletTheBlockTakesAReason() {
        // Guards the configuration: without a tablet, the block item would not lead to
        // SetBlackActivity and the waits below would run out.
        assertTrue(BaseApp.isTablet());
        Param param = new Param();
        param.put("profile", new ServicerProfile(new MemberInfo(2000001L, "", "", "", 2)));
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/talk/profile/teacher", param);
        ServicerProfileActivity page = host.waitFor(ServicerProfileActivity.class, 10000);
        host.waitUntil(15000, () -> StartHost.shownTexts(page.getWindow().getDecorView()).contains("Anna Lee"));

        // Picks the sheet item labelled R.string.n. sheetItem returns null if no item has that
        // label, and then this click throws.
        sheetItem(page, page.getString(R.string.n)).performClick();
        SetBlackActivity screen = host.waitFor(SetBlackActivity.class, 10000);
        // Reads the screen's private binding by reflection, since the test needs its edit text and
        // submit button.
        ActivitySetBlackBinding binding = ReflectionHelpers.getField(screen, "mBindingView");
        binding.submitButton.performClick();
        host.run(500);
        // With the field still empty, no request may reach the server. lastPosted is null for a
        // path not yet posted.
        assertNull(server.lastPosted("/account/black/add"));
        assertFalse(screen.isFinishing());

        binding.editText.setText(REASON);
        binding.submitButton.performClick();
        host.run(300);
        // The second submit opens a confirm dialog, and the request is sent only after its confirm
        // button is pressed.
        screen.findViewById(com.rendavel.baselib.R.id.bn_confirm).performClick();
        // The screen finishes after the request, so the body is read only once it is finishing.
        host.waitUntil(15000, screen::isFinishing);
        JsonObject posted = server.lastPosted("/account/black/add");
        assertEquals(2000001L, posted.get("bid").getAsLong());
        assertEquals(REASON, posted.get("remark").getAsString());
        assertTrue(screen.isFinishing());

        // Waits until the profile page is the current screen again after SetBlackActivity closes,
        // before its sheet is opened.
        host.waitFor(ServicerProfileActivity.class, 10000);
        // The fresh sheet must hold an item labelled R.string.I0. A null here means the page did
        // not take the block result.
        assertNotNull(sheetItem(page, page.getString(R.string.I0)));
    }

    /** The item of the page's "more" sheet (the navigation bar's right image, binding view d) labelled so, or null. */
    private TextView sheetItem(ServicerProfileActivity page, String label) {
        ((ActivityServicerProfileBinding) ReflectionHelpers.getField(page, "mBindingView")).d.performClick();
        // Lets the sheet build before it is searched for.
        host.run(300);
        // BookingScreens.find looks for the XCActionSheet under the page's decor view.
        XCActionSheet sheet = BookingScreens.find(page.getWindow().getDecorView(), XCActionSheet.class);
        // Reads the sheet's private item views by reflection.
        List<TextView> items = ReflectionHelpers.getField(sheet, "itemViews");
        for (TextView item : items) {
            // contentEquals compares the label with the item's CharSequence text without calling
            // toString on it.
            if (label.contentEquals(item.getText())) {
                return item;
            }
        }
        // Null when no item has the label, so callers can check both an item's presence and its
        // absence.
        return null;
    }
}
