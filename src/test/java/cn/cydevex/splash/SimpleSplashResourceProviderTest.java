/*
 * Checks that selectVideoUrl picks the pad URL when the screen is a 768 by 1024 dp portrait pad
 * and the model holds both URLs.
 */
package cn.cydevex.splash;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The portrait pad splash: of the phone and pad videos, the one shaped like the screen. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSplashResourceProviderTest {

    @Test
    @Config(qualifiers = "w768dp-h1024dp-port")
    public void aPadScreenGetsThePadVideo() {
        SplashModel model = new Gson().fromJson("{\"video_url\":\"phone.mp4\",\"video_url_ipad\":\"pad.mp4\"}", SplashModel.class);
        // The phone frame's width to height is 1080/1920 = 0.5625 and the pad frame's is 1536/2048
        // = 0.75, the same as the screen's 768/1024.
        Bitmap phoneFrame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Bitmap padFrame = Bitmap.createBitmap(1536, 2048, Bitmap.Config.ARGB_8888);

        assertEquals("pad.mp4", new SimpleSplashResourceProvider().selectVideoUrl(model, phoneFrame, padFrame));
    }
}
