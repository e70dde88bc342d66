package com.obvalia.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvalia.pay.R;
import com.obvalia.pay.coupon.dialog.BuyCourseDialog;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.talk.baseservice.coupon.CouponEventType;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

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
 * Choosing a coupon for a purchase (/pay/coupon/select), signed in from the start: the picker asks
 * the server for the coupons of the trade (60 yuan, sent as 6000 cents) and lists them; a coupon
 * whose least amount the trade does not reach is shown but cannot be chosen; a usable one is handed
 * back to the buyer as the select-coupon event, and the picker closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SelectCouponTest {
    private ApiServer server;
    private StartHost host;

    /** Stands for the buyer that opened the picker (BuyCourseDialog listens the same way). */
    public static class Buyer {
        final List<Coupon> chosen = new ArrayList<>();

        public void onEventMainThread(Event event) {
            if (CouponEventType.kEventSelectCoupon == event.getType()) {
                chosen.add((Coupon) event.getData());
            }
        }
    }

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
    public void onlyAUsableCouponIsChosen() {
        Buyer buyer = new Buyer();
        EventBus.getDefault().register(buyer);
        ARouter.getInstance().build("/pay/coupon/select")
                .withInt("trade_type", 1).withInt("available", 0).withFloat("price", 60f)
                .withLong("course_owner", 2000001L).withString("coupon", "")
                .navigation(host.topActivity());
        SelectCouponActivity picker = host.waitFor(SelectCouponActivity.class, 10000);

        JsonObject asked = null;
        List<View> rows = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (rows.size() < 2 && System.currentTimeMillis() < deadline) {
            host.run(200);
            asked = server.lastPosted("/trade/wallet/coupon/fortrade/v2");
            rows.clear();
            collect(picker.findViewById(R.id.I), rows);
        }
        assertNotNull(asked);
        assertEquals(6000, asked.get("amount").getAsInt());
        assertEquals(2000001L, asked.get("payee").getAsLong());
        assertEquals(2, rows.size());

        View tooSmall = rowWithQuota(rows, "30");
        View usable = rowWithQuota(rows, "10");
        assertNotNull(tooSmall);
        assertNotNull(usable);

        tooSmall.performClick();
        host.run(500);
        assertTrue(buyer.chosen.isEmpty());
        assertFalse(picker.isFinishing());

        usable.performClick();
        host.run(500);
        assertEquals(1, buyer.chosen.size());
        assertEquals(5101L, buyer.chosen.get(0).getCouponId());
        assertTrue(picker.isFinishing());
        EventBus.getDefault().unregister(buyer);

        // a price of 4.99 yuan is asked for as 499 cents
        ARouter.getInstance().build("/pay/coupon/select")
                .withInt("trade_type", 1).withInt("available", 0).withFloat("price", 4.99f)
                .withLong("course_owner", 2000001L).withString("coupon", "")
                .navigation(host.topActivity());
        host.waitUntil(10000,
                () -> server.lastPosted("/trade/wallet/coupon/fortrade/v2").get("amount").getAsInt() != 6000);
        assertEquals(499, server.lastPosted("/trade/wallet/coupon/fortrade/v2").get("amount").getAsInt());

        // coupons that load before the purchase dialog's views are bound do not crash it
        BuyCourseDialog dialog = new BuyCourseDialog(host.topActivity(), "", 60f, 2000001L,
                false, false, false, null);
        host.waitUntil(10000,
                () -> server.lastPosted("/trade/wallet/coupon/fortrade/v2").get("amount").getAsInt() == 6000);
        host.run(2000);
        EventBus.getDefault().unregister(dialog);
    }

    /** The coupon rows of the list: each row's container, which holds the row's amount. */
    private static void collect(View v, List<View> rows) {
        if (v.getId() == R.id.J && v.findViewById(R.id.d0) != null) {
            rows.add(v);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), rows);
            }
        }
    }

    private static View rowWithQuota(List<View> rows, String quota) {
        for (View row : rows) {
            if (quota.equals(((TextView) row.findViewById(R.id.d0)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
