/*
 * Opens the user's coupon screen through ARouter on a signed-in host and polls until the
 * available-coupons tab shows two amounts or 10 s pass. Each pass advances the host, reads the
 * last /trade/wallet/coupon request, finds the tab fragment anywhere in the fragment tree and
 * rescans its views. The check then needs the request to have been sent and the shown amounts to
 * be exactly 10 and 30.
 */
package com.obvalia.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.pay.R;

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
import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The user's coupons (/pay/coupon/mycoupon), signed in from the start: the screen hosts the coupon
 * tabs, and the first tab asks the server for the available coupons and lists the two that the
 * server holds unspent and unexpired.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyCouponListTest {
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
    public void theAvailableCouponsAreListed() {
        ARouter.getInstance().build("/pay/coupon/mycoupon").navigation(host.topActivity());
        MyCouponActivity screen = host.waitFor(MyCouponActivity.class, 10000);

        List<String> quotas = new ArrayList<>();
        JsonObject asked = null;
        long deadline = System.currentTimeMillis() + 10000;
        // The scan is repeated because the tab, its view and its rows can appear on any later
        // pass, after the server's answer has been applied.
        while (quotas.size() < 2 && System.currentTimeMillis() < deadline) {
            host.run(200);
            asked = server.lastPosted("/trade/wallet/coupon");
            // Clearing before each scan means a row is counted once per pass. Without it, one row
            // seen on two passes would give a size of 2 and end the loop too early.
            quotas.clear();
            // The tab is looked up again on each pass, since it may not yet be attached, or may
            // not have a view, on earlier ones.
            Fragment tab = find(screen.getSupportFragmentManager(), MyCouponAvailableFragment.class);
            if (tab != null && tab.getView() != null) {
                collect(tab.getView(), quotas);
            }
        }
        assertNotNull(asked);
        assertEquals(2, quotas.size());
        // The list text is the failure message, so a failed run shows which amounts were actually
        // found.
        assertTrue(quotas.toString(), quotas.contains("10") && quotas.contains("30"));
    }

    // Depth-first search: each fragment is checked before its own children, and the first match
    // wins. Children are searched only for added fragments. Returns null when no fragment of the
    // type exists at any depth.
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The amounts of the coupon rows shown. */
    private static void collect(View v, List<String> quotas) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so rows inside
        // hidden containers are never counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The text of a matching TextView is taken and the recursion stops there, so a nested
        // match inside it would not be added a second time.
        if (v.getId() == R.id.d0 && v instanceof TextView) {
            quotas.add(((TextView) v).getText().toString());
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), quotas);
            }
        }
    }
}
