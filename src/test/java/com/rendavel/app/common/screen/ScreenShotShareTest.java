package com.rendavel.app.common.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Toast;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baselogic.R;

import java.io.File;
import java.io.FileOutputStream;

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
import org.robolectric.shadows.ShadowToast;

import standin.apiserver.ApiServer;

/**
 * The screenshot share, opened as the app's screens open it when a screenshot is seen
 * (RendaVelBaseActivity.onScreenShot: /app_common/activity/screen/shot with the file, the suffix
 * and the QR code address): it shows the share picture; sharing it to WeChat goes through the
 * served WeChat SDK, which answers as it does with no WeChat app: the share is refused with the
 * app's toast, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ScreenShotShareTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aScreenshotIsOfferedAndItsWeChatShareRefusedWithoutWeChat() throws Exception {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshot_lesson.png");
        Bitmap bitmap = Bitmap.createBitmap(108, 234, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ARouter.getInstance().build("/app_common/activity/screen/shot")
                .withString("filepath", shot.getPath())
                .withString("generate_suffix", "rendavel_generate")
                .withString("qrCodeUrl", "https://" + server.host() + "/qrcode.png")
                .navigation();
        ScreenShotShareActivity page = host.waitFor(ScreenShotShareActivity.class, 10000);
        host.run(500);
        assertNotNull(((ImageView) page.findViewById(R.id.shotImage)).getDrawable());

        page.findViewById(R.id.weChatShare).performClick();
        host.run(1000);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals("Wechat not installed", toast.getView() != null
                ? StartHost.shownTexts(toast.getView()).get(0) : ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
