/*
 * Drives the portrait 1v1 room through its leave dialog: one test opens the room by route, joins,
 * then shows the dialog twice through leaveDialog, cancelling the first and confirming the second.
 * dialogOf finds the dialog by scanning the room's fragments, so each step waits for it to appear
 * or vanish before going on. callback turns each answer into a "name ok" or "name failed" entry in
 * the shared results list, which runUntil polls. The test calls the exit step before the close
 * step and checks the engine is IDLE in between.
 */
package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.dialog.BYDialog;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.rtc.EngineTestBase;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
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
 * Leaving the 1v1 room with the leave dialog: the room joined as in RoomJoinTest, the page's
 * ui.alertDialog (AlertDialogRegister: room.showAlertDialog) shows the room's SimpleAlert; its cancel keeps the
 * room in the lesson; its confirm, then the page's classroom.exitRoom (WebBridgeRegister: room.fetchRoomInfo) and
 * navigator.close (room.onNavClose), takes the engine out of the channel and closes the room.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RoomLeaveTest extends EngineTestBase {

    @Test
    public void theLeaveDialogsCancelKeepsTheRoomAndItsConfirmLeavesTheChannel() throws Exception {
        assertTrue(host.startSignedIn());
        // Navigating with a request code starts the room from the current top activity; the test
        // then waits until the room is on top.
        ARouter.getInstance().build("/onlineclass/classroom/1v1").withInt("classroomVersion", 0)
                .withLong("roomId", ROOM).withLong("lessonId", 6000003L).withLong("orderid", 0L)
                .withBoolean("parent", true).withString("project_name", "class")
                .withString("project_path", "rtc/class/index.html").navigation(host.topActivity(), 110);
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomPortraitActivity);
        ClassRoomPortraitActivity room = (ClassRoomPortraitActivity) host.topActivity();
        // ROOM and STUDENT come from EngineTestBase; a successful join adds "join ok", which the
        // next line waits for.
        room.joinRoom(new JoinRoomParams(ROOM, 2, 500, "rtc-app-id", false, false, STUDENT), callback("join"));
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));

        // Cancel comes first: the room must stay open and still JOINED, showing that cancel leaves
        // the engine alone.
        leaveDialog(room).findViewById(R.id.tv_cancel).performClick();
        // Waiting for the dialog to go away means the next leaveDialog call finds a new dialog,
        // not the dismissed one.
        assertTrue(runUntil(() -> dialogOf(room) == null));
        assertFalse(room.isFinishing());
        assertEquals(JoinRoomState.JOINED, room.rtcEngine.getJoinState());

        leaveDialog(room).findViewById(R.id.tv_confirm).performClick();
        assertTrue(runUntil(() -> dialogOf(room) == null));
        // fetchRoomInfo is the handler behind the page's classroom.exitRoom; after its success the
        // engine is expected to be back at IDLE.
        room.fetchRoomInfo(callback("exit"));
        assertTrue(results.toString(), runUntil(() -> results.contains("exit ok")));
        assertEquals(JoinRoomState.IDLE, room.rtcEngine.getJoinState());
        room.onNavClose();
        assertTrue(runUntil(room::isFinishing));
    }

    private View leaveDialog(ClassRoomPortraitActivity room) throws Exception {
        // The dialog is built from the same JSON shape the page sends, a title and two buttons.
        room.showAlertDialog(AlertDialogInfo.parse(
                new JSONObject("{\"title\":\"Leave the lesson?\",\"buttons\":[\"Stay\",\"Leave\"]}")));
        // With the looper paused, the dialog fragment and its view appear only after queued work
        // runs, so the wait covers both.
        assertTrue(runUntil(() -> dialogOf(room) != null && dialogOf(room).getView() != null));
        return dialogOf(room).getView();
    }

    // Returns the first BYDialog among the room's fragments, or null when there is none; null is
    // how the test sees that the dialog has closed.
    private static Fragment dialogOf(ClassRoomPortraitActivity room) {
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BYDialog) {
                return fragment;
            }
        }
        return null;
    }

    // The name prefixes each entry, so the "join" and "exit" answers stay apart in the shared
    // results list.
    private Callback callback(String name) {
        return new Callback() {
            @Override public void succeed(Param data) { results.add(name + " ok"); }
            @Override public void fail(Error error) { results.add(name + " failed " + error); }
        };
    }
}
