/*
 * Drives the app from a signed-in start into a lesson's class chat and has the test server send a
 * group message from the teacher. A push broadcast then makes the app fetch that message. The test
 * taps the left avatar on the message's row and checks two things: the teacher page opens for the
 * sender's id, and that id is posted to the profile endpoint. Each test gets its own server,
 * started before it and stopped after it, and a fresh host. The teachersRow helper is polled until
 * the row is drawn.
 */
package com.rendavel.app.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.push.client.PushManager;

import com.obvalia.account.AccountImpl;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.chat.R;
import com.rendavel.chat.message.incallmessage.ClassRoomChatActivity;
import com.rendavel.chat.message.itemview.ChatMessageItemView;
import com.rendavel.chat.message.model.MessageItem;
import com.rendavel.classroom.old.ClassRoomActivity;
import com.rendavel.profile.TeacherProfileActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * A teacher's avatar opens the teacher's profile: in the lesson's class chat (opened as ClassRoomChatTest opens it),
 * the row of a text the teacher (2000001, a member of category 2) wrote has her avatar on the left; its tap goes
 * through the profile service (/app_common/service/profile) to StartProfile.startProfile, which opens the teacher
 * page /profile/activity/teachernew for her, and the page asks the server for her profile.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class StartProfileTest {
    // Assigned in setUp and stopped in tearDown, so messages queued on one server never reach
    // another test.
    private ApiServer server;
    // JUnit 4 builds a new test instance for every test method, so each test starts with a fresh
    // host.
    private final StartHost host = new StartHost();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shown row of the teacher's text, or null. */
    private static ChatMessageItemView teachersRow(ListView list) {
        // getChildCount covers only the rows currently laid out, not every adapter item, so a
        // message scrolled out of view yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof ChatMessageItemView) {
                // The bound message is a private field of the row holder, so it is read by
                // reflection; children whose tag is not a ChatMessageItemView are skipped.
                MessageItem item = ReflectionHelpers.getField(tag, "messageItem");
                // Rows without a message are skipped. The text must equal exactly what the server
                // is told to send, so any other rows in the chat never match.
                if (item.message != null && "Open page 12, please.".equals(item.message.getContent())) {
                    return (ChatMessageItemView) tag;
                }
            }
        }
        return null;
    }

    @Test
    public void theTeachersAvatarInTheClassChatOpensHerProfile() throws Exception {
        // The two permissions are granted on the application's shadow before the classroom opens,
        // so any check the room makes for them sees them granted.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertTrue(host.startSignedIn());
        Param param = new Param();
        param.put("lessonId", 6000003L);
        param.put("courseType", 2);
        // The classroom is built through its service route with the lesson id and course type
        // placed in the Param.
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/classroom/service/classroom/builder", param);
        ClassRoomActivity room = host.waitFor(ClassRoomActivity.class, 30000);
        ((View) ReflectionHelpers.getField(room, "chatContainer")).performClick();
        // The click on the room's private chatContainer view, read by reflection, is what opens
        // the class chat. Running 1000 ms afterwards lets the chat's first load settle before the
        // new message is queued.
        ClassRoomChatActivity chat = host.waitFor(ClassRoomChatActivity.class, 10000);
        host.run(1000);

        server.groupMessageFrom(2000001L, 8000003L, 1, "Open page 12, please.");
        // mid is the signed-in account's id and type 2001 marks a chat push; the bytes go into the
        // broadcast's data extra.
        String push = "{\"mid\":" + AccountImpl.getImpl().getAccountIdNumber() + ",\"type\":2001,\"data\":{\"pushtype\":1}}";
        // The queued message stays on the server until this broadcast on the push client's action
        // reaches the app.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent(PushManager.getPushAction())
                .putExtra("aid", PushManager.nextSeq()).putExtra("dt", 2).putExtra("msg_id", 70001L)
                .putExtra("data", push.getBytes(StandardCharsets.UTF_8)));
        ListView list = chat.findViewById(R.id.messageList);
        // Polls for up to 30 s. The lambda's result is not kept, so the row is looked up again on
        // the next line.
        host.waitUntil(30000, () -> teachersRow(list) != null);
        ChatMessageItemView row = teachersRow(list);
        // waitUntil's return value is not checked, so a timeout shows up here as a null row.
        assertNotNull(row);

        ((View) ReflectionHelpers.getField(row, "ivLeftAvatar")).performClick();
        TeacherProfileActivity teacher = host.waitFor(TeacherProfileActivity.class, 10000);
        // The opened page's teacherId must be the sender's id, 2000001.
        assertEquals(2000001L, teacher.teacherId);
        // The profile request is sent after the page opens, so the test waits for the post before
        // reading its user_id.
        host.waitUntil(10000, () -> server.lastPosted("/profile/teacher/other/v2") != null);
        assertEquals(2000001L, server.lastPosted("/profile/teacher/other/v2").get("user_id").getAsLong());
    }
}
