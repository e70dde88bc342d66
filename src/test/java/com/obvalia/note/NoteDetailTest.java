package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.CustomerProfileActivity;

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
 * The note detail (/note/activity/detail, ARouter$$Group$$note): from the signed-in start, the
 * customer page's notes tab lists the parent's published note; a tap on it (UserNoteAdapter) opens
 * the detail, which fetches the note (/ugc/note/detail) and its replies (/ugc/note/reply/get) and
 * shows both. A phone screen (w400dp-h1000dp): the comment bar and the note header leave no room
 * for a reply row on Robolectric's default 470 px screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class NoteDetailTest {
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
    public void aPublishedNoteOpensItsDetail() {
        ARouter.getInstance().build("/profile/activity/student")
                .withSerializable("memberInfo", new MemberInfo(1000000L, "Demo Parent", "", "", 1))
                .navigation(host.topActivity());
        CustomerProfileActivity screen = host.waitFor(CustomerProfileActivity.class, 30000);
        String title = "Words from Tuesday's lesson";
        host.waitUntil(30000, () -> noteRow(screen, title) != null);
        View row = noteRow(screen, title);
        assertNotNull(row);
        row.performClick();

        NoteDetailActivity detail = host.waitFor(NoteDetailActivity.class, 30000);
        assertNotNull(detail);
        host.waitUntil(30000, () -> {
            List<String> shown = StartHost.shownTexts(detail.getWindow().getDecorView());
            return shown.contains("apple, banana, cherry") && shown.contains("Lovely words, well done!");
        });
        List<String> shown = StartHost.shownTexts(detail.getWindow().getDecorView());
        assertTrue(shown.contains(title));
        assertTrue(shown.contains("apple, banana, cherry"));
        assertTrue(shown.contains("Lovely words, well done!"));
        assertEquals(9000001L, server.lastPosted("/ugc/note/detail").get("lid").getAsLong());
        assertEquals(9000001L, server.lastPosted("/ugc/note/reply/get").get("lid").getAsLong());
    }

    /** The notes tab's row that shows {@code title}: the nearest clickable parent of that text. */
    private static View noteRow(CustomerProfileActivity screen, String title) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomerProfileNoteFragment && f.getView() != null) {
                View text = find(f.getView(), title);
                while (text != null && !text.hasOnClickListeners()) {
                    text = text.getParent() instanceof View ? (View) text.getParent() : null;
                }
                return text;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
