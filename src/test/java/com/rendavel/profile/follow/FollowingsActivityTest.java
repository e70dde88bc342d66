/*
 * Follows teacher 2000001 on the teacher page, then opens the followings list through the open
 * route "/kids/my/focus". The teachers' tab must then show "Anna Lee" twice, once as followed and
 * once as recommended, along with "Ben Carter". The followed-teachers request must also carry
 * owner 1000000. The follow has to finish before the list opens, or the followed part would not
 * hold the teacher.
 */
package com.rendavel.profile.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.profile.R;
import com.rendavel.profile.TeacherPage;
import com.rendavel.profile.TeacherProfileActivity;

import java.util.Collections;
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
 * The followings list (the open route "/kids/my/focus", which OpenRouteMapping maps to /profile/activity/my/focus):
 * after the parent follows a teacher on the teacher page, its teachers' tab lists that teacher under the followed
 * ones (/teacherapi/teachermg/follow/teachers/get) and again among the recommended teachers (/ugc/curriculum/excellent/get).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class FollowingsActivityTest {
    // Answers the follow request and the requests for both lists, keeping each body for
    // lastPosted.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // The follow and the lists need a signed-in user, so a false result stops the test.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFollowedTeacherIsListedWithTheRecommendedOnes() {
        TeacherProfileActivity teacher = TeacherPage.open(host);
        TextView follow = teacher.findViewById(R.id.btnFollow);
        // Follows the teacher first. The followed part of the list depends on the server keeping
        // this follow.
        follow.performClick();
        // Waits for the "Following" label, the page's sign that the follow went through, before
        // leaving the page.
        host.waitUntil(15000, () -> "Following".contentEquals(follow.getText()));

        // Opens the route from the teacher page with an empty Param.
        RouterConstants.INSTANCE.openRoute(teacher, "/kids/my/focus", new Param());
        FollowingsActivity followings = host.waitFor(FollowingsActivity.class, 10000);
        // Waits until "Hannah Moss" shows, which the test takes as the sign that the tab's lists
        // have filled.
        host.waitUntil(30000, () -> shown(followings).contains("Hannah Moss"));
        List<String> shown = shown(followings);
        // Exactly 2, one entry for the followed teacher and one for the recommended teacher. A
        // third copy or a missing one fails here, with the shown texts as the message.
        assertEquals(shown.toString(), 2, Collections.frequency(shown, "Anna Lee"));
        assertTrue(shown.toString(), shown.contains("Ben Carter"));
        // Checks the owner of the followed-teachers request: 1000000.
        assertEquals(1000000L, server.lastPosted("/teacherapi/teachermg/follow/teachers/get").get("owner").getAsLong());
    }

    // Collects the texts shown in the screen's decor view, so each check reads the screen as it is
    // at that moment.
    private static List<String> shown(FollowingsActivity screen) {
        return StartHost.shownTexts(screen.getWindow().getDecorView());
    }
}
