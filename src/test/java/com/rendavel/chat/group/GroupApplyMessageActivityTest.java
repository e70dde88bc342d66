package com.rendavel.chat.group;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.push.client.PushManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import java.nio.charset.StandardCharsets;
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
 * A join request reaches the group's owner through the app's IM: with the join-request list
 * (/message/activity/group/apply/message) open, another parent asks to join the user's group; the IM server keeps the
 * request as a group control message (type 1003) and pushes a chat push (type 2001, handed to the app's push receiver
 * as the push client hands it); the sync round that starts brings it, the IM hands it to the join-request list's
 * manager, and the list draws it in its row (GroupApplyMessageAdapter.java:137).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class GroupApplyMessageActivityTest {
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
    public void aJoinRequestTheImDeliversIsListed() throws Exception {
        ARouter.getInstance().build("/message/activity/group/apply/message").navigation(host.topActivity());
        GroupApplyMessageActivity screen = host.waitFor(GroupApplyMessageActivity.class, 10000);

        server.askToJoin(2000002L, 3000002L);
        String push = "{\"mid\":" + AccountImpl.getImpl().getAccountIdNumber() + ",\"type\":2001,\"data\":{\"pushtype\":1}}";
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(PushManager.getPushAction())
                .putExtra("aid", PushManager.nextSeq()).putExtra("dt", 2).putExtra("msg_id", 70002L)
                .putExtra("data", push.getBytes(StandardCharsets.UTF_8)));
        host.waitUntil(30000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Leo's Mum"));
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Leo's Mum"));
        assertTrue(texts.toString(), texts.contains("Apply to join Kids' Book Club"));
        assertTrue(texts.toString(), texts.contains("Accept"));
    }
}
