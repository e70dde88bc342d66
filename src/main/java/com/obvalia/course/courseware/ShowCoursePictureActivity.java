/*
 * A full-screen pager that previews course pictures. launch stores the picture list in a static
 * field and passes only a CourseWareRecord in the intent. initData picks the starting page by
 * matching the record text to each photo's origin and builds a parallel list of URLs. Each page is
 * a ViewZoomAndCover. Its share callback loads the image and then opens a share panel through a
 * service found by route. The screen is kept on while the activity is resumed.
 */
package com.obvalia.course.courseware;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.picture.ViewZoomAndCover;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.course.R;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

/**
 * 课件图片预览
 */
public class ShowCoursePictureActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewZoomAndCover.OnShareButtonClick {

    private ViewPagerFixed viewPager;
    /**
     * Static and shared by every instance; each launch call replaces it before the activity
     * starts.
     */
    private static ArrayList<InnerPhoto> pictures = new ArrayList<>();
    /**
     * Parallel to pictures: entry i is the origin of photo i.
     */
    private ArrayList<String> pictureUrls;
    private int currentIndex = 0;
    private View toolbar;
    private View bottomBar;
    private TextView pageIndicator;
    private CheckBox checkBox;
    private ImageView shareButton;
    private Button actionButton;
    /**
     * Reset to false in initData, so the toolbar and bottom bar stay hidden.
     */
    private boolean selectable = false;

    private void updateIndicator(int index) {
        // Takes a 1-based index; for example, position 0 of 5 pictures shows "1/5".
        pageIndicator.setText(index + "/" + pictures.size());
    }

    /**
     * Does nothing unless the image downloaded. The bitmap and URL are packed as a picture
     * message, and the share service is looked up by its route path.
     */
    private void sharePicture(String imageUrl, boolean downloaded, Bitmap bitmap, String uri) {
        if(downloaded) {
            RendaVelShareContent shareContent = new RendaVelShareContent(ChatMessageType.kPicture, new PictureMessageContent(imageUrl, bitmap).toJson().toString());
            shareContent.setShared(true);
            ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
            shareService.openSharePanel(this, ViewModuleShare.WXMediaType.kImage, getString(R.string.X1), "", "", imageUrl, imageUrl, shareContent, null, null, null, true);
        }

    }

    public static void launch(Context context, ArrayList pictureList, CourseWareRecord record) {
        final Intent intent = new Intent(context, ShowCoursePictureActivity.class);
        // Assigned even when the list is empty, though the activity then is not started.
        pictures = pictureList;
        if(pictureList != null && pictureList.size() != 0) {
            intent.putExtra("record", record);
            context.startActivity(intent);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Converts the 0-based page to the 1-based indicator.
        updateIndicator(position + 1);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.E;
    }

    @Override
    protected void getViews() {
        viewPager = findViewById(R.id.j4);
        checkBox = findViewById(R.id.m);
        shareButton = findViewById(R.id.g0);
        actionButton = findViewById(R.id.e);
        pageIndicator = findViewById(R.id.q1);
        toolbar = findViewById(R.id.O0);
        bottomBar = findViewById(R.id.l3);
    }

    @Override
    protected boolean initData() {
        // -1 marks that no match has been found yet.
        currentIndex = -1;
        CourseWareRecord record = (CourseWareRecord) getIntent().getSerializableExtra("record");
        // The first photo whose origin equals the record text wins. For example, a match on the
        // third photo gives currentIndex 2, and the indicator shows "3/n".
        if(record != null && !TextUtils.isEmpty(record.getRecord())) {
            for (InnerPhoto photo : pictures) {
                if(record.getRecord().equals(photo.getOrigin())) {
                    currentIndex = pictures.indexOf(photo);
                    break;
                }
            }
        }
        // When nothing matches, the pager starts at the first picture.
        if(currentIndex < 0) {
            currentIndex = 0;
        }
        selectable = false;

        pictureUrls = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            pictureUrls.add(((InnerPhoto) pictures.get(i)).getOrigin());
        }
        return true;
    }

    @Override
    protected void initViews() {
        updateIndicator(currentIndex + 1);

        viewPager.setAdapter(new MyAdapter());
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);


        // With selectable false, both bars are hidden and only the page indicator stays visible.
        if (!selectable) {
            toolbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the screen stays on only while the activity is in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(final View v) {

    }

    @Override
    protected void registerListeners() {
        shareButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            if(pictures == null) {
                return 0;
            }
            return pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final InnerPhoto photo = pictures.get(position);
            final ViewZoomAndCover coverView = new ViewZoomAndCover(ShowCoursePictureActivity.this, !selectable, ShowCoursePictureActivity.this);
            coverView.setPicture(pictureUrls.get(position));

            // Only remote photos show a loading state, and only in the non-selectable mode.
            if (!selectable && !photo.isLocal()) {
                coverView.showLoading();
            }
            container.addView(coverView);
            return coverView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is enough.
            return arg0 == arg1;
        }
    }

    @Override
    public void onShare(String imageUrl) {
        // The image is loaded asynchronously, and sharing happens in its callback.
        ImageLoadUtil.instance.getImageLoader().loadImage(imageUrl, (downloaded, bitmap, uri) -> sharePicture(imageUrl, downloaded, bitmap, uri));
    }
}
