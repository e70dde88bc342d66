package cn.obvalia.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.badge.model.CheckInRedPaperGetter;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.data.list.BaseList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import standin.apiserver.ApiServer;

/**
 * The check-in red packet's page (route /common_badge/red_paper_detail), opened with the packet's
 * id: it asks the server who took a share and shows the packet's title, how many took a share of
 * how many and what is left, and one row for each who took a share, with their names from the
 * users the answer brings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CheckInRedPaperDetailActivityTest {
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
    public void thePageShowsThePacketAndWhoTookAShare() throws Exception {
        ARouter.getInstance().build("/common_badge/red_paper_detail")
                .withLong("red_paper", 8801L)
                .navigation(host.topActivity());
        List<String> texts = new ArrayList<>();
        // the answer comes over the network: real time, not the app's clock, bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (!texts.contains("Amy") && System.currentTimeMillis() < deadline) {
            host.run(100);
            Activity top = host.topActivity();
            texts = top instanceof CheckInRedPaperDetailActivity
                    ? StartHost.shownTexts(top.findViewById(android.R.id.content)) : new ArrayList<>();
        }
        assertNotNull(server.lastPosted("/trade/luckybag/grab/info"));
        assertTrue(texts.toString(), texts.contains("Check-in red packet"));
        assertTrue(texts.toString(), texts.contains("Thanks for checking in every day"));
        // five shares, three taken, 4.00 of the 10.00 left
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("3/5 taken") && t.contains("4")));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lily", "Tom", "Amy")));
        // only the luckiest share is marked
        assertEquals(texts.toString(), 1, texts.stream().filter("Luckiest"::equals).count());
        aRecycledRowForAGetterWithoutUserShowsNoOtherName();
    }

    /** A row that showed one taker and is then reused for a share whose taker the answer lacks. */
    private void aRecycledRowForAGetterWithoutUserShowsNoOtherName() throws Exception {
        // two shares; the second one's taker is not among the answer's users
        CheckInRedPaperGetter lily = new CheckInRedPaperGetter()
                .parse(new JSONObject("{\"uid\":1000000,\"amount\":300,\"ct\":1765400000}"));
        lily.setMUser(new MemberInfo().fromJson(new JSONObject("{\"id\":1000000,\"name\":\"Lily\"}")));
        CheckInRedPaperGetter unknown = new CheckInRedPaperGetter()
                .parse(new JSONObject("{\"uid\":1000009,\"amount\":100,\"ct\":1765400200}"));
        List<CheckInRedPaperGetter> getters = Arrays.asList(lily, unknown);
        BaseList<CheckInRedPaperGetter> list = new BaseList<CheckInRedPaperGetter>() {
            @Override
            public int itemCount() {
                return getters.size();
            }

            @Override
            public CheckInRedPaperGetter itemAt(int position) {
                return getters.get(position);
            }
        };
        Activity activity = host.topActivity();
        CheckInRedPaperGetterAdapter adapter = new CheckInRedPaperGetterAdapter(activity, list);
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tvGetterName)).getText().toString());
        // the list scrolls and the same row shows the second share
        View again = adapter.getView(1, row, parent);
        assertEquals("", ((TextView) again.findViewById(R.id.tvGetterName)).getText().toString());
    }
}
