/*
 * Full-screen pager over a member's photos, opened at a given index with a page counter and a
 * share action. The intent supplies the start index, the expected total, the member and an owner
 * flag, and initData builds a PhotoList from them; onCreate then starts loading. Each list update
 * redraws the pager and, until the user first changes page, jumps to the start index. Pages are
 * ViewZoomAndCover views that prefetch the next chunk near the end of the loaded items, and their
 * share button downloads the image before opening the share view.
 */
package cn.obvalia.talk.module.homepage.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.picture.ViewZoomAndCover;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.homepage.photo.modle.PhotoList;
import cn.obvalia.talk.utils.share.InitShareView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.image.MemberInfo;
import com.obvalia.image.Photo;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

@Route(path = "/talk/servicer/photo/big/picture")
public class ServicerPhotoBigPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ViewZoomAndCover.OnShareButtonClick, BaseList.OnListUpdateListener {

    private ViewPager viewPager;
    private TextView countView;
    private PhotoList photoList;
    private PagerAdapter pagerAdapter;
    /**
     * index is the page to open on. count is the total shown in the counter and the upper bound
     * for loading more, not the number already loaded.
     */
    private int index = 0, count = 0;
    /**
     * True until the first onPageSelected. While it is set, list updates move the pager to index.
     */
    private boolean initialLoad = true;

    public static void start(Context context, MemberInfo memberInfo,int index, int pictureList, boolean isOwn) {
        Intent intent = new Intent(context, ServicerPhotoBigPictureActivity.class);
        intent.putExtra("index", index);
        // The "count" extra carries the pictureList argument, which callers pass as the total
        // photo count.
        intent.putExtra("count", pictureList);
        intent.putExtra("owner", memberInfo);
        intent.putExtra("native", isOwn);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_photo_big_picture;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        countView = (TextView) findViewById(R.id.tvCount);
    }

    @Override
    protected boolean initData() {
        index = getIntent().getIntExtra("index", 0);
        MemberInfo memberInfo = (MemberInfo) getIntent().getSerializableExtra("owner");
        count = getIntent().getIntExtra("count", 0);
        boolean isOwner = getIntent().getBooleanExtra("native", false);

        // When the owner flag is set, the count grows by one before the zero check, so a total of
        // 0 still passes. Setup fails when the count is zero or no member is given.
        if (isOwner) {
            count++;
        }

        if (count == 0 || memberInfo == null) {
            return false;
        }

        photoList = new PhotoList(memberInfo, isOwner);

        // For a start index past 20, the list limit is raised to index + 1. Opening at index 30
        // sets 31, so the requested photo falls within the limit.
        if (index > 20) {
            photoList.setLimit(index + 1);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoList stays null when initData failed, so loading starts only after a successful
        // setup.
        if (photoList!=null){
            photoList.refresh();
        }
    }

    @Override
    protected void initViews() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return photoList == null ? 0 : photoList.getCount();
            }

            @Override
            public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
                return view == object;
            }

            @Override
            @NotNull
            public Object instantiateItem(@NotNull ViewGroup container, int position) {
                Photo photo = photoList.getItem(position);
                ViewZoomAndCover node = new ViewZoomAndCover(
                        ServicerPhotoBigPictureActivity.this,
                        true,
                        ServicerPhotoBigPictureActivity.this
                );
                node.setPicture(photo.getOriginPicture(ServicerPhotoBigPictureActivity.this));
                container.addView(node);
                node.load();

                // load the next page shortly before reaching the end
                if (position == photoList.getCount() - 3 &&
                        photoList.getCount() < count &&
                        photoList.hasMore()) {
                    photoList.queryMore();
                }
                return node;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (photoList != null) {
            // Removes the listener added in registerListeners, so the list stops calling into this
            // destroyed activity.
            photoList.removeListener(this);
        }
    }

    @Override
    protected void registerListeners() {
        photoList.addListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Shows the current page against the expected total rather than the loaded count. For
        // example, current item 4 with count 25 reads "5/25".
        countView.setText(String.format(Locale.getDefault(), "%d/%d", (viewPager.getCurrentItem() + 1), count));
    }

    @Override
    public void onPageSelected(int position) {
        // After the first page change, later list updates stop forcing the pager back to index.
        if (initialLoad) {
            initialLoad = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onListUpdate() {
        // notifyDataSetChanged lets the pager pick up the new item count.
        pagerAdapter.notifyDataSetChanged();
        if (initialLoad) {
            // setCurrentItem fires onPageSelected when it changes the page, which clears
            // initialLoad, so in that case the jump happens once.
            viewPager.setCurrentItem(index, false);
        }
    }

    private void shareImage(String path, boolean success, Bitmap bitmap, String url) {
        // A failed download shares nothing.
        if (success) {
            InitShareView.share(this.getActivity(), new PictureMessageContent(path, bitmap), path);
        }
    }

    @Override
    public void onShareClick(final String path) {
        // The image is first fetched into a bitmap, and the share view then gets both the path and
        // the bitmap.
        ImageLoaderImpl.getInstance().downloadImage(path, (success, bitmap, url) ->
                ServicerPhotoBigPictureActivity.this.shareImage(path, success, bitmap, url));
    }
}
