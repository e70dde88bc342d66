/*
 * Signs in, opens the old classroom for one lesson, enters its in-class chat, sends a text and
 * adds it to a note through the long-press sheet. It then reads the draft stored under the chat's
 * id and checks the message's in-notes flag. A picture sent into the same chat goes through the
 * same sheet item, and the same draft must gain one picture while keeping its first text and
 * creation time. Each test gets a freshly started server, stopped afterwards.
 */
package com.obvalia.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.db.TableNoteDraft;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.chat.R;
import com.rendavel.chat.message.incallmessage.ClassRoomChatActivity;
import com.rendavel.chat.message.incallmessage.ClassRoomChatFragment;
import com.rendavel.chat.message.itemview.ChatMessageItemViewPicture;
import com.rendavel.chat.message.itemview.ChatMessageItemViewText;
import com.rendavel.chat.message.model.MessageItem;
import com.rendavel.classroom.old.ClassRoomActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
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
 * Chat's "add to note" from the in-class chat (the old classroom's chat button, as ClassRoomChatTest opens it): a long
 * press on the sent text's row offers the note item (id 6, shown while /note/service/data resolves); its tap hands the
 * text to the note service, which keeps it as a draft of the chat's id in the account's draft table, and the row
 * marks the message as in the notes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ChatAddToNoteTest {
    private ApiServer server;
    // The host is made per test instance, but sign-in waits until the permissions below are
    // granted.
    private final StartHost host = new StartHost();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theClassChatsTextGoesIntoANoteDraft() throws Exception {
        // Microphone and camera permissions are granted on the application's shadow before sign-in
        // and before the classroom route opens.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertTrue(host.startSignedIn());
        Param param = new Param();
        param.put("lessonId", 6000003L);
        param.put("courseType", 2);
        // The lesson id and course type travel as route params to the classroom builder route; the
        // wait allows 30 seconds for the room to come up.
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/classroom/service/classroom/builder", param);
        ClassRoomActivity room = host.waitFor(ClassRoomActivity.class, 30000);
        ((View) ReflectionHelpers.getField(room, "chatContainer")).performClick();
        // The chat button is the room's private chatContainer field, reached by reflection; its
        // click starts the chat as its own activity.
        ClassRoomChatActivity chat = host.waitFor(ClassRoomChatActivity.class, 10000);
        // Lets the chat screen finish loading before the input is filled and sent.
        host.run(1000);
        ((EditText) chat.findViewById(R.id.inputText)).setText("apple, banana, cherry");
        chat.findViewById(R.id.sendButton).performClick();
        host.run(500);

        ListView list = chat.findViewById(R.id.messageList);
        View row = null;
        // Keeps the last text row among the laid-out children, so with several text rows the
        // newest one is pressed.
        for (int i = 0; i < list.getChildCount(); i++) {
            row = list.getChildAt(i).getTag() instanceof ChatMessageItemViewText ? list.getChildAt(i) : row;
        }
        assertNotNull(row);
        row.performLongClick();
        host.run(300);
        XCEditSheet sheet = BookingScreens.find(chat.getWindow().getDecorView(), XCEditSheet.class);
        assertNotNull(sheet);
        NoteDetailScreen.withTag(sheet, 6).performClick();
        host.run(300);

        // The message comes from the row tag's private messageItem field; its chat id is the key
        // the draft table is queried with.
        ChatMessage message = ((MessageItem) ReflectionHelpers.getField(row.getTag(), "messageItem")).message;
        JSONObject draft = TableNoteDraft.query(chat, message.getChatId());
        assertNotNull(draft);
        assertEquals("apple, banana, cherry", draft.getString("text"));
        assertTrue(message.isInNotes());

        // a picture of the same chat goes into that draft (the note service's photo branch), which keeps its text and time
        long created = draft.getLong("ct");
        File picture = new File(chat.getCacheDir(), "photo.jpg");
        // Writes a 64 by 48 JPEG into the chat's cache directory with the JVM's ImageIO, giving
        // sendPicture a real file to send.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Object fragment = chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClassRoomChatFragment).findFirst().get();
        // The fragment's private chat field gives the Chat object, so the picture is sent directly
        // rather than through a picker.
        Chat classChat = ReflectionHelpers.getField(fragment, "chat");
        assertTrue(classChat.sendPicture(picture.getPath(), 1));
        host.run(500);
        // A ListView only has children for rows on screen, so the list is scrolled to its end
        // before the picture row is searched for.
        list.setSelection(list.getCount() - 1);
        host.run(300);
        View pictureRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            pictureRow = list.getChildAt(i).getTag() instanceof ChatMessageItemViewPicture ? list.getChildAt(i) : pictureRow;
        }
        assertNotNull(pictureRow);
        pictureRow.performLongClick();
        host.run(300);
        NoteDetailScreen.withTag(BookingScreens.find(chat.getWindow().getDecorView(), XCEditSheet.class), 6).performClick();
        host.run(300);
        draft = TableNoteDraft.query(chat, message.getChatId());
        assertEquals("apple, banana, cherry", draft.getString("text"));
        assertEquals(1, draft.getJSONArray("pictures").length());
        // The creation time read before the picture was added must be unchanged, showing the draft
        // was extended rather than replaced.
        assertEquals(created, draft.getLong("ct"));
    }
}
