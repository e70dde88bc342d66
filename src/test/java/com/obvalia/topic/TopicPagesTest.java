package com.obvalia.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.obvalia.topic.view.topic_detail.TopicDetailActivity;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.topic.view.topic_list.TopicListActivity;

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
 * The topic list (the open route "/topic/list", which OpenRouteMapping maps to /topic/topic/list), signed in
 * from the start: it shows the server's topics; a tap on a topic fetches it (/topic/gettopicinfo) and opens
 * its page (/topic/topic/detail), which lists the topic's comments; a tap on a comment opens the comment bar, whose
 * reply the server keeps (/ugc/generalcomment/comment/add) and the list shows first; its writer deletes it by a long
 * press (/ugc/generalcomment/comment/delete).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TopicPagesTest {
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

    private static boolean shows(android.app.Activity screen, String text) {
        for (String shown : StartHost.shownTexts(screen.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown row at list position {@code position}. */
    private static android.view.View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static android.view.View withTag(android.view.View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withTag(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTopicListOpensATopicsPage() {
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/topic/list", new Param());
        TopicListActivity list = host.waitFor(TopicListActivity.class, 10000);
        host.waitUntil(30000, () -> shows(list, "Animals") && shows(list, "Travel"));
        assertTrue(shows(list, "Animals"));

        // the first topic's row (the list's position 0 is the pull-to-refresh header)
        ListView rows = findList(list.getWindow().getDecorView());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, rows.getItemIdAtPosition(1));
        TopicDetailActivity detail = host.waitFor(TopicDetailActivity.class, 30000);
        assertEquals(401L, server.lastPosted("/topic/gettopicinfo").get("topicid").getAsLong());
        host.waitUntil(30000, () -> shows(detail, "My favourite animal is the panda."));
        assertTrue(shows(detail, "My favourite animal is the panda."));

        // a tap on the first comment (position 2, after the pull-to-refresh header and the topic's) replies to it
        ListView comments = findList(detail.getWindow().getDecorView());
        assertTrue(StartHost.shownTexts(row(comments, 2)).contains("My favourite animal is the panda."));
        comments.performItemClick(row(comments, 2), 2, comments.getItemIdAtPosition(2));
        host.run(300);
        ((EditText) detail.findViewById(com.obvalia.talk.baselogic.R.id.inputEditText)).setText("Mine is the koala.");
        detail.findViewById(com.obvalia.talk.baselogic.R.id.sendButton).performClick();
        host.waitUntil(30000, () -> StartHost.shownTexts(comments).contains("Mine is the koala."));
        assertEquals("Mine is the koala.", server.lastPosted("/ugc/generalcomment/comment/add").get("text").getAsString());
        assertEquals(2000001L, server.lastPosted("/ugc/generalcomment/comment/add").get("replied").getAsLong());

        // the new comment is first; a long press on it offers its writer the delete item (1)
        host.run(300);
        assertTrue(StartHost.shownTexts(row(comments, 2)).contains("Mine is the koala."));
        comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 2), 2, 0);
        host.run(300);
        withTag(BookingScreens.find(detail.getWindow().getDecorView(), XCEditSheet.class), 1).performClick();
        host.waitUntil(30000, () -> !StartHost.shownTexts(comments).contains("Mine is the koala."));
        assertEquals(7000002L, server.lastPosted("/ugc/generalcomment/comment/delete").get("cid").getAsLong());
        assertTrue(StartHost.shownTexts(comments).contains("My favourite animal is the panda."));
    }
}
