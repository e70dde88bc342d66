/*
 * A full-screen pager of course pictures shown during a call. `start` puts the picture list in a
 * static field, because the list is not sent through the intent. It then launches the activity
 * with the current lesson attached. initData picks the starting page by matching the lesson's
 * picture id and builds one PicturePath per picture. initViews depends on both of those results.
 * Paging keeps the "n/total" counter in step with the pager. PictureView2 calls back into
 * shareImage, and an in-call text message event shows the text on screen.
 */
package cn.obvalia.talk.module.classroom.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.image.ImageLoader;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.course.data.LessonList;
import cn.obvalia.talk.module.message.chat.ChatMessageType;
import cn.obvalia.talk.utils.picture.PictureView2;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import cn.weldalor.im.share.ShareContent;

import com.obvalia.image.GroupAvatarUpload;
import com.obvalia.image.PicturePath;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;

public class ShowCoursePictureActivity extends cn.obvalia.talk.module.base.BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        PictureView2.PictureCallback {
    /**
     * Shared by every instance. Each call to start replaces it, and the adapter and initData read
     * it directly.
     */
    private static ArrayList<GroupAvatarUpload> pictures = new ArrayList<>();

    public static void start(Context context,
                             ArrayList<GroupAvatarUpload> picturePath,
                             LessonList currentLesson) {
        Intent intent = new Intent(context, ShowCoursePictureActivity.class);
        // The list is assigned before the check, so even a null or empty list overwrites the
        // stored one. In that case the activity is not launched.
        pictures = picturePath;
        if (pictures == null || pictures.size() == 0) {
            return;
        }

        // The lesson travels as a Serializable extra under "record", and initData reads it back.
        intent.putExtra("record", currentLesson);
        context.startActivity(intent);

    }

    private ViewPagerFixed viewPager;
    private CheckBox checkBox;
    private ImageView backButton;
    private TextView countText;
    private Button sendButton;
    private TextView messageText;
    private View topBar;
    private View bottomBar;
    private ShareHelper shareHelper;
    /**
     * Kept parallel to pictures, so one adapter position indexes both lists.
     */
    private ArrayList<PicturePath> pictureViews;

    private int currentIndex = 0;

    /**
     * When false, pictures get an enabled PictureView2, uploads still in progress show a progress
     * indicator, and both bars are hidden.
     */
    private boolean reviewMode = false;

    /**
     * Each page gets a new PictureView2, and that view is also the key object. This is why
     * isViewFromObject compares identity and destroyItem removes the key directly.
     */
    public class PictureAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GroupAvatarUpload picture = pictures.get(position);
            PictureView2 pictureView = new PictureView2(ShowCoursePictureActivity.this,
                    !reviewMode, ShowCoursePictureActivity.this);
            pictureView.setPicture(pictureViews.get(position));
            if (!reviewMode) {
                if (!picture.isUploaded()) {
                    pictureView.showProgress();
                }
            }
            container.addView(pictureView);
            return pictureView;
        }

        @Override
        public int getCount() {
            return pictures == null ? 0 : pictures.size();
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
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_show_big_picture;
    }

    @Override
    protected boolean initData() {
        // -1 marks "not found" while searching. Example: if the lesson's picture id matches the
        // third upload, the index becomes 2 and the counter shows "3/N". With no match or no
        // lesson, the index falls back to 0.
        currentIndex = -1;
        LessonList lesson = (LessonList) this.getIntent().getSerializableExtra("record");
        if (null != lesson && !TextUtils.isEmpty(lesson.getPictureId())) {
            for (GroupAvatarUpload upload : pictures) {
                if (lesson.getPictureId().equals(upload.getId())) {
                    currentIndex = pictures.indexOf(upload);
                    break;
                }
            }

        }

        if (currentIndex < 0) {
            currentIndex = 0;
        }
        reviewMode = false;
        shareHelper = new ShareHelper(this, ShareHelper.ShareType.kImage);
        pictureViews = new ArrayList<>();
        // Builds one PicturePath per upload in the same order, which keeps the two lists aligned.
        for (int i = 0; i < pictures.size(); i++) {
            pictureViews.add(pictures.get(i).getPicture(this));
        }
        return true;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(AppResources.Id.viewPager);
        checkBox = (CheckBox) findViewById(AppResources.Id.checkBox);
        backButton = (ImageView) findViewById(AppResources.Id.ivBack);
        sendButton = (Button) findViewById(AppResources.Id.bnSend);
        countText = (TextView) findViewById(AppResources.Id.tvCount);
        messageText = (TextView) findViewById(AppResources.Id.tvMessage);
        topBar = findViewById(AppResources.Id.vgTop);
        bottomBar = findViewById(AppResources.Id.vgBottom);
    }

    @Override
    protected void initViews() {
        // The counter is one-based.
        countText.setText((currentIndex + 1) + "/" + pictures.size());
        viewPager.setAdapter(new PictureAdapter());
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);
        // Outside review mode, both bars are hidden. In review mode, the bars show but the counter
        // is hidden.
        if (!reviewMode) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on only while the activity is in the foreground, and onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void registerListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoClick
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both click handlers only report the click to AutoClickHelper; they change no
                // state.
                AutoClickHelper.trackClick(buttonView);

            }
        });
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex and the counter in step when the user pages.
        currentIndex = position;
        countText.setText((currentIndex + 1) + "/" + pictures.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void shareImage(final String path) {
        AppInstances.getImageLoader().loadBitmap(path,
                new ImageLoader.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(boolean success, Bitmap bitmap, String uri) {
                        if (success) {
                            ShareContent shareContent =
                                    new ShareContent(path, bitmap);
                            ShareUtils.setImageContent(shareHelper, shareContent,
                                    bitmap, path);
                            shareHelper.showShareDialog(getString(AppResources.StringRes.share), true);
                        }
                    }
                });
    }


    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // The event data must be a String, otherwise the cast throws. Once the message view is
        // made visible, it stays visible.
        if (ChatMessageType.kRecvNewTextMessageInCall == event.getType()) {
            String title = (String) event.getData();
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(title);
        }
    }
}
