package com.rendavel.chat.message.incallmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.push.client.PushManager;

import com.google.gson.JsonObject;
import com.obvalia.account.AccountImpl;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import cn.weldalor.im.chat.data.ChatMessageType;
import com.rendavel.chat.R;
import com.rendavel.chat.message.itemview.ChatMessageItemViewPicture;
import com.rendavel.chat.message.model.MessageItem;
import com.rendavel.chat.message.model.MessageItemType;
import com.rendavel.classroom.old.ClassRoomActivity;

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
 * The in-class chat as a lesson opens it: a booked ordinary-class lesson entered from the classroom builder's route
 * opens the old classroom, whose chat button (the room's chatContainer; its id is hidden) opens
 * /message/activity/classroom/chat with the lesson's class group. A text typed and sent goes into the chat's list and
 * to the IM server (/im/group/chat); a text the teacher writes to the class group comes, once
 * the push server pushes the chat message (type 2001, handed to the app's push receiver as the push client hands it),
 * with the IM's sync round (/im/sync_msgs) into the list, which draws it in its row; a picture the teacher sends is drawn
 * in the picture row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ClassRoomChatTest {
    private ApiServer server;
    private final StartHost host = new StartHost();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MessageItem last(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getCount() == 0 ? null : (MessageItem) adapter.getItem(adapter.getCount() - 1);
    }

    @Test
    public void theRoomsChatButtonOpensTheClassChatWhichSendsAndShowsTheTeachersText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertTrue(host.startSignedIn());
        Param param = new Param();
        param.put("lessonId", 6000003L);
        param.put("courseType", 2); // an ordinary class
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/classroom/service/classroom/builder", param);
        ClassRoomActivity room = host.waitFor(ClassRoomActivity.class, 30000);

        ((View) ReflectionHelpers.getField(room, "chatContainer")).performClick();
        ClassRoomChatActivity chat = host.waitFor(ClassRoomChatActivity.class, 10000);
        host.run(1000);
        assertEquals("Level 2 Unit 4", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());
        ListView list = chat.findViewById(R.id.messageList);
        ((EditText) chat.findViewById(R.id.inputText)).setText("Hello, Teacher Anna!");
        chat.findViewById(R.id.sendButton).performClick();
        assertEquals("Hello, Teacher Anna!", last(list).message.getContent());
        assertEquals("", ((EditText) chat.findViewById(R.id.inputText)).getText().toString());
        host.waitUntil(30000, () -> server.lastPosted("/im/group/chat") != null);
        JsonObject posted = server.lastPosted("/im/group/chat");
        assertNotNull(posted);
        assertEquals(8000003L, posted.get("dialogid").getAsLong());
        assertEquals("Hello, Teacher Anna!", posted.get("content").getAsString());

        server.groupMessageFrom(2000001L, 8000003L, 1, "Well done! Now open page 12.");
        push(chat, 70001L);
        host.waitUntil(30000, () -> "Well done! Now open page 12.".equals(last(list).message.getContent()));
        assertEquals("Well done! Now open page 12.", last(list).message.getContent());
        assertEquals(MessageItemType.kMessageReceived, last(list).type);
        host.run(500);
        assertTrue(StartHost.shownTexts(list).toString(), StartHost.shownTexts(list).contains("Well done! Now open page 12."));
        // the round also hands back the user's own text (the server keeps it): it shows once
        int own = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MessageItem item = (MessageItem) list.getAdapter().getItem(i);
            own += item.message != null && "Hello, Teacher Anna!".equals(item.message.getContent()) ? 1 : 0;
        }
        assertEquals(1, own);

        // a picture the teacher sends is drawn in its own row
        server.groupMessageFrom(2000001L, 8000003L, 2,
                "{\"origin\":{\"url\":\"file:///page12.png\"},\"tiny\":{\"url\":\"file:///page12.png\",\"w\":120,\"h\":90}}");
        push(chat, 70002L);
        host.waitUntil(30000, () -> last(list).message != null && last(list).message.getMessageType() == ChatMessageType.kPicture);
        host.run(500);
        boolean drawn = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            drawn |= list.getChildAt(i).getTag() instanceof ChatMessageItemViewPicture && list.getChildAt(i).getHeight() > 0;
        }
        assertTrue(drawn);
    }

    /** The push server's chat push (type 2001), handed to the app's push receiver as the push client hands it. */
    private static void push(ClassRoomChatActivity chat, long msgId) {
        String push = "{\"mid\":" + AccountImpl.getImpl().getAccountIdNumber() + ",\"type\":2001,\"data\":{\"pushtype\":1}}";
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent(PushManager.getPushAction())
                .putExtra("aid", PushManager.nextSeq()).putExtra("dt", 2).putExtra("msg_id", msgId)
                .putExtra("data", push.getBytes(StandardCharsets.UTF_8)));
    }
}
