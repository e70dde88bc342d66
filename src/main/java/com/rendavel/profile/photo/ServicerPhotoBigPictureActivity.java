/*
 * Shows a member's photos full screen in a swipeable pager that opens at a requested position and
 * keeps a "current/total" counter up to date. The launch extras give the start index, the expected
 * total and whether placeholder entries are prepended, and initData turns them into a PhotoList
 * whose updates drive the pager adapter. Each page is a ViewZoomAndCover built on demand, and its
 * share taps come back to this activity, which loads the image and hands it to the share helper.
 * The first list update jumps to the start index, and once a page has been selected later updates
 * leave the pager where it is. When the user gets near the end of the loaded items, the next batch
 * is queried.
 */
package com.rendavel.profile.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.picture.ViewZoomAndCover;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.profile.R;
import com.rendavel.profile.photo.modle.PhotoList;
import com.rendavel.profile.utils.InitShareView;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.image.Photo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.Locale;

@Route(path = "/profile/activity/servicer/photo/big/picture", group = "profile")
public class ServicerPhotoBigPictureActivity
        extends
        BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements ViewPager.OnPageChangeListener,
        ViewZoomAndCover.OnShareButtonClick, BaseList.OnListUpdateListener {
    private ViewPager vpPicture;
    private TextView tvPageCount;
    private PagerAdapter pagerAdapter;
    /**
     * Position the pager jumps to on list updates, for as long as needScrollToPage is still set.
     */
    private int index = 0;
    /**
     * Total shown in the counter, which also caps prefetching in instantiateItem; in placeholder
     * mode it includes one extra entry.
     */
    private int count = 0;
    private PhotoList photoList;
    /**
     * Stays true until the first onPageSelected, so only the earliest list updates move the pager.
     */
    private boolean needScrollToPage = true;

    /**
     * Runs as the image-loader callback and shares the loaded bitmap with its url; if loading
     * failed, nothing happens.
     */
    private void sharePicture(String url, boolean result, Bitmap bitmap, String s) {
        if (result) {
            InitShareView.sharePictureMessage(getActivity(),
                    new PictureMessageContent(url,
                            bitmap),
                    url);
        }
    }

    /**
     * Here count is the number of photos; when onlyNativeImage is true, initData adds one (for
     * example 10 becomes 11).
     */
    public static void launchPictureView(Context context, MemberInfo owner, int index, int count, boolean onlyNativeImage) {
        Intent intent = new Intent(context, ServicerPhotoBigPictureActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("count", count);
        intent.putExtra("owner", owner);
        intent.putExtra("native", onlyNativeImage);
        context.startActivity(intent);
    }

    @Override
    public void onShare(String url) {
        // The bitmap is fetched again through the shared image loader, because the share message
        // needs a Bitmap rather than just the url.
        ImageLoadUtil.INSTANCE.getImageLoader().loadImage(url,
                (success, bitmap, message) -> sharePicture(url, success, bitmap, message));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The counter reads getCurrentItem rather than the scroll position, so it shows the
        // settled page; item 0 of 11 shows "1/11".
        tvPageCount.setText(String.format(Locale.getDefault(), "%d/%d", vpPicture.getCurrentItem() + 1, count));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clearing the flag here stops later updates, such as those after queryMore, from pulling
        // the user back to the start index; setCurrentItem in onListUpdate can trigger this
        // itself.
        if (needScrollToPage) {
            needScrollToPage = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.f;
    }

    @Override
    protected void getViews() {
        vpPicture = findViewById(R.id.L2);
        tvPageCount = findViewById(R.id.m1);
    }

    @Override
    protected boolean initData() {
        index = getIntent().getIntExtra("index", 0);
        MemberInfo tmpStudent = (MemberInfo) getIntent().getSerializableExtra("owner");
        count = getIntent().getIntExtra("count", 0);
        boolean onlyNativeImage = getIntent().getBooleanExtra("native", false);
        // This counts the owner entry that PhotoList prepends in placeholder mode, so the counter
        // total matches the pager.
        if (onlyNativeImage) {
            count += 1;
        }
        // If there is nothing to show or no owner, false is returned before any list is created.
        if (count == 0 || tmpStudent == null) {
            return false;
        }
        photoList = new PhotoList(tmpStudent, onlyNativeImage);
        // make sure the first query already reaches the requested page
        if (index > 20) {
            photoList.setLimit(index + 1);
        }
        return true;
    }

    @Override
    protected void initViews() {

        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // The adapter can be asked for its size before a list exists, so it reports zero
                // pages.
                if (photoList == null) {
                    return 0;
                }
                return photoList.itemCount();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container,
                                          final int position) {
                // Each page gets a fresh view that is added to the container and returned as its
                // key, which is why isViewFromObject compares identity and destroyItem removes it.
                Photo photo = photoList.itemAt(position);

                ViewZoomAndCover view = new ViewZoomAndCover(ServicerPhotoBigPictureActivity.this,
                        true, ServicerPhotoBigPictureActivity.this);
                view.setPicture(photo.getOrigin());
                container.addView(view);
                view.showLoading();

                // This prefetches when the page three from the loaded end is built while more
                // exist; with 20 loaded and count 50, creating page 17 queries the next batch.
                if (position == photoList.itemCount() - 3 && photoList.itemCount() < count && photoList.hasMore()) {
                    photoList.queryMore();
                }

                return view;
            }
        };
        vpPicture.setAdapter(pagerAdapter);
        // The listener is registered after the adapter is set so the counter and the selection
        // flag follow the pager.
        vpPicture.addOnPageChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A query starts only if the list was already created by the time super.onCreate returned.
        if (photoList != null) {
            photoList.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoList != null) {
            // The listener is removed so the list no longer calls back into a destroyed activity.
            photoList.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    public void onListUpdate() {
        // The adapter is told about the changes before the jump, so the target index exists in the
        // pager.
        pagerAdapter.notifyDataSetChanged();
        if (needScrollToPage) {
            vpPicture.setCurrentItem(index, false);
        }
    }

    @Override
    protected void registerListeners() {
        photoList.registerOnListUpdateListener(this);
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
