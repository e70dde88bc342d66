package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvalia.log.Param;
import com.rendavel.classroom.router.ClassroomEntrance;
import com.rendavel.classroom.router.ClassroomEntranceParam;
import com.rendavel.classroom.router.ClassroomType;
import com.rendavel.libtencentai.tencent.TencentRtcListener;
import com.rendavel.rtc.EngineTestBase;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

/**
 * The AI room (on the live-video layer): signed in, the entering chain opens classroom type 10
 * (ClassroomEntrance: the page's path and the lesson's extra); the page asks the room to start the conversation
 * (classroom.aiStartConversation, the AI room's own register): the room's Tencent engine (libtencentai over the TRTC
 * stand-in) enters the room, and the entry comes back through TencentRtcListener to the room's onEnterRoom, which
 * answers the page; the AI robot coming into the room is told to the page as "enter"; stopping the conversation exits
 * the room, which the listener reports and the room answers. The route comes
 * from the rooms' table (ARouter$$Group$$onlineclass).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class AiRoomTest extends EngineTestBase {

    @Test
    public void theAiRoomEntersTheConversationRoomThroughTheTencentEngine() throws Exception {
        assertTrue(host.startSignedIn());
        String route = ClassroomType.getRoutePath(10, false);
        ClassroomEntranceParam param = new ClassroomEntranceParam();
        param.setExtra("lessonid=6000003");
        ClassroomEntrance.Companion.start(param, host.topActivity(), "file:///data/classroom_ai/index.html",
                "classroom_ai", 10);
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomAiActivity);
        ClassRoomAiActivity room = (ClassRoomAiActivity) host.topActivity();
        assertTrue(String.valueOf(host.topActivity()), room != null);
        assertEquals("file:///data/classroom_ai/index.html?lessonid=6000003", room.sessionId);

        Map<?, ?> handlers = room.webView.getWebBridge().getHandlerMap();
        ((Handler) handlers.get("classroom.aiRemoteUserCallback")).handle(new Param(), record("user"));
        ((Handler) handlers.get("classroom.aiStartConversation")).handle(Param.fromJson(new JSONObject()
                .put("sdkappid", 1400000001).put("roomid", "ai" + ROOM).put("usersig", "sig")
                .put("userid", String.valueOf(STUDENT))), record("start"));
        assertTrue(results.toString(), runUntil(() -> results.stream().anyMatch(r -> r.startsWith("start "))));
        JSONObject started = new JSONObject(results.stream().filter(r -> r.startsWith("start ")).findFirst().get()
                .substring(6));
        assertTrue(started.toString(), started.getLong("result") > 0);
        assertTrue(results.toString(), runUntil(() -> results.stream().anyMatch(r -> r.startsWith("user "))));
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.startsWith("user ")
                && r.contains("\"rtc_robot_ai" + ROOM + "\"") && r.contains("\"enter\"")));

        // the page stops the conversation: the engine exits the room, the exit comes back through the listener as
        // onError(0), which answers the page and drops the room's engine
        ((Handler) handlers.get("classroom.aiStopConversation")).handle(new Param(), record("stop"));
        assertTrue(results.toString(), runUntil(() -> ReflectionHelpers.getField(room, "rtcEngine2") == null));
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.startsWith("stop ")
                && r.contains("\"result\":0")));

        // a peer's custom command that is not JSON is dropped, not thrown out of the SDK callback
        new TencentRtcListener().onRecvCustomCmdMsg("peer", 1, 0, "not json".getBytes());
    }

    private Callback record(String name) {
        return new Callback() {
            @Override public void succeed(Param data) { results.add(name + " " + data.toJson()); }
            @Override public void fail(Error error) { results.add(name + " failed " + error); }
        };
    }
}
