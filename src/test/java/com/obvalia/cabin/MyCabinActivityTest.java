package com.obvalia.cabin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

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
 * The cabin (/cottage/home, MyCabinActivity), signed in from the start: the "my" tab's cottage entry opens it
 * through the cottage route table. A phone screen: on a tablet (a 7-inch diagonal, AndroidPlatformUtil.isTablet) the
 * profile service gives the server profile and the cabin closes at once, as its initData says. The seed parent has no
 * gender: the cabin asks for it, then its goods grid shows the seed's goods ("cabin" of stubs/apiserver/seed.json);
 * the child's 12 star coins buy the 5-coin jumper, and then are too few for the 30-coin hat. The saved outfit's
 * button shares: the server's QR picture goes under the cabin's picture, and the WeChat share is refused without WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyCabinActivityTest {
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
    public void theMyTabsCottageEntryOpensTheCabinWhoseGoodsAreBoughtWithStarCoins() {
        Fragment my = (Fragment) ARouter.getInstance().build("/my/fragment/junior_my").navigation();
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        host.run(500);
        ScreenUser user = new ScreenUser(host);
        user.click(activity, activity.getString(com.rendavel.my.R.string.b));
        MyCabinActivity cabin = host.waitFor(MyCabinActivity.class, 10000);

        // the gender dialog first; the goods grid after the gender is kept
        host.waitUntil(30000, () -> StartHost.showingDialog() != null);
        user.clickInDialog(R.id.q);
        host.waitUntil(30000, () -> texts(cabin).contains("Pirate hat"));
        assertTrue(texts(cabin).toString(), texts(cabin).containsAll(java.util.Arrays.asList("White T-shirt", "Red jumper", "Pirate hat")));

        // enough coins: the jumper is bought and shows as owned
        tapGoods(cabin, "Red jumper");
        save(cabin);
        host.waitUntil(30000, () -> cell(cabin, "Red jumper") != null
                && StartHost.shownTexts(cell(cabin, "Red jumper")).contains(cabin.getString(R.string.a)));
        assertTrue(StartHost.shownTexts(cell(cabin, "Red jumper")).contains(cabin.getString(R.string.a)));
        assertTrue(server.lastPosted("/cottage/goods/buycoin").toString().contains("3102"));

        // saved: the same button shares the outfit with the server's QR picture
        tapButton(cabin, cabin.getString(R.string.menu_share));
        host.waitUntil(30000, () -> "Wechat not installed".equals(user.lastToast()));
        assertEquals("Wechat not installed", user.lastToast());
        assertNotNull(server.lastPosted("/cottage/goods/show/qrcode"));

        // too few coins (7 left): the server's error shows
        tapGoods(cabin, "Pirate hat");
        save(cabin);
        host.waitUntil(30000, () -> "Not enough star coins".equals(user.lastToast()));
        assertEquals("Not enough star coins", user.lastToast());
    }

    private static List<String> texts(MyCabinActivity cabin) {
        return StartHost.shownTexts(cabin.getWindow().getDecorView());
    }

    /** The goods cell that shows {@code name}, null when none shows it. */
    private static View cell(MyCabinActivity cabin, String name) {
        for (View v : ScreenUser.Companion.views(cabin.getWindow().getDecorView())) {
            if (v.getId() == R.id.e && StartHost.shownTexts(v).contains(name)) {
                return v;
            }
        }
        return null;
    }

    private void tapGoods(MyCabinActivity cabin, String name) {
        cell(cabin, name).performClick();
        host.run(200);
    }

    /** The save/share button, by the label it shows. */
    private static void tapButton(MyCabinActivity cabin, String label) {
        for (View v : ScreenUser.Companion.views(cabin.getWindow().getDecorView())) {
            if (v instanceof android.widget.TextView && label.equals(((android.widget.TextView) v).getText().toString())) {
                ((View) v.getParent()).performClick();
                break;
            }
        }
    }

    /** The save button (it shows the save text once goods are chosen), then the buy dialog's confirm. */
    private void save(MyCabinActivity cabin) {
        tapButton(cabin, cabin.getString(R.string.cabin_save_text));
        host.waitUntil(10000, () -> StartHost.showingDialog() != null && StartHost.showingDialog().findViewById(R.id.b) != null);
        new ScreenUser(host).clickInDialog(R.id.b);
    }
}
