/*
 * Opens the other-child badge list through ARouter with two serialized badges and a member who is
 * not the signed-in user. It checks the grid's texts, clicks the Reader badge and inspects the
 * detail dialog. setUp and tearDown start and stop a local API server and sign in for each test.
 * The looper is paused, so each step is followed by host.run. findText walks the view tree to find
 * the view that shows a given text.
 */
package cn.obvalia.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.badge.Badge;

import org.json.JSONObject;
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
 * Another child's badges (route /common_badge/other/badgelist, opened with the badges and the child):
 * signed in from the start, the grid shows each badge's title and, above one, its count; a badge
 * opens its detail dialog with the child's name, and with no show-off button, as the badge is not the
 * signed-in child's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class OtherBadgeListActivityTest {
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
    public void anotherChildsBadgesShowAndOneOpensItsDetail() throws Exception {
        ArrayList<Badge> badges = new ArrayList<>();
        badges.add(new Badge().parseJson(new JSONObject("{\"title\":\"Reader\",\"desc\":\"Read three books\",\"cn\":3,\"key\":\"reader\"}")));
        // Reader's cn of 3 is what the grid later shows as x3. Speaker's cn is 0, and only its
        // title is checked.
        badges.add(new Badge().parseJson(new JSONObject("{\"title\":\"Speaker\",\"desc\":\"Spoke in class\",\"cn\":0,\"key\":\"speaker\"}")));
        // The list travels as Serializable extras, so each Badge and the MemberInfo must survive
        // the Intent bundle.
        ARouter.getInstance().build("/common_badge/other/badgelist")
                .withSerializable("badges", badges)
                .withSerializable("user", new MemberInfo(555L, "Lily", "", "", 0))
                .navigation(host.topActivity());
        // waitFor gives up to ten seconds for the activity to come on top. The half-second run
        // that follows lets the grid lay out its cells before its texts are read.
        Activity list = host.waitFor(OtherBadgeListActivity.class, 10000);
        host.run(500);
        View content = list.findViewById(android.R.id.content);
        List<String> texts = StartHost.shownTexts(content);
        assertTrue(texts.toString(), texts.contains("Reader"));
        assertTrue(texts.toString(), texts.contains("x3"));
        assertTrue(texts.toString(), texts.contains("Speaker"));

        View reader = findText(content, "Reader");
        assertNotNull(reader);
        boolean clicked = false;
        // The title text may not handle clicks itself, so the loop climbs from it through its
        // parents and clicks the first view that has a listener. performClick returns true once a
        // listener ran, which stops the loop; reaching the root without a click leaves clicked
        // false.
        for (View v = reader; v != null && !clicked; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            clicked = v.hasOnClickListeners() && v.performClick();
        }
        assertTrue(clicked);
        host.run(1000);
        Dialog dialog = StartHost.showingDialog();
        assertNotNull(dialog);
        View detail = dialog.getWindow().getDecorView();
        List<String> shown = StartHost.shownTexts(detail);
        assertTrue(shown.toString(), shown.contains("Read three books"));
        assertTrue(shown.toString(), shown.contains("Lily"));
        // GONE rather than INVISIBLE: the button takes no space in the dialog for a badge that is
        // not the signed-in child's.
        assertEquals(View.GONE, detail.findViewById(R.id.showOff).getVisibility());
    }

    // Searches depth first in child order and returns the first TextView whose text equals the
    // string exactly, or null if none does. contentEquals compares characters, so spanned text
    // matches too.
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
