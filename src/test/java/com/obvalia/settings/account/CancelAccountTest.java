/*
 * Runs the cancel-account check twice on one page. The first time, the check dialog's cancel
 * button must leave the account signed in and post nothing to the logoff endpoint. The second
 * time, its confirm must post the logoff and sign out to the login screen. openCheck is
 * package-visible and reused by CancelAccountForcedTest: it taps the page button, passes the
 * parent digit pad if one is showing, and waits for both the check request and the check dialog.
 * find and parentCheckShows are the view-tree searches it relies on.
 */
package com.obvalia.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.widgets.NumberCheckView;
import com.obvalia.junior_login.ui.PhoneLoginActivity;

/**
 * Cancelling the account: settings' row opens /rendavel_settings/cancelaccount; its button (after the parent
 * check, where the channel asks it) asks the server's check (/baseapi/base/account/logoff/check), which lets this account go; confirming in the check dialog cancels
 * it (/baseapi/base/account/logoff, kept on the user record), and the app signs out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CancelAccountTest {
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
    public void theChecksCancelKeepsTheAccountAndItsConfirmSignsOut() {
        Activity settings = SettingsScreen.open(host);
        settings.findViewById(R.id.vg_cancel_account).performClick();
        CancelAccountActivity page = host.waitFor(CancelAccountActivity.class, 10000);
        host.run(500);

        Dialog check = openCheck(host, server, page);
        TextView cancel = check.findViewById(R.id.settings_u_S);
        // The text is compared against the literal "Cancel", not a resource string.
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        host.run(3000);
        assertFalse(check.isShowing());
        // After cancel, no post to the logoff path may have reached the server, the account must
        // still not be a guest, and the cancel-account page must stay on top.
        assertNull(server.lastPosted("/baseapi/base/account/logoff"));
        assertFalse(AccountHelper.instance.getAccount().isGuest());
        assertTrue(host.screen(), host.topActivity() instanceof CancelAccountActivity);

        // A second openCheck runs on the same page after the first dialog was dismissed; this time
        // settings_u_T, the confirm, is tapped.
        openCheck(host, server, page).findViewById(R.id.settings_u_T).performClick();
        // The logoff post arrives later, so the wait polls for it for up to 10000; the 3000 after
        // it lets sign-out and the route to login run.
        host.waitUntil(10000, () -> server.lastPosted("/baseapi/base/account/logoff") != null);
        host.run(3000);

        assertTrue(AccountHelper.instance.getAccount().isGuest());
        assertTrue(ShadowLogisticsCenter.asked.toString(), ShadowLogisticsCenter.asked.contains("/login/junior/enter"));
        assertTrue(host.screen(), host.topActivity() instanceof PhoneLoginActivity);
    }

    /** The cancel-account page's button (and the parent check, where the channel asks it): the check dialog. */
    static Dialog openCheck(StartHost host, ApiServer server, Activity page) {
        page.findViewById(R.id.settings_u_i).performClick();
        host.run(500);
        // the regular channel asks the parent check first: tap the digits its hints spell
        NumberCheckView parentCheck = StartHost.showingDialog() == null ? null
                : find(StartHost.showingDialog().getWindow().getDecorView(), NumberCheckView.class, null);
        if (parentCheck != null) {
            // The first three texts the pad shows are read as the hints; subList(0, 3) throws if
            // fewer than three are shown.
            for (String hint : StartHost.shownTexts(parentCheck).subList(0, 3)) {
                // A hint's position in the nine-character string, plus one, is the digit to tap.
                // Position 0 gives "1" and position 8 gives "9"; a hint not in the string gives -1
                // + 1, that is "0".
                String digit = String.valueOf("壹贰叁肆伍陆柒捌玖".indexOf(hint) + 1);
                // The search needs a clickable TextView showing exactly that digit; if there is
                // none, find returns null and performClick throws.
                find(parentCheck, TextView.class, digit).performClick();
                host.run(100);
            }
        }
        // The && order matters: parentCheckShows dereferences showingDialog() itself, so it runs
        // only after the non-null test. The wait ends once the check request has reached the
        // server and the dialog showing is not the digit pad.
        host.waitUntil(10000, () -> server.lastPosted("/baseapi/base/account/logoff/check") != null
                && StartHost.showingDialog() != null && !(parentCheckShows()));
        host.run(300);
        Dialog check = StartHost.showingDialog();
        assertNotNull(host.screen(), check);
        return check;
    }

    private static boolean parentCheckShows() {
        return find(StartHost.showingDialog().getWindow().getDecorView(), NumberCheckView.class, null) != null;
    }

    /** The first view of {@code type} under {@code view} (a tappable one showing {@code text}, when given). */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // && binds tighter than ||: with text null, any instance of type matches; with text given,
        // the view must also take clicks and show exactly that text. The cast to TextView means
        // type must then be TextView or a subclass of it.
        if (type.isInstance(view) && (text == null
                || view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Children are searched depth-first in index order, and the first match in that order is
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
