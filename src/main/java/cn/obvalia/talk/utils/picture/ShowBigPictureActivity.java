/*
 * Shows pictures full screen in a swipeable pager and, in select mode, lets the user tick pictures
 * and hand the choice back to the caller. start() passes the picture list through a static field
 * and the options and current selection through the intent, and initData() reads them back before
 * the views are built. While paging, onPageScrolled() moves the check box to match the selection,
 * and the check box listener adds or removes the current picture. The send button, the back button
 * and the hardware back key return the selection list, while the close button finishes without
 * setting a result.
 */
package cn.obvalia.talk.utils.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.weldalor.im.share.ShareImageContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.image.PicturePath;
import com.obvalia.image.picture.ImageUriType;
import com.obvalia.talk.baseui.utils.picture.BigPictureBuilder;
import com.obvalia.talk.baseui.utils.picture.LocalPicture;
import com.obvalia.utils.toast.ToastUtil;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@Route(path = "/talk/picture/show/big") public class ShowBigPictureActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener, View.OnClickListener, PictureView2.PictureCallback {

    private ViewPagerFixed viewPager;
    private CheckBox selectCheckBox;
    private ImageView backButton;
    private ImageView closeButton;
    private Button sendButton;
    private TextView countText;
    private ArrayList<LocalPicture> currentPictures = new ArrayList<>();
    private int currentIndex = 0;
    // Set while the check box state is changed from code, so the change listener skips it
    private boolean ignoreCheckChange = false;
    private int maxSelectCount;
    private ShareHelper shareHelper;
    private View topBar;
    private View bottomBar;

    private ArrayList<LocalPicture> selectedPictures;

    private BigPictureBuilder options;

    /**
     * Shared between start() and initData(): the list reaches the new activity through this field
     * rather than the intent, and initData() copies it.
     */
    private static ArrayList<LocalPicture> pictures = new ArrayList<>();

    @Deprecated
    public static void startWithPaths(Context context, ArrayList<PicturePath> paths,
        int index) {
        // Each path counts as local when a file exists at that path. No selection list is passed,
        // and the request code is 0.
        ArrayList<LocalPicture> localPictures = new ArrayList<>();
        if (paths != null) {
            for (PicturePath path : paths) {
                localPictures.add(new LocalPicture(path.getPath(), new File(path.getPath()).exists()));
            }
        }
        start(context, localPictures, null, new BigPictureBuilder().setIndex(index), 0);
    }

    public static void start(Context context, ArrayList<LocalPicture> pictures,
        ArrayList<LocalPicture> selectedPictures, BigPictureBuilder builder, int pickRequestCode) {
        Intent intent = new Intent(context, ShowBigPictureActivity.class);
        // The field is assigned before the check, so a null or empty list is still stored, but no
        // activity is started.
        ShowBigPictureActivity.pictures = pictures;

        if (ShowBigPictureActivity.pictures == null
            || ShowBigPictureActivity.pictures.size() == 0) {
            return;
        }
        intent.putExtra("selected_pics", selectedPictures);
        intent.putExtra("options", builder);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only an Activity can receive a result. With any other context, select mode still opens
        // the pager, but the selection cannot come back.
        if (builder.isSelectMode() && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, pickRequestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_show_big_picture;
    }

    @Override protected boolean initData() {
        // The copy keeps the pages fixed even if a later start() replaces the static list.
        currentPictures = new ArrayList<>(pictures);

        options = (BigPictureBuilder) getIntent().getSerializableExtra("options");
        // Without options, no other state is read, and false is reported.
        if (options == null) return false;
        currentIndex = options.getIndex();
        maxSelectCount = options.getMaxSelectCount();
        // This is null when the caller passed no selection list, as startWithPaths does.
        // onPageScrolled checks for that case.
        selectedPictures = (ArrayList<LocalPicture>) getIntent().getSerializableExtra("selected_pics");

        shareHelper = new ShareHelper(this, ShareHelper.ShareType.kImage);
        // Outside select mode the limit is forced to 0, which canSelectMore() treats as no limit.
        if (!options.isSelectMode()) maxSelectCount = 0;

        return true;
    }

    @Override protected void onResume() {
        super.onResume();

        if (options.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        selectCheckBox = (CheckBox) findViewById(R.id.checkBox);
        backButton = (ImageView) findViewById(R.id.ivBack);
        closeButton = (ImageView) findViewById(R.id.imvClose);
        sendButton = (Button) findViewById(R.id.bnSend);
        countText = (TextView) findViewById(R.id.tvCount);
        topBar = findViewById(R.id.vgTop);
        bottomBar = findViewById(R.id.vgBottom);
    }

    @Override protected void initViews() {
        updateCountText();

        viewPager.setAdapter(new PictureAdapter());
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);

        if (!options.isSelectMode()) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
        }
        if (options.isCloseButtonHidden()) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        updateSendButton();
    }

    @Override protected void registerListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoClick @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AutoClickHelper.trackClick(compoundButton);
                // The flag is cleared by the first callback it swallows. That is why
                // onPageScrolled sets it only when its setChecked() call will really change the
                // box, and clears it itself otherwise.
                if (ignoreCheckChange) {
                    ignoreCheckChange = false;
                    return;
                }
                int size = currentPictures != null ? currentPictures.size() : 0;
                if (size <= 0 || currentIndex >= size) return;
                if (isChecked) {
                    // With a limit of one, ticking a new picture replaces the old choice instead
                    // of being refused. For example, with A selected, ticking B while viewing it
                    // leaves the selection as [B].
                    if (maxSelectCount == 1 && !selectedPictures.isEmpty() && !isSelected(
                        currentPictures.get(currentIndex))) {
                        selectedPictures.clear();
                        selectedPictures.add(currentPictures.get(currentIndex));
                    } else if (canSelectMore() && !isSelected(
                        currentPictures.get(currentIndex))) {
                        selectedPictures.add(currentPictures.get(currentIndex));
                    } else if (!isSelected(currentPictures.get(currentIndex))) {
                        // The limit is reached, and canSelectMore() has already shown a toast.
                        // Unticking fires this listener again with isChecked false, and because
                        // the picture is not selected, that pass changes nothing.
                        compoundButton.setChecked(false);
                    }
                } else {
                    if (isSelected(currentPictures.get(currentIndex))) {
                        unselect(currentPictures.get(currentIndex));
                    }
                }
                updateSendButton();
            }
        });
    }

    /**
     * A limit of 0 or below means unlimited. Otherwise, with a limit of 9 and 9 already selected,
     * this shows a toast and returns false.
     */
    private boolean canSelectMore() {
        if (maxSelectCount <= 0) {
            return true;
        }
        if (selectedPictures.size() >= maxSelectCount) {
            ToastUtil.show(
                getString(R.string.select_x_pics_at_most, maxSelectCount));
            return false;
        }

        return true;
    }

    /**
     * Send and back both return the selection, telling them apart only by the send flag. Close
     * finishes without setting any result.
     */
    @AutoClick @Override public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int i = v.getId();
        if (i == R.id.bnSend) {
            finishWithResult(true);

        } else if (i == R.id.ivBack) {
            finishWithResult(false);

        } else if (i == R.id.imvClose) {
            finish();

        }
    }

    /**
     * Called back from a page view. The picture is loaded as a bitmap first, and the share dialog
     * opens only if loading succeeds; on failure nothing is shown.
     */
    @Override public void shareImage(final String picturePath) {
        AppInstances.getImageLoader()
            .loadImage(picturePath, (success, bitmap, source) -> {
                if (success) {
                    ShareUtils.prepareImageShare(shareHelper,
                        new ShareImageContent(picturePath, bitmap),
                        bitmap, picturePath);
                    shareHelper.showShareDialog(getString(R.string.share), true);
                }
            });
    }

    /**
     * The position here is the first page being displayed, so currentIndex and the check box
     * follow the pager while it scrolls, before a page settles.
     */
    @Override public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
        // The flag is set before a possible setChecked() so the listener does not treat the sync
        // as a user tick. In the branches where the box already matches, no callback will fire, so
        // the flag is cleared at once.
        ignoreCheckChange = true;
        currentIndex = position;
        if (selectedPictures != null && isSelected(
            currentPictures.get(position))) {
            if (selectCheckBox.isChecked()) {
                ignoreCheckChange = false;
            } else {
                selectCheckBox.setChecked(true);
            }
        } else {
            if (selectCheckBox.isChecked()) {
                selectCheckBox.setChecked(false);
            } else {
                ignoreCheckChange = false;
            }
        }
        updateCountText();
    }

    private void updateCountText() {
        // The text is 1-based: index 2 of 5 pictures shows "3/5".
        String indexStr = (currentIndex + 1) + "/" + currentPictures.size();
        countText.setText(indexStr);
    }

    @Override public void onPageSelected(int position) {
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds a new page view for each position. A download button is added only for non-local
     * pictures when the options enable downloads.
     */
    public class PictureAdapter extends PagerAdapter {

        @Override public Object instantiateItem(ViewGroup container, int position) {
            LocalPicture picture = currentPictures.get(position);
            PictureView2 imageView = new PictureView2(ShowBigPictureActivity.this, options.isCloseButtonHidden(),
                ShowBigPictureActivity.this);
            imageView.setPicture(AppInstances.getPictureManager()
                .getPicture(ShowBigPictureActivity.this, ImageUriType.kOrdinaryUri, picture.getPath()));
            if (options.isDownloadEnabled() && !picture.isLocal()) {
                imageView.showDownloadButton();
            }
            container.addView(imageView);
            return imageView;
        }

        @Override public int getCount() {
            return currentPictures == null ? 0 : currentPictures.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view that instantiateItem() returned.
            return view == object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * This label changes only in select mode. With a limit it reads the ok string plus
     * count/limit, for example (2/9). Without a limit it reads the ok string alone when nothing is
     * selected, and otherwise adds the count, such as (3).
     */
    private void updateSendButton() {
        if (options.isSelectMode()) {
            if (maxSelectCount > 0) {
                sendButton.setText(
                    String.format(Locale.getDefault(), "%s(%d/%d)", getString(R.string.ok),
                        selectedPictures.size(), maxSelectCount));
            } else {
                if (selectedPictures.isEmpty()) {
                    sendButton.setText(getString(R.string.ok));
                } else {
                    sendButton.setText(
                        String.format(Locale.getDefault(), "%s(%d)", getString(R.string.ok),
                            selectedPictures.size()));
                }
            }
        }
    }

    /**
     * Pictures are matched by path, so entries from the selection list read out of the intent
     * match the pager's own pictures.
     */
    private boolean isSelected(LocalPicture picture) {
        for (LocalPicture selected : selectedPictures) {
            if (selected.getPath().equals(picture.getPath())) {
                return true;
            }
        }
        return false;
    }

    private boolean unselect(LocalPicture picture) {
        for (LocalPicture selected : selectedPictures) {
            if (selected.getPath().equals(picture.getPath())) {
                // Returning right after remove() ends the for-each before it could touch the
                // changed list. Only the first entry with that path is removed.
                selectedPictures.remove(selected);
                return true;
            }
        }
        return false;
    }

    public void finishWithResult(boolean send) {
        Intent data = new Intent();
        data.putExtra("selected_pics", selectedPictures);
        data.putExtra("send", send);
        // RESULT_OK is set for back as well, so callers must check the send flag.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the back button and returns the selection with send
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
