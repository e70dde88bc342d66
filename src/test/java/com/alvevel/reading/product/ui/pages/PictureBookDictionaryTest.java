/*
 * Drives the picture book pages screen under Robolectric with a paused main looper, against a
 * local API server, with the user signed in before the test. The test opens the screen through the
 * router for book 7002 and waits for the page text to show. It then sends a down and an up touch
 * at the text's top-left corner. Finally it checks the word the screen posted to the dictionary
 * query and the texts in the dialog that opens.
 */
package com.alvevel.reading.product.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.R;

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

import standin.apiserver.ApiServer;

/**
 * A word on a picture book page (route /picturebook/activity/pages, the official reading of a book with text), signed in
 * from the start: a tap on the page's text looks the word under it up (/ugc/picturebook/dictionary/query) and
 * the look-up dialog shows the word with its phonetics and explanation from the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PictureBookDictionaryTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // The test goes on only after sign-in reports success.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTappedWordShowsItsMeaning() {
        ARouter.getInstance().build("/picturebook/activity/pages")
                .withInt("mode", 1).withLong("bookId", 7002).navigation(host.topActivity());
        PictureBookPagesActivity screen = host.waitFor(PictureBookPagesActivity.class, 15000);
        ViewPager pager = screen.findViewById(R.id.e0);
        // The text appears only after the pages load; the extra 500 ms of host running lets the
        // page settle before it is touched.
        host.waitUntil(20000, () -> textOf(pager, "Sam is a cat.") != null);
        host.run(500);
        TextView text = textOf(pager, "Sam is a cat.");
        assertNotNull(text);
        // a tap on the first word
        long t = SystemClock.uptimeMillis();
        // The touch lands at (2, 2), inside the text's first characters, so the word hit is the
        // first one, "Sam".
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2f, 2f, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2f, 2f, 0));
        // The test waits for the query request itself, then runs the looper so the server's answer
        // can reach the dialog.
        host.waitUntil(10000, () -> server.lastPosted("/ugc/picturebook/dictionary/query") != null);
        host.run(500);
        assertEquals("Sam", server.lastPosted("/ugc/picturebook/dictionary/query").get("word").getAsString());
        List<String> shown = StartHost.shownTexts(StartHost.showingDialog().getWindow().getDecorView());
        assertTrue(String.valueOf(shown), shown.contains("Sam"));
        assertTrue(String.valueOf(shown), shown.stream().anyMatch(s -> s.contains("n. a name, as of a cat")));
    }

    // Searches the view tree depth-first for a TextView whose text equals the given string.
    // contentEquals compares characters, so styled text matches too. The search returns the first
    // match in child order, or null if none matches.
    private static TextView textOf(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textOf(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
