package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.router.ClassroomEntrance;
import com.rendavel.classroom.router.ClassroomEntranceParam;
import com.rendavel.classroom.router.ClassroomType;
import com.rendavel.rtc.EngineTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;


import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

/**
 * The homework room: signed in, the route of classroom type 3 opened with a homework id, the lesson and
 * the page's path: the room loads its page with the homework and lesson ids (the page address the room builds under
 * the base's sessionId is the one the 1v1 room loads). The route comes
 * from the rooms' table (ARouter$$Group$$onlineclass). Then a lesson's preview (type 5) opens the 1v1 room, which
 * loads the preview page with the lesson's extra query as given, percent-encoded text included.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class HomeworkRoomTest extends EngineTestBase {

    @Test
    public void theHomeworkRoomLoadsItsPageWithTheHomeworkAndLesson() throws Exception {
        assertTrue(host.startSignedIn());
        String route = ClassroomType.getRoutePath(3, false);
        assertEquals("/onlineclass/classroom/homework", route);
        ARouter.getInstance().build(route).withLong("homeworkId", 77L).withLong("lessonId", 6000003L)
                .withInt("src", 1).withString("project_name", "class")
                .withString("project_path", "file:///data/class/index.html").navigation(host.topActivity(), 110);
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomHomeworkActivity);
        ClassRoomHomeworkActivity room = (ClassRoomHomeworkActivity) host.topActivity();
        assertTrue(String.valueOf(host.topActivity()), runUntil(() -> platformWebView(room.webView) != null
                && shadowOf(platformWebView(room.webView)).getLastLoadedUrl() != null));
        assertEquals("file:///data/class/index.html?homeworkid=77&lessonid=6000003&src=1",
                shadowOf(platformWebView(room.webView)).getLastLoadedUrl());

        // a lesson's preview (classroom type 5) opens the 1v1 room on the preview page; the extra query's
        // percent-encoded text is kept as it is
        ClassroomEntranceParam preview = new ClassroomEntranceParam();
        preview.setLessonId(6000003L);
        preview.setPreviewId(88L);
        preview.setExtra("title=Tom%20Lee");
        ClassroomEntrance.Companion.start(preview, room, "file:///data/classroom_prepare/index.html",
                "classroom_prepare", 5);
        host.waitUntil(30000, () -> host.topActivity() != room && host.topActivity() instanceof ClassRoomNewActivity);
        assertTrue(String.valueOf(host.topActivity()), host.topActivity() instanceof ClassRoomNewActivity);
        ClassRoomNewActivity previewRoom = (ClassRoomNewActivity) host.topActivity();
        assertTrue(runUntil(() -> platformWebView(previewRoom.webView) != null
                && shadowOf(platformWebView(previewRoom.webView)).getLastLoadedUrl() != null));
        assertEquals("file:///data/classroom_prepare/index.html?type=prepare&lessonid=6000003&prepareid=88&title=Tom%20Lee",
                shadowOf(platformWebView(previewRoom.webView)).getLastLoadedUrl());
    }

    /** The platform web view the X5 web view draws with. */
    static WebView platformWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = platformWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
