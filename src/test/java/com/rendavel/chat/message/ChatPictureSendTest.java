/*
 * Runs the signed-in app under Robolectric against a local API server and sends a real JPEG in the
 * seeded single chat with peer 2000001. The test first waits for that chat's synced history to
 * reach the IM store and for the chat to load it. Once the message has a server id, it checks that
 * the picture's origin URL is the server file named by the upload answer, that the /im/sinchat
 * body carries it with mtype 2, and that the stored row holds the same URL.
 */
package com.rendavel.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.Status;
import cn.weldalor.im.chat.single.SingleChatInfo;
import cn.weldalor.im.database.ChatMessageData;
import cn.weldalor.im.database.IMDataBase;
import cn.weldalor.im.picture.PictureMessageContent;
import com.google.gson.JsonObject;
import com.obvalia.account.image.MemberInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.apiserver.ApiServer;

/**
 * Sending a picture in a chat, as the chat screen's picture button does (Chat.sendPicture): the IM scales the picture,
 * the shared send queue uploads it (/upload/oncepic, to the upload host the start asked for,
 * /base/dispatch/upload/domain/get), the server keeps the file and answers its address, and the message goes on with
 * that address (/im/sinchat, type 2) and is stored. The chat is opened as ChatSendTest opens it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ChatPictureSendTest {
    // A new server is started for each test in setUp and stopped in tearDown, so no posted body
    // carries over from an earlier test.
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

    /** The messages the IM's store holds for the single chat with {@code peer}, as stored (JSON), with no escapes. */
    private static String stored(long peer) {
        Context context = RuntimeEnvironment.getApplication();
        return CompletableFuture.supplyAsync(() -> IMDataBase.Companion.getDatabase(context).chatMessageDataDao()
                .queryMessages(1, peer, 20).stream().map(ChatMessageData::getMessageData)
                .collect(Collectors.joining("\n")).replace("\\", "")).join();
    }

    @Test
    public void aPictureIsUploadedSentAndStored() throws Exception {
        // The chat is only looked up once its synced history has been written to the store,
        // because findChatInfo depends on that sync.
        host.waitUntil(60000, () -> !stored(2000001L).isEmpty());
        Chat chat = ChatManager.getInstance().getChatForInfo(
                ChatManager.getInstance().findChatInfo(new SingleChatInfo(new MemberInfo(2000001L))));
        // The last item read right after sendPicture is taken to be the new message, so the loaded
        // history has to be in place first.
        host.waitUntil(30000, () -> chat.itemCount() > 0);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A 640 by 480 bitmap filled with blue gives compress real pixels to write, and the
        // class's native graphics mode is what lets compress produce an actual JPEG file.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(chat.sendPicture(picture.getPath(), 1));
        ChatMessage sent = chat.itemAt(chat.itemCount() - 1);
        // The wait also ends on FAILED, so a failed upload or send is reported by the next
        // assertion instead of running out the full 60 seconds.
        host.waitUntil(60000, () -> sent.getMsgId() != 0 || sent.getStatus() == Status.FAILED);
        assertEquals(Status.NORMAL, sent.getStatus());

        String url = new PictureMessageContent().fromJson(sent.getContent()).getOriginUrl();
        // The URL is passed as the failure message, so a wrong host or path shows up in the
        // report.
        assertTrue(url, url.startsWith("https://" + server.host() + "/files/upload-"));
        // The upload's answer names the kept file in its data field, and the message must point at
        // exactly that name under /files/.
        assertEquals(url, "https://" + server.host() + "/files/" + server.lastPosted("/upload/oncepic").get("data").getAsString());
        JsonObject posted = server.lastPosted("/im/sinchat");
        assertEquals(2, posted.get("mtype").getAsInt());
        // The content is JSON held inside a string, so backslashes are stripped before searching
        // it, the same way stored does.
        assertTrue(posted.get("content").getAsString().replace("\\", "").contains(url));
        // The stored row is written after the server answers, so the test waits for it instead of
        // reading it once.
        host.waitUntil(30000, () -> stored(2000001L).contains(url));
        assertTrue(stored(2000001L).contains(url));
    }
}
