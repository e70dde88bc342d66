package com.rendavel.app.common.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.BaseSPConstants;
import com.obvalia.web.ui.WebViewActivity;
import com.obvalia.talk.baselogic.R;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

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
 * The screenshot share from the start: with the app signed in and a lesson page on screen, a screenshot lands
 * in the device's media store (as the system's screenshot does: a picture under
 * Pictures/Screenshots, the media store telling its observers). The app's screenshot observer
 * (started by every screen's onResume) finds it, loads the share picture's QR code (its address
 * kept from an earlier fetch) and opens the screenshot share (/app_common/activity/screen/shot),
 * which shows the share picture. Sharing it to WeChat goes through the served WeChat SDK, which
 * answers as it does with no WeChat app: the app refuses with its toast and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ScreenShotObservedTest {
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
    public void aScreenshotTakenOpensItsShareAndWeChatIsRefusedWithoutWeChat() throws Exception {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());
        BaseSPConstants.INSTANCE.saveScreenShotUrl("https://" + server.host() + "/files/qrcode.png");
        // the user on a lesson page (a web page of the app; the sign-in screens observe no screenshots)
        ARouter.getInstance().build("/webview/web/webview")
                .withString("url", "https://lesson.site01.example/report.html").navigation();
        host.waitFor(WebViewActivity.class, 10000);
        host.run(500);

        Bitmap bitmap = Bitmap.createBitmap(54, 117, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        ContentValues shot = new ContentValues();
        shot.put(MediaStore.MediaColumns.DISPLAY_NAME, "Screenshot_lesson.png");
        shot.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        shot.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Screenshots/");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        assertNotNull(uri);
        // the picture's file where the media store puts it (its _data)
        File file;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            file = new File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(uri, null);

        ScreenShotShareActivity page = host.waitFor(ScreenShotShareActivity.class, 15000);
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
