/*
 * Writes plain-color PNG files into the app's cache, hands them to the picture service found by
 * its route, and inspects the full-screen viewer that the service starts. picture() makes each
 * file, and pager() searches the viewer's views depth-first for its ViewPager. The server is
 * started and stopped around each test. The first test signs in and checks the page count, the
 * opening page and the page view type. The second starts the viewer from the application context
 * with the selection already at its maximum, and checks that the select box refuses one more pick.
 */
package cn.obvalia.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import cn.obvalia.junior.appointment.BookingScreens;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.service.PictureService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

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

import standin.apiserver.ApiServer;

/**
 * Viewing pictures full screen, as the app's screens ask the picture service
 * (/image_select/service/picture/operation, showBigPictures): the viewer
 * (/image_select/activity/show/big with its fragment /image_select/fragment/show/big) pages
 * through the pictures and opens at the asked one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ShowBigPictureTest {
    // Started before and stopped after each test; neither test reads from it.
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Fills a 64 by 48 ARGB bitmap with one color, saves it as a PNG under the cache dir and
    // returns its path; calling again with the same name overwrites the earlier file.
    private static String picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream even if compress throws, so the file is complete
        // before its path is returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    // Depth-first search: it returns the view itself if it is a ViewPager, otherwise the first
    // pager found among its children in child order, or null for a leaf view or a tree without
    // one.
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void picturesOpenFullScreenAtTheAskedOne() throws Exception {
        StartHost host = new StartHost();
        // Sign-in gives the host a top activity, which the viewer is then started from.
        assertTrue(host.startSignedIn());

        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(new Picture(picture("first.png", Color.RED)));
        pictures.add(new Picture(picture("second.png", Color.GREEN)));
        PictureService service = (PictureService) ARouter.getInstance()
                .build("/image_select/service/picture/operation").navigation();
        // setStartIndex(1) asks for the second picture (second.png); null is passed where the
        // second test passes its selected list.
        service.showBigPictures(host.topActivity(), pictures, null, new ShowBigPictureOption().setStartIndex(1), 0);

        ShowBigPictureActivity viewer = host.waitFor(ShowBigPictureActivity.class, 10000);
        // The pager may not be in the view tree right after the activity is found, so the test
        // polls for it up to 5000 ms.
        host.waitUntil(5000, () -> pager(viewer.getWindow().getDecorView()) != null);
        ViewPager pager = pager(viewer.getWindow().getDecorView());
        assertNotNull(pager);
        // Two pictures give two pages, and the viewer must open on index 1, the one asked for.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Pages exist only once the pager has made them, so the type check waits until it has at
        // least one child.
        host.waitUntil(3000, () -> pager.getChildCount() > 0);
        // Only the view type is checked, because child 0 may be any page the pager made.
        assertTrue(pager.getChildAt(0) instanceof ViewZoomAndCover);
    }

    /** At the limit a third picture is refused (the toast), and its box does not stay checked. */
    @Test
    public void checkingAPictureBeyondTheLimitLeavesItsBoxUnchecked() throws Exception {
        // No sign-in here; the viewer is started from the application context instead of an
        // activity.
        StartHost host = new StartHost();

        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(new Picture(picture("one.png", Color.RED)));
        pictures.add(new Picture(picture("two.png", Color.GREEN)));
        pictures.add(new Picture(picture("three.png", Color.BLUE)));
        // The first two pictures are already selected, which with setMaxCount(2) leaves no room
        // for a third.
        ArrayList<Picture> selected = new ArrayList<>(pictures.subList(0, 2));
        PictureService service = (PictureService) ARouter.getInstance()
                .build("/image_select/service/picture/operation").navigation();
        // Start index 2 opens the viewer on three.png, the one not selected, with the bottom bar
        // and select box shown.
        service.showBigPictures(RuntimeEnvironment.getApplication(), pictures, selected, new ShowBigPictureOption()
                .setStartIndex(2).setMaxCount(2).setShowBottomBar(true).setShowSelectBox(true), 0);

        ShowBigPictureActivity viewer = host.waitFor(ShowBigPictureActivity.class, 10000);
        // Polls for the first CheckBox under the viewer's decor view, since it appears only once
        // the page's views exist.
        host.waitUntil(5000, () -> BookingScreens.find(viewer.getWindow().getDecorView(), CheckBox.class) != null);
        CheckBox box = BookingScreens.find(viewer.getWindow().getDecorView(), CheckBox.class);
        assertNotNull(box);
        // The opened picture is not in the selected list, so its box starts unchecked.
        assertFalse(box.isChecked());
        // performClick runs the click handling at once, so the box's state can be checked on the
        // next line without running the app.
        box.performClick();
        assertFalse(box.isChecked());
    }
}
