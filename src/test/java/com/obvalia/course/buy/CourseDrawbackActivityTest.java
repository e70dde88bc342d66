/*
 * Opens the refund screen by its route for purchase 9001 and checks each request the screen sends
 * in turn: the refund-amount query carries the id as sid, and after the reason is typed and submit
 * is tapped, the apply request carries both the reason and the sid. askRefund drives these steps
 * in order, and waitFor bounds each network round by wall-clock time. The server refuses this
 * purchase, so the test reads the latest toast's text and checks that the screen is not finishing.
 * toastText and find pull that text from the toast's own view, or from the shadow's record when
 * the toast has none.
 */
package com.obvalia.course.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

import com.obvalia.course.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import standin.apiserver.ApiServer;

/**
 * A signed-in user asks for a bought course's refund (/course/activity/drawback): the screen asks the
 * server what the purchase gives back, and the typed reason is sent. A refund that the server refuses
 * shows the server's message and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CourseDrawbackActivityTest {
    // Typed into the reason box and compared whole with the posted "reason" field, so the app must
    // send the text unchanged.
    private static final String REASON =
            "We are moving abroad next month and the children cannot take these lessons at the planned times any more";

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
    public void aRefundTheServerRefusesShowsItsMessage() {
        // askRefund has already asserted both requests, so only the outcome of the refusal is
        // checked here.
        Activity screen = askRefund(9001);
        assertEquals("Lessons of this course have been taken, so it can no longer be refunded", toastText());
        // A refused refund must leave the screen open; isFinishing would be true once finish()
        // ran.
        assertFalse(screen.isFinishing());
    }

    /** The text of the latest toast (the app's toasts show their own text view). */
    private static String toastText() {
        // Null when no toast was shown; the null check then skips the view search and falls back
        // to the shadow's recorded text.
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view returns null from getView(), and find(null) returns null
        // because null is no instance of any view, so the fallback is used.
        TextView text = toast == null ? null : find(toast.getView());
        return text != null ? String.valueOf(text.getText()) : ShadowToast.getTextOfLatestToast();
    }

    // Depth-first; returns the first TextView met, even an empty one, or null when the tree holds
    // none.
    private static TextView find(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity askRefund(long purchaseId) {
        // what the route /course/activity/drawback hands the screen (its "purchase_id", injected)
        Activity top = host.topActivity();
        // ARouter puts purchase_id into the intent extras, where the screen's injected field reads
        // it.
        ARouter.getInstance().build("/course/activity/drawback").withLong("purchase_id", purchaseId).navigation(top);
        Activity screen = waitFor(CourseDrawbackActivity.class, "/ugc/curriculum/refund/amount/query");
        // The screen must send the route's purchase id as sid; 9001 here.
        assertEquals(purchaseId, server.lastPosted("/ugc/curriculum/refund/amount/query").get("sid").getAsLong());
        ((EditText) screen.findViewById(R.id.edit_text)).setText(REASON);
        // performClick runs the listener at once, but the request goes out later, so the next wait
        // polls for it.
        screen.findViewById(R.id.submit_button).performClick();
        // The type is still CourseDrawbackActivity, so this wait also asserts the screen stayed on
        // top after submitting.
        waitFor(CourseDrawbackActivity.class, "/ugc/curriculum/applyrefund");
        assertEquals(REASON, server.lastPosted("/ugc/curriculum/applyrefund").get("reason").getAsString());
        assertEquals(purchaseId, server.lastPosted("/ugc/curriculum/applyrefund").get("sid").getAsLong());
        return screen;
    }

    // Steps the app in 200 ms slices until path has been posted and an activity of type is on top,
    // or fifteen wall-clock seconds pass; then runs one more second and asserts the type, so a
    // timeout fails here with the top activity as message.
    private Activity waitFor(Class<? extends Activity> type, String path) {
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        do {
            host.run(200);
        } while ((server.lastPosted(path) == null || !type.isInstance(host.topActivity()))
                && System.currentTimeMillis() < deadline);
        // Seeing the request is not enough: this extra second lets the answer be handled and drawn
        // before the caller reads the screen.
        host.run(1000);
        Activity top = host.topActivity();
        assertTrue(String.valueOf(top), type.isInstance(top));
        return top;
    }
}
