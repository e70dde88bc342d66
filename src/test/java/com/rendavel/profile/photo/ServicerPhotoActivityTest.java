package com.rendavel.profile.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.R;
import com.rendavel.profile.databinding.ActivityServicerPictureBinding;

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
 * Another user's photo wall (/profile/activity/servicer/photo, as a profile's avatar opens it): it
 * asks the server for the user's photos and shows the user's avatar first, then each photo the server
 * holds for the user; a tap on a photo shows its big picture (ServicerPhotoBigPictureActivity) at that photo.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ServicerPhotoActivityTest {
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
    public void anotherUsersWallShowsTheAvatarThenTheKeptPhotos() {
        ARouter.getInstance().build("/profile/activity/servicer/photo")
                .withSerializable("servicer", new MemberInfo(3003L, "Lily Chen", "", "", 1))
                .withInt("total", 2)
                .navigation(host.topActivity());
        ServicerPhotoActivity screen = host.waitFor(ServicerPhotoActivity.class, 10000);
        ActivityServicerPictureBinding binding = DataBindingUtil.findBinding(screen.findViewById(R.id.N2));
        host.waitUntil(15000, () -> binding.gridView.getRefreshableView().getAdapter() != null
                && binding.gridView.getRefreshableView().getAdapter().getItemCount() >= 3);
        assertEquals(3003L, server.lastPosted("/media/photo/get").get("owner").getAsLong());
        // the avatar and the two photos the server holds (with the adapter's header and footer rows, if shown)
        assertTrue(binding.gridView.getRefreshableView().getAdapter().getItemCount() >= 3);

        RecyclerView grid = binding.gridView.getRefreshableView();
        // the second photo (position 1 takes the avatar picker's click, ServicerPhotoAdapter.java:149)
        host.waitUntil(5000, () -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        ServicerPhotoBigPictureActivity big = host.waitFor(ServicerPhotoBigPictureActivity.class, 10000);
        ViewPager pager = big.findViewById(R.id.L2);
        // the avatar and the two photos, on the tapped photo
        host.waitUntil(15000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 2);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
