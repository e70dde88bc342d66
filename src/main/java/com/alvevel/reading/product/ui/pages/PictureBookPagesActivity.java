/*
 * Shows a picture book as swipeable pages in two listen modes (0 plays a product, 1 an official
 * book) and two record modes (2 loads the unfinished product for a book, 3 records for a task).
 * initData picks the loader by mode, and when the first pages arrive onSomePagesLoaded builds the
 * adapter. From then on each page change runs refreshControls to decide which controls show.
 * Auto-advance comes from triggerPageAction, the end of listen audio and a delayed runnable posted
 * on the pager, and each of these is gated by canAutoAdvancePage. Recording runs through a
 * score-ability dialog, the microphone permission and RecordButton, and its result is written back
 * into the page model.
 */
package com.alvevel.reading.product.ui.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.model.ShareTypeForReport;
import com.alvevel.reading.product.model.AudioSentenceScore;
import com.alvevel.reading.product.model.EventType;
import com.alvevel.reading.product.model.PictureBookDomainManager;
import com.alvevel.reading.product.model.PictureBookPage;
import com.alvevel.reading.product.model.PictureBookPageList;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.alvevel.reading.product.model.ProductManager;
import com.alvevel.reading.product.model.ProductRecorder;
import com.alvevel.reading.product.model.UserStudyInfo;
import com.alvevel.reading.product.ui.pages.widgets.AudioPlayButton;
import com.alvevel.reading.product.ui.pages.widgets.StarsView;
import com.alvevel.reading.widgets.WavingProcessDialog;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.constants.PicBookProductEvent;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.RecordButton;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppKeyValueStore;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

@Route(path = "/picturebook/activity/pages")
public class PictureBookPagesActivity extends RendaVelBaseActivity implements PictureBookPageList.LoadListener, ViewPager.OnPageChangeListener, ProductRecorder.RecordListener, AudioPlayButton.AudioStatusListener, PictureBookEndPageFragment.PictureBookEndPageInterface, PictureBookPageFragment.PageInterface {

    /**
     * Selects the mode: 0 and 1 count as listen modes, 2 and 3 as record modes, and initData
     * rejects any other value.
     */
    @Autowired(name = "mode")
    int mMode = 0;

    /**
     * Read only by submitTask, for mode 3.
     */
    @Autowired(name = "taskId")
    long mTaskId = 0;

    /**
     * Stays 0 for launches by book id (startListenMode, startRecordMode) until onSomePagesLoaded
     * overwrites it with the loaded product's id.
     */
    @Autowired(name = "productId")
    long mProductId = 0;

    @Autowired(name = "bookId")
    long bookId = 0;

    @Autowired(name = "producType")
    int mProductType = 0;

    /**
     * Raw orientation from the intent; initData converts it into orientation, which only
     * onReadAgain passes on.
     */
    @Autowired(name = "orientation")
    int orientationValue = PictureBook.Orientation.Vertical.value();

    private PictureBook.Orientation orientation;
    private ViewPagerFixed pager;
    private PictureBookPageAdapter mPageAdapter;
    private PictureBookProduct product = null;
    private ProductManager productManager;
    private ProductRecorder productRecorder;
    /**
     * True from the start of a drag until the pager settles, and blocks auto-advance meanwhile.
     */
    private boolean pageFlipping = false;
    /**
     * Loaded from preferences in initData and flipped by the auto-play toggle; while true, pages
     * never auto-advance.
     */
    private boolean autoPlayDisabled = false;
    private TextView titleText;
    private TextView actionButton;
    private TextView pageIndexText;
    private TextView autoPlayToggle;
    private TextView scoreText;
    private ImageView authorAvatar;
    private RecordButton recordButton;
    private AudioPlayButton ownPlayButton;
    private AudioPlayButton playButton;
    private View scoredView;
    private AudioPlayButton listenButton;
    private AudioPlayButton scoredPlayButton;
    private StarsView resultStars;
    private ViewGroup recordGroup;
    private ViewGroup listenGroup;
    private ViewGroup modeBarGroup;
    private RelativeLayout rootLayout;
    private RendaVelDialog recordStatusDialog;
    private View guideView;
    /**
     * Set once publishProduct succeeds; it switches the end-page action to sharing and makes
     * isBookValid true in record modes.
     */
    private boolean published;
    /**
     * Set when a recording starts and cleared on completion, cancellation or a failed start; it
     * blocks auto-advance and a second recording.
     */
    private boolean recording;
    /**
     * Null until a publish check or a study-info event delivers it; while it is null, shareProduct
     * does nothing and getListenCount reports 0.
     */
    private UserStudyInfo studyInfo;
    private TextView shareButton;
    private StarsView scoreStars;

    /**
     * Page index at the moment the current drag began, or -1 when no drag is waiting to be
     * reported.
     */
    private int dragStartPage = -1;
    /**
     * Holds the running fade animator for each view, so a new visibility change can cancel the one
     * still in flight.
     */
    private final HashMap animators = new HashMap<View, ViewPropertyAnimatorCompat>();
    /**
     * True between the dictionary show and dismiss events, and blocks auto-advance while set.
     */
    private boolean dictionaryShowing = false;

    /**
     * A single instance, so removeCallbacks can cancel exactly the advance posted earlier. When it
     * runs it rechecks canAutoAdvancePage, because conditions may change during the 3 second
     * delay.
     */
    private final Runnable autoAdvanceRunnable = this::advanceIfAllowed;

    /**
     * Covers the conditions that canAutoAdvancePage leaves out: no recording, a loaded current
     * page, the guide overlay GONE (INVISIBLE still blocks) and not on the end page.
     */
    private boolean isAutoAdvanceAllowed() {
        if (recording) return false;
        if (getCurrentPage() == null) return false;
        if (guideView != null && guideView.getVisibility() != View.GONE) return false;
        int idx = pager.getCurrentItem();
        return !mPageAdapter.isEndPage(idx);
    }

    private boolean hasNextPage() {
        // False before the adapter exists, and also on the end page, which is the adapter's last
        // item.
        return mPageAdapter != null && !mPageAdapter.isEndPage(pager.getCurrentItem());
    }

    private void reportPageTurnAnalytics() {
        // Compares the settled page with the page recorded at drag start, so a drag that snapped
        // back to the same page logs nothing. Resetting to -1 keeps a later idle state from
        // reporting the same drag twice.
        if (dragStartPage == -1) return;
        if (pager.getCurrentItem() > dragStartPage) {
            if (isListenMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Read", "向后翻页");
            } else if (isRecordMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Record", "向后翻页");
            }
        } else if (pager.getCurrentItem() < dragStartPage) {
            if (isListenMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Read", "向前翻页");
            } else if (isRecordMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Record", "向前翻页");
            }
        }
        dragStartPage = -1;
    }

    private void loadAuthorAvatar() {
        // Goes through getCurrentProduct, so mode 3 never shows an avatar and mode 2 shows the
        // official product's author.
        PictureBookProduct item = getCurrentProduct();
        if (item != null && item.getAuthor() != null) {
            String avatar = item.getAuthor().avatarUrl();
            // Draws a circular avatar with a 2 dp border in a fixed colour.
            int borderWidth = AndroidPlatformUtil.dpToPx(2, this);
            int borderColor = Color.rgb(164, 84, 25);
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(avatar, authorAvatar, 0, borderColor, borderWidth);
        }
    }

    private void updateActionButton() {
        // Mode 2 binds the button to publish or to share depending on published; mode 3 binds task
        // submission and leaves the text unchanged; listen modes leave the button as it is.
        if (mMode == 2) {
            if (!published) {
                actionButton.setText(R.string.k);
                actionButton.setOnClickListener(this::onPublishClicked);
            } else {
                actionButton.setText(R.string.w);
                actionButton.setOnClickListener(this::onShareFromActionClicked);
            }
        } else if (mMode == 3) {
            actionButton.setOnClickListener(this::onSubmitTaskClicked);
        }
    }

    private void refreshEndPage() {
        int itemCount = mPageAdapter.getCount();
        // The end page is the adapter's last item, and its fragment may not exist yet, in which
        // case nothing is refreshed.
        PictureBookEndPageFragment fragment = (PictureBookEndPageFragment) mPageAdapter.getExistingFragment(itemCount - 1);
        if (fragment == null) return;
        fragment.updateView();
    }

    private void refreshPageFragment(int idx) {
        // Refreshes a page fragment that already exists after its page model has changed.
        PictureBookPageFragment fragment = (PictureBookPageFragment) mPageAdapter.getExistingFragment(idx);
        fragment.updateContent();
    }

    private String getCurrentUserAudioUrl() {
        PictureBookPage item = getCurrentPage();
        // Returns the page's own recording URL only in record modes; listen modes get null.
        return (item != null && isRecordMode()) ? item.getAudioUrl() : null;
    }

    private void showScore(PictureBookProduct item) {
        // Shows the product's total score; ranks 0, 1 and 2 each get their own background and any
        // other rank gets the default one. refreshControls then recomputes the badge's visibility,
        // which on the end page needs a positive score.
        scoreText.setText(String.format(Locale.getDefault(), "%d", item.getScore()));
        int rank = item.getRank();
        int bg;
        switch (rank) {
            case 0:
                bg = R.drawable.m;
                break;
            case 1:
                bg = R.drawable.l;
                break;
            case 2:
                bg = R.drawable.o;
                break;
            default:
                bg = R.drawable.n;
                break;
        }
        scoreText.setBackgroundResource(bg);
        refreshControls(true);
    }

    private String getCurrentOfficialAudioUrl() {
        PictureBookPage item = getCurrentPage();
        // The official reading of the page, which ownPlayButton plays in record modes; null
        // otherwise.
        return (item != null && isRecordMode()) ? item.getOfficialAudioUrl() : null;
    }

    private PictureBookProduct getCurrentProduct() {
        // Mode 3 has no product to show here, mode 2 uses the official product and the listen
        // modes use the loaded product.
        if (mMode == 3) {
            return null;
        } else if (mMode == 2) { // 录制态
            return productManager.getOfficialProduct();
        } else {
            return productManager.getProduct();
        }
    }

    private boolean isListenMode() {
        return mMode == 1 || mMode == 0;
    }

    private boolean readAutoPlayDisabled() {
        // Read from the default shared preferences; the default of false means auto-play stays on
        // until the user turns it off.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getBoolean("user_disable_auto_play_book", false);
    }

    /**
     * 把人们的点击结果持久化保存下来
     */
    private void saveAutoPlayDisabled(boolean disable) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // apply writes asynchronously, and the caller has already updated the in-memory flag.
        sp.edit().putBoolean("user_disable_auto_play_book", disable).apply();
    }

    void autoAdvanceIfPossible() {
        // Unlike advanceIfAllowed, this checks only that a next page exists, so callers must test
        // canAutoAdvancePage first.
        if (hasNextPage()) {
            turnToNextPage();
        }
    }

    void turnToNextPage() {
        int prev = pager.getCurrentItem();
        // Scrolls with animation, so onPageSelected and the scroll-state callbacks run just as
        // they do for a swipe.
        pager.setCurrentItem(prev + 1, true);
    }

    /**
     * 停止录音
     */
    void cancelRecording() {
        // The recorder is always cancelled, but the UI is reset only if a recording was marked
        // active.
        productRecorder.cancelRecord();
        if (!recording) {
            return;
        }
        recording = false;
        ownPlayButton.setEnabled(true);
        recordButton.stopRecording();
    }

    /**
     * 检测录音权限
     */
    void requestRecordPermission() {
        // The result arrives in onRecordPermissionResult, and a denied request ends the flow
        // there.
        PermissionUtil.INSTANCE.requestPermissionSimple(this, Manifest.permission.RECORD_AUDIO,  this::onRecordPermissionResult, null);
    }

    /**
     * 开始录音
     */
    private Unit onRecordPermissionResult(Boolean granted) {
        // Returns null because the callback is typed to return kotlin Unit; only a grant starts
        // recording.
        if (granted) {
            startRecording();
        }
        return null;
    }

    private void onLeaveConfirmed(boolean leave) {
        // Handles the leave-while-recording dialog: on confirm it drops the recording, then closes
        // the screen.
        if (leave) {
            cancelRecording();
            finish();
        }
    }

    @Override
    public PictureBookProduct getProduct() {
        // Null until onSomePagesLoaded sets it.
        return product;
    }

    private void advanceIfAllowed() {
        if (canAutoAdvancePage()) {
            autoAdvanceIfPossible();
        }
    }

    public void exitPage() {
        // An active recording needs confirmation first; onLeaveConfirmed finishes only on confirm,
        // and the pending advance and the players are then left to onPause.
        if (productRecorder.isActiveRecord()) {
            SDAlertDlg dialog = SDAlertDlg.showMessageDialog(getString(R.string.n), this, this::onLeaveConfirmed);
            dialog.setConfirmText(getString(R.string.d));
            return;
        }
        // Cancels the delayed advance before finishing, so it cannot turn the page of a closing
        // activity.
        pager.removeCallbacks(autoAdvanceRunnable);
        stopAllPlayers();
        finish();
    }

    /**
     * 是否是录制/任务模式
     */
    @Override
    public boolean isRecordMode() {
        return mMode == 2 || mMode == 3;
    }

    PictureBookPage getCurrentPage() {
        // pageAt is indexed by pager position; callers check for null before using the page.
        int idx = pager.getCurrentItem();
        return productManager.pageAt(idx);
    }

    void completeRecording() {
        // The guard makes a repeated call a no-op. The UI is reset before completeRecord hands the
        // take to the recorder, whose outcome is reported through the RecordListener callbacks
        // further down.
        if (!recording) {
            return;
        }

        recording = false;
        recordButton.stopRecording();
        ownPlayButton.setEnabled(true);
        productRecorder.completeRecord();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag start records the origin page, cancels any pending auto-advance, marks the pager
        // as flipping and silences all audio.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragStartPage = pager.getCurrentItem();
            pager.removeCallbacks(autoAdvanceRunnable);
            pageFlipping = true;
            stopAllPlayers();
            if (recording) {
                long currentTime = SystemClock.uptimeMillis();
                // While recording, a synthetic ACTION_CANCEL (down time 300 ms before now) is fed
                // to the pager, which aborts the drag that just began; the recording itself keeps
                // running.
                MotionEvent event = MotionEvent.obtain(currentTime - 300, currentTime, MotionEvent.ACTION_CANCEL, 10.0f, 10.0f, 0);
                pager.onTouchEvent(event);
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once idle after a drag or a programmatic scroll, this logs the turn, clears the flag
            // and then starts the new page's action, either playback or a timed advance.
            reportPageTurnAnalytics();
            pageFlipping = false;
            if (isAutoAdvanceAllowed()) {
                triggerPageAction();
            }
        }
    }

    public String getCurrentListenAudioUrl() {
        PictureBookPage mPage = getCurrentPage();
        // Only listen modes play page audio through the listen buttons; the result is also null
        // when no page exists at this index.
        if (mPage == null || isRecordMode()) return null;
        return mPage.getAudioUrl();
    }

    /**
     * 刷新界面上各控件的显示状态
     */
    void refreshControls(boolean animated) {
        // Recomputes every control's visibility from the current index and mode. It is called
        // after page changes, score updates and publishing.
        int idx = pager.getCurrentItem();
        boolean isEndPage = mPageAdapter.isEndPage(idx);
        // On the end page, page controls are hidden; the action button shows in record modes, the
        // score badge shows to an unpublished owner with a positive score, and the mode bar shows
        // in listen modes.
        if (isEndPage) {
            animateVisibility(recordGroup, false, animated);
            animateVisibility(pageIndexText, false, animated);
            updateActionButton();
            animateVisibility(listenGroup, false, animated);
            animateVisibility(autoPlayToggle, false, animated);
            animateVisibility(resultStars, false, animated);
            if (mMode == 3 || mMode == 2)
                animateVisibility(actionButton, true, animated);

            // The badge needs record mode, an unpublished product and a loaded product; the &&
            // short-circuits before getScore could be called on a null product.
            boolean isProductOwner = !published && isRecordMode() && productManager.getProduct() != null;
            animateVisibility(scoreText, isProductOwner && productManager.getProduct().getScore() > 0, animated);
            if (isListenMode()) animateVisibility(modeBarGroup, true, animated);
            animateVisibility(titleText, false, animated);
            animateVisibility(resultStars, false, animated);
            return;
        }
        animateVisibility(scoreText, false, animated);
        animateVisibility(titleText, true, animated);
        PictureBookPage page = productManager.pageAt(idx);
        // Record controls appear only in record modes, and only on pages that take a recording.
        boolean canRecord = isRecordMode() && page.needRecord();
        animateVisibility(recordGroup, canRecord, animated);

        // Scored pages (mode 0 only) swap the plain listen button for the scored view, which is
        // labelled with the total score and shows its rank as stars.
        boolean scored = isPageScored(page);
        animateVisibility(listenButton, !scored, animated);
        animateVisibility(scoredView, scored, animated);
        if (scored) {
            AudioSentenceScore score = page.getScore();
            animateVisibility(scoredPlayButton, true, animated);
            scoredPlayButton.setText(Integer.toString(score.getTotalScore().getScore()));

            animateVisibility(scoreStars, true, animated);
            scoreStars.showStars(score.getTotalScore().getRank(), false);
        }

        // 录制模式下设置原音与录音的播放地址
        if (canRecord) {
            UMAnalyticsHelper.onEvent(this, "Book_Record", "播放自己声音按钮点击");
            // ownPlayButton plays the official reading and playButton plays the user's recording;
            // playButton shows only if the page has audio.
            ownPlayButton.setAudioUrl(getCurrentOfficialAudioUrl());
            String userUrl = getCurrentUserAudioUrl();
            playButton.setAudioUrl(userUrl);
            boolean hasAudio = page.hasAudio();
            animateVisibility(playButton, hasAudio, animated);
        }

        // Listen controls appear only in listen modes, on pages that take a recording; both listen
        // buttons get the same URL, so either one can play it.
        boolean listenItemVisible = isListenMode() && page.needRecord();
        animateVisibility(listenGroup, listenItemVisible, animated);
        if (listenItemVisible) {
            listenButton.setAudioUrl(getCurrentListenAudioUrl());
            scoredPlayButton.setAudioUrl(getCurrentListenAudioUrl());
        }

        // 顶部书名/页码
        animateVisibility(actionButton, false, false);
        animateVisibility(modeBarGroup, false, false);
        animateVisibility(autoPlayToggle, isListenMode(), animated);
        PictureBook book = productManager.pages().getPictureBook();
        // The counter's total is the book's page count, or else the adapter count minus the end
        // page. For example, with no book and 9 adapter items the total is 8, so the first page
        // reads 1/8; a total of 0 hides the counter.
        int maxPageIndex = book == null ? 0 : book.getPageCount();
        // 如果当前缺失书本信息, 从页数中获取总数
        if (maxPageIndex <= 0) {
            maxPageIndex = mPageAdapter.getCount() - 1;
        }
        pageIndexText.setText(String.format(Locale.getDefault(), "%d/%d", idx + 1, maxPageIndex));
        animateVisibility(pageIndexText, maxPageIndex > 0, animated);

        // Once the page has a score, record modes show the stars and put the score on playButton;
        // otherwise a page with audio gets the default label.
        boolean showResultStars = isRecordMode() && page.getScore() != null;
        animateVisibility(resultStars, showResultStars, animated);
        if (showResultStars) {
            AudioSentenceScore score = page.getScore();
            resultStars.showStars(score.getTotalScore().getRank(), false);
            playButton.setText(Integer.toString(score.getTotalScore().getScore()));
        } else if (page.hasAudio()) {
            playButton.setText(getString(R.string.h));
        }
    }

    @Override
    public void onReadAgain() {
        // Listen modes rewind to the first page and clear the finish flag, so finishing again is
        // reported again. A published recording reopens the product in mode 0, and an unpublished
        // one just rewinds.
        if (isListenMode()) {
            UMAnalyticsHelper.onEvent(this, "Book_Read", "点击再听一次");
            pager.setCurrentItem(0);
            productManager.setListenFinishReported(false);
        } else if (published) {
            UMAnalyticsHelper.onEvent(this, "Book_Record", "重听完成作品按钮点击");
            startProductMode(this, mProductId, orientation, mProductType);
        } else {
            pager.setCurrentItem(0);
        }
    }


    void onRecordToggle() {
        // Works as a toggle, so a second tap completes the recording; starting one needs a current
        // page.
        if (recording) {
            UMAnalyticsHelper.onEvent(this, "Book_Record", "完成录音按钮点击");
            completeRecording();
        } else {
            UMAnalyticsHelper.onEvent(this, "Book_Record", "点击录音按钮");
            PictureBookPage page = getCurrentPage();
            if (page == null) {
                return;
            }
            startRecordFlow();
        }
    }

    public boolean hasShownGuide() {
        // Stored in AppKeyValueStore and set by markGuideShown, so the guide overlay appears only
        // once.
        return AppKeyValueStore.getBooleanWithDefault("has_show_interprete_guide", false);
    }

    void setupPager() {
        boolean recordProduct = mMode == 2;
        // Must run after product is set. A product without its book shows no page text.
        mPageAdapter = new PictureBookPageAdapter(getSupportFragmentManager(), productManager.pages(), product.getBook() != null && product.getBook().hasText(), recordProduct);
        // Keeps fragments for up to three pages on each side of the current one; the two
        // ViewPagerFixed calls that follow set the timing of the flip animation.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(mPageAdapter);
        pager.setScrollDurationFactor(2);
        pager.setCustomizeScrollDuration(1000);
    }

    @Override
    public void onPageSelected(int position) {
        // In listen modes, reaching the last content page, the one before the end page, already
        // counts as finished. For example, with five content pages at 0 to 4 and the end page at
        // 5, selecting page 4 reports the finish.
        refreshControls(true);
        if (mPageAdapter.isEndPage(position + 1) && isListenMode()) {
            productManager.reportListenFinish();
        }
        // Arriving at the end page in a record mode fetches study info; on success the product
        // score is shown, and on failure nothing changes.
        if (isRecordMode() && mPageAdapter.isEndPage(position)) {
            productManager.checkPublish(this, mProductId,
                    new ProductManager.ProductPublishCheckListener() {
                        @Override
                        public void onCheckFailure(String message) {
                        }

                        @Override
                        public void onCheckSuccess(UserStudyInfo info) {
                            studyInfo = info;
                            if (productManager.getProduct() != null) {
                                showScore(productManager.getProduct());
                            }
                        }
                    });
        }
    }

    boolean isPageScored(PictureBookPage page) {
        // Only mode 0 shows per-page scores.
        return mMode == 0 && page.getScore() != null;
    }

    @Override
    public int getListenCount() {
        return studyInfo != null ? studyInfo.getReadCount() : 0;
    }

    @Override
    public boolean isBookValid() {
        // True in listen modes, and in record modes only after publishing.
        return isListenMode() || (isRecordMode() && published);
    }

    void triggerPageAction() {
        PictureBookPage page = getCurrentPage();
        if (page == null) {
            return;
        }

        // Pages that take a recording start playback by clicking the matching button, and in
        // listen modes the end of that audio advances the pager through onPlayFinished. In record
        // modes ownPlayButton plays the official reading instead. Pages without a recording
        // advance after 3000 ms when allowed.
        if (page.needRecord()) {
            if (isListenMode()) {
                if (isPageScored(page)) {
                    scoredPlayButton.performClick();
                } else {
                    listenButton.performClick();
                }
            } else {
                ownPlayButton.performClick();
            }

        } else if (canAutoAdvancePage() && hasNextPage()) {
            pager.postDelayed(autoAdvanceRunnable, 3 * 1000);
        }

    }

    void startRecording() {
        // The page is captured now, so the recording is tied to this page's id even if the pager
        // moves before onStart.
        PictureBookPage page = getCurrentPage();
        if (page == null) {
            return;
        }
        // The flag and the disabled button are set before the recorder starts, so repeated taps
        // are ignored by startRecordFlow.
        recording = true;
        ownPlayButton.setEnabled(false);

        recordButton.startRecording(new RecordButton.OnStartRecord() {
            @Override
            public void onStart() {
                // If the recorder refuses to start, every state change above is undone and a toast
                // is shown.
                if (!productRecorder.startRecord(mProductId, page.getPageId())) {
                    recording = false;
                    ownPlayButton.setEnabled(true);
                    recordButton.stopRecording();
                    RendavelToastUtils.instance.showShortRes(R.string.u);
                }
            }

            @Override
            public void onRelease() {
            }
        });
    }

    @Override
    public void onAllPagesLoaded() {
        // Pages that load later reach the pager through notifyDataSetChanged; before
        // onSomePagesLoaded has built the adapter there is nothing to update.
        if (mPageAdapter != null) mPageAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // Always consumes the back press: an open alert is dismissed first, and otherwise a
        // confirm dialog decides through reportExitAndFinish.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }
        SDAlertDlg dialog = SDAlertDlg.showMessageDialog(getString(R.string.g), this, this::reportExitAndFinish);
        dialog.setConfirmText(getString(R.string.d));
        return true;
    }

    private void reportExitAndFinish(boolean finish) {
        // Logs whether the user left after finishing listening, or before publishing a recording,
        // then goes through exitPage, which may still ask about an active recording.
        if (finish) {
            if (isListenMode()) {
                if (productManager.getListenFinishReported()) {
                    UMAnalyticsHelper.onEvent(this, "Book_Read", "全部听完退出");
                } else {
                    UMAnalyticsHelper.onEvent(this, "Book_Read", "未听完退出");
                }
            }
            if (isRecordMode()) {
                if (!productManager.getRecordFinishReported()) {
                    UMAnalyticsHelper.onEvent(this, "Book_Record", "未发布退出");
                }
            }
            exitPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this page change listener, which registerListeners attached with addOnPageChangeListener.
        pager.removeOnPageChangeListener(this);
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        // Closing the dictionary in a listen mode resumes auto-advance at once if nothing is
        // playing, rather than waiting for another audio end.
        if (event.getType() == EventType.kEventDismissDictionaryDlg) {
            dictionaryShowing = false;
            if (isListenMode() && canAutoAdvancePage() && !listenButton.isPlaying() && !scoredPlayButton.isPlaying()) {
                autoAdvanceIfPossible();
            }
        } else if (event.getType() == EventType.kEventShowDictionaryDlg) {
            if (isListenMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Read", "翻译功能使用");
            }
            if (isRecordMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Record", "翻译功能使用");
            }
            dictionaryShowing = true;
        } else if (event.getType() == PicBookProductEvent.GetStudyInfoSuccess) {
            // Study info can also arrive as an event, and the end page is refreshed to show it.
            studyInfo = (UserStudyInfo) event.getData();
            refreshEndPage();
        }

    }

    @Override
    public void onLoadFailure(String message) {
        // Hides the loading HUD shown in initData and shows the message; no adapter is built, so
        // the pager stays empty.
        XCProgressHUD.dismiss(this);
        RendavelToastUtils.instance.showShortToast(message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops keep-screen-on, the pending advance, any recording in progress
        // and all playback; onResume reschedules only the advance.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pager.removeCallbacks(autoAdvanceRunnable);
        cancelRecording();
        stopAllPlayers();
    }

    @Override
    public void onRecordFailure(String message) {
        if (recordStatusDialog != null) {
            recordStatusDialog.dismiss(true);
        }
        RendavelToastUtils.instance.showShortToast(message);
    }

    @Override
    public void onRecordStatusChanged(int status) {
        // Status 2 opens a processing dialog, which is kept so that the result callbacks can close
        // it.
        if (status == 2) {
            recordStatusDialog = WavingProcessDialog.show7(this, getString(R.string.p));
        }
    }

    @Override
    public void onRecordSuccess(String url, AudioSentenceScore result) {
        if (recordStatusDialog != null) {
            recordStatusDialog.dismiss(true);
        }
        // The result is applied to whichever page is current when the callback arrives.
        PictureBookPage page = getCurrentPage();
        if (page != null) {
            // Stores the new recording and its score in the page model, then refreshes the
            // controls and the page's fragment.
            page.setAudioUrl(url);
            page.setScore(result);
            refreshControls(true);
            refreshPageFragment(pager.getCurrentItem());
            if (result != null) {
                // The stars are reset to 0 without animation and then animate up to the rank, so
                // the animation plays even when the rank has not changed.
                resultStars.showStars(0, false);
                resultStars.showStars(result.getTotalScore().getRank(), true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while this screen is visible; onPause clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reschedules the timed advance that onPause cancelled, but only for pages without a
        // recording; removing the callback first prevents a double post.
        if (mPageAdapter != null && isAutoAdvanceAllowed() && !getCurrentPage().needRecord() && canAutoAdvancePage() && hasNextPage()) {
            pager.removeCallbacks(autoAdvanceRunnable);
            pager.postDelayed(autoAdvanceRunnable, 3 * 1000);
        }
    }

    @Override
    public void onSomePagesLoaded() {
        // On the first batch of pages the HUD from initData is dismissed even if the activity is
        // already destroyed, but nothing else runs in that case.
        XCProgressHUD.dismiss(this);
        if (isDestroy()) return;
        product = productManager.getProduct();
        // Launches by book id arrive with mProductId at 0, so the loaded product supplies it for
        // publishing, publish checks and sharing.
        mProductId = product.getProcutId();
        // setupPager reads product, so it must come after the assignment above.
        setupPager();
        if (product.getBook() != null) {
            setTitle(product.getBook().getTitle());
        }
        refreshControls(true);
        loadAuthorAvatar();
        // The guide is set up before triggerPageAction, so a newly shown guide holds back the
        // first page action until onGuideDismissed runs it.
        initGuideOverlay();
        if (isAutoAdvanceAllowed()) {
            triggerPageAction();
        }
        if (isListenMode()) {
            productManager.reportListenStart(mProductType);
        }
        // Covers a book with a single content page: the end page sits at index 1, so the first
        // page is already the last one, and onPageSelected has not run for it.
        if (mPageAdapter.isEndPage(1) && isListenMode()) {
            productManager.reportListenFinish();
        }
    }

    @Override
    public boolean canPlay(boolean playing) {
        // Analytics only: playing true is logged as a pause and false as a play, and returning
        // true never blocks playback.
        if (playing) {
            if (isListenMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Read", "点击暂停声音");
            } else if (isRecordMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Record", "点击暂停声音");
            }
        } else {
            if (isListenMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Read", "点击播放声音");
            } else if (isRecordMode()) {
                UMAnalyticsHelper.onEvent(this, "Book_Record", "点击播放声音");
            }
        }
        return true;
    }

    public void markGuideShown() {
        AppKeyValueStore.putBoolean("has_show_interprete_guide", true);
    }

    void publishProduct(boolean shouldShare) {
        // The HUD stays up until a publish callback; shouldShare only adds an analytics event.
        XCProgressHUD.show(this);
        productManager.publishProduct(this, mProductId, new ProductManager.ProductPublishListener() {
            @Override
            public void onPublishFailure(String message) {
                XCProgressHUD.dismiss(PictureBookPagesActivity.this);
                RendavelToastUtils.instance.showShortToast(message);
            }

            @Override
            public void onPublishSuccess() {
                XCProgressHUD.dismiss(PictureBookPagesActivity.this);
                UMAnalyticsHelper.onEvent(PictureBookPagesActivity.this, "Book_Record", "发布成功");
                if (shouldShare) {
                    UMAnalyticsHelper.onEvent(PictureBookPagesActivity.this, "Share_Event", "录制完成分享并发布成功");
                }
                RendavelToastUtils.instance.showShortRes(R.string.l);
                // Setting published switches the end-page action to sharing through
                // refreshControls, and the posted event notifies EventBus subscribers.
                published = true;
                refreshControls(true);
                EventBus.getDefault().post(new Event(EventType.kEventPublishSuccess));
                refreshEndPage();
            }
        });
    }

    void setTitle(String value) {
        // A null or empty title clears the text; otherwise the size check is posted so it runs
        // after the view has laid out its lines.
        if (value == null || value.length() == 0) {
            titleText.setText("");
            return;
        }
        titleText.setText(value);
        titleText.post(this::adjustTitleTextSize);
    }

    private void adjustTitleTextSize() {
        // getLineCount is meaningful only after layout; a title of two or more lines switches to
        // the text size from a dimension resource.
        if (titleText.getLineCount() > 1) {
            titleText.getPaint().setTextSize(ResourcesUtils.getDimension(getActivity(), R.dimen.b));
        }
    }

    /**
     * Fades a view in or out over 300 ms and hides it with INVISIBLE, so it keeps its layout
     * space. Any fade still running on the same view is cancelled and its alpha restored first.
     */
    void animateVisibility(final View v, boolean shown, boolean animated) {
        ViewPropertyAnimatorCompat pre = (ViewPropertyAnimatorCompat) animators.get(v);
        if (pre != null) {
            pre.cancel();
            ViewCompat.setAlpha(v, 1.0f);
            animators.remove(v);
        }
        // Calls without animation apply the final state at once.
        if (!animated) {
            ViewCompat.setAlpha(v, 1.0f);
            v.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            return;
        }

        // A view already in the target state needs nothing. A GONE view being hidden does not
        // count as INVISIBLE, so it still fades and ends up INVISIBLE.
        if ((shown && v.getVisibility() == View.VISIBLE) || (!shown && v.getVisibility() == View.INVISIBLE)) {
            return;
        }

        ViewPropertyAnimatorCompat animator;
        if (shown) {
            // A fade-in starts from alpha 0 on a view that is already visible, and its end action
            // only forgets the animator.
            ViewCompat.setAlpha(v, 0.0f);
            v.setVisibility(View.VISIBLE);
            animator = ViewCompat.animate(v)
                    .setDuration(300L)
                    .alpha(1.0f);
            animators.put(v, animator);
            //noinspection Java8MethodRef
            animator.withEndAction(() -> removeAnimator(v));
            animator.start();
        } else {
            // A fade-out keeps the view visible until its end action sets it INVISIBLE.
            animator = ViewCompat.animate(v)
                    .setDuration(300L)
                    .alpha(0.0f);
            animators.put(v, animator);

            //noinspection Java8MethodRef
            animator.withEndAction(() -> hideAndRemoveAnimator(v));
            animator.start();
        }

    }

    private void removeAnimator(View v) {
        animators.remove(v);
    }

    private void hideAndRemoveAnimator(View v) {
        v.setVisibility(View.INVISIBLE);
        animators.remove(v);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.s).setOnClickListener(this::onBackClicked);
        recordButton.setOnClickListener(this::onRecordButtonClicked);
        // Only the two listen buttons report audio status to this activity, so only the end of
        // their playback can drive auto-advance.
        listenButton.setAudioStatusListener(this);
        scoredPlayButton.setAudioStatusListener(this);
        productManager.setPageLoadListener(this);
        pager.addOnPageChangeListener(this);
        shareButton.setOnClickListener(this::onShareClicked);
        autoPlayToggle.setOnClickListener(this::onAutoPlayToggled);
    }

    private void onBackClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onRecordButtonClicked(View view) {
        onRecordToggle();
    }

    private void onShareClicked(View view) {
        shareProduct();
    }

    private void onAutoPlayToggled(View view) {
        // Flips the flag, saves it and updates the icon; turning auto-play on while nothing is
        // playing advances right away.
        autoPlayDisabled = !autoPlayDisabled;
        saveAutoPlayDisabled(autoPlayDisabled);

        // 书籍自动翻页开关
        autoPlayToggle.setBackgroundResource(autoPlayDisabled ? R.drawable.e : R.drawable.d);
        if (!autoPlayDisabled && !listenButton.isPlaying() && !scoredPlayButton.isPlaying()) {
            autoAdvanceIfPossible();
        }
        RendavelToastUtils.instance.showShortRes(autoPlayDisabled ? R.string.e : R.string.f);
        UMAnalyticsHelper.onEvent(PictureBookPagesActivity.this, "Book_Read", autoPlayDisabled ? "切换成手动翻页" : "切换成自动动翻页");
    }

    private void initGuideOverlay() {
        if (hasShownGuide()) {
            return;
        }

        // The guide is marked as shown before it is inflated, so leaving during the guide still
        // counts as having seen it.
        markGuideShown();

        ViewStub viewStub = findViewById(R.id.f0);
        viewStub.inflate();
        guideView = findViewById(R.id.U);
        // Swallows every touch, so nothing behind the overlay can be tapped or swiped.
        guideView.setOnTouchListener((v, event) -> true);

        View buttonGuide = findViewById(R.id.g);
        buttonGuide.setOnClickListener(this::onGuideDismissed);
    }

    private void onGuideDismissed(View view) {
        guideView.setVisibility(View.GONE);
        // Dismissing the guide runs the page action that isAutoAdvanceAllowed held back while the
        // guide was visible.
        triggerPageAction();
    }

    private void onSubmitTaskClicked(View view) {
        submitTask();
    }

    private void onPublishClicked(View view) {
        UMAnalyticsHelper.onEvent(this, "Book_Record", "发布按钮点击");
        checkAndPublish();
    }

    private void onShareFromActionClicked(View view) {
        shareProduct();
    }

    @Override
    protected void getViews() {
        // The hardware volume keys adjust media volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        titleText = findViewById(R.id.Q);
        pager = findViewById(R.id.e0);
        recordGroup = findViewById(R.id.c0);
        resultStars = findViewById(R.id.C);
        recordButton = findViewById(R.id.h);
        ownPlayButton = (AudioPlayButton) findViewById(R.id.f);
        playButton = (AudioPlayButton) findViewById(R.id.e);
        listenButton = (AudioPlayButton) findViewById(R.id.c);
        scoredView = findViewById(R.id.X);
        scoredPlayButton = (AudioPlayButton) findViewById(R.id.d);
        scoreStars = (StarsView) findViewById(R.id.y);
        listenGroup = (ViewGroup) findViewById(R.id.Z);
        modeBarGroup = findViewById(R.id.Y);
        authorAvatar = findViewById(R.id.r);
        actionButton = findViewById(R.id.j);
        shareButton = (TextView) findViewById(R.id.i);
        pageIndexText = findViewById(R.id.I);
        scoreText = findViewById(R.id.L);
        autoPlayToggle = findViewById(R.id.E);
        rootLayout = findViewById(R.id.B);
    }

    @Override
    protected boolean initData() {
        // Fills the @Autowired fields from the intent extras before they are read below.
        ARouter.getInstance().inject(this);
        orientation = PictureBook.Orientation.fromValue(orientationValue);
        autoPlayDisabled = readAutoPlayDisabled();
        productManager = new ProductManager(this);
        // Modes 0 and 3 load a product by its id, mode 1 loads the official book and mode 2 the
        // unfinished product for the book. Any other mode fails initialisation before the recorder
        // or the HUD is created.
        switch (mMode) {
            case 0:
                productManager.loadProductPages(mProductId, mProductType);
                break;
            case 1:
                productManager.loadOfficialPages(bookId);
                break;
            case 2:
                productManager.loadUnfinishedProductPages(bookId);
                break;
            case 3:
                productManager.loadProductPages(mProductId, mProductType);
                break;
            default:
                return false;
        }
        productRecorder = new ProductRecorder(this);
        productRecorder.setRecordListener(this);
        // Dismissed by onSomePagesLoaded or by onLoadFailure.
        XCProgressHUD.show(this);
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void initViews() {
        if (ImmersionUtil.INSTANCE.isEnabled()) {
            // With immersive mode on, the root layout is pushed down below the status bar.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
            params.topMargin = AndroidPlatformUtil.getStatusBarHeight(this);
        }

        // The toggle shows only in listen modes, and its icon reflects the saved preference.
        autoPlayToggle.setVisibility(isListenMode() ? View.VISIBLE : View.INVISIBLE);
        autoPlayToggle.setBackgroundResource(autoPlayDisabled ? R.drawable.e : R.drawable.d);

        // Sets a three-state icon set plus a default icon; the dp offsets place the icon and the
        // label inside the button.
        playButton.setIcons(new int[]{R.drawable.f, R.drawable.g, R.drawable.h}, R.drawable.h);
        playButton.setIconCenter(AndroidPlatformUtil.dpToPx(20, this), AndroidPlatformUtil.dpToPx(18, this));
        playButton.setText(getString(R.string.h));
        playButton.setTextPosition(AndroidPlatformUtil.dpToPx(38, this), AndroidPlatformUtil.dpToPx(24, this));
        int white = getResources().getColor(R.color.c);
        playButton.setTextColor(white);

        scoredPlayButton.setIcons(new int[]{R.drawable.f, R.drawable.g, R.drawable.h}, R.drawable.h);
        scoredPlayButton.setIconCenter(AndroidPlatformUtil.dpToPx(20, this), AndroidPlatformUtil.dpToPx(18, this));
        scoredPlayButton.setText(getString(R.string.h));
        scoredPlayButton.setTextPosition(AndroidPlatformUtil.dpToPx(38, this), AndroidPlatformUtil.dpToPx(24, this));
        white = getResources().getColor(R.color.c);
        scoredPlayButton.setTextColor(white);

        ownPlayButton.setIcons(new int[]{R.drawable.i, R.drawable.j, R.drawable.k}, R.drawable.k);
        ownPlayButton.setIconCenter(AndroidPlatformUtil.dpToPx(20, this), AndroidPlatformUtil.dpToPx(18, this));
        int blue = getResources().getColor(R.color.d);
        ownPlayButton.setText(getString(R.string.j));
        ownPlayButton.setTextColor(blue);
        ownPlayButton.setTextPosition(AndroidPlatformUtil.dpToPx(38, this), AndroidPlatformUtil.dpToPx(24, this));

        // Task mode hides the official-reading button.
        if (mMode == 3) {
            ownPlayButton.setVisibility(View.INVISIBLE);
        }
    }

    void startRecordFlow() {
        // Ignored while recording; otherwise all playback stops first, then the ability check
        // starts the chain that ends in startRecording.
        if (recording) {
            return;
        }
        stopAllPlayers();

        // 检测打分权限
        checkScoreAbilityOrPermission();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPlayFinished(AudioPlayButton button) {
        if (canAutoAdvancePage()) {
            autoAdvanceIfPossible();
        }
    }

    boolean canAutoAdvancePage() {
        // All of these must hold: auto-play on, not a record mode, no drag still settling, not on
        // the end page and no dictionary open.
        return !autoPlayDisabled && !isRecordMode() && !pageFlipping && !mPageAdapter.isEndPage(pager.getCurrentItem()) && !dictionaryShowing;
    }

    /**
     * 检测是否已授权打分权限
     */
    void checkScoreAbilityOrPermission() {
        // An ability of 0 asks the user first, and any other value goes straight to the microphone
        // permission.
        if (productManager.getScoreAbility() == 0) { // 未授权打分权限
            UMAnalyticsHelper.onEvent(this, "Book_Record", "打分确认弹框弹出");
            SDAlertDlg dialog = SDAlertDlg.createAndShow(getString(R.string.s), getString(R.string.q), this, this::applyScoreAbility);
            if (dialog != null) {
                dialog.setConfirmText(getString(R.string.t));
                dialog.setCancelText(getString(R.string.r));
                dialog.show();
            }
        } else {
            requestRecordPermission();
        }
    }

    /**
     * 申请授权打分权限
     */
    private void applyScoreAbility(boolean confirmed) {
        // Declining stores 1 and confirming stores 2. Either way a successful save goes on to the
        // permission request, so recording still starts after declining.
        int scoreAbility = 1;
        if (confirmed) {
            UMAnalyticsHelper.onEvent(this, "Book_Record", "打分确认弹框确定");
            scoreAbility = 2;
        }
        productManager.setScoreAbility(this, scoreAbility, new ProductManager.ProductAbilitySetListener() {
            @Override
            public void onAbilitySetFailure(String error) {
                RendavelToastUtils.instance.showShortToast(error);
            }

            @Override
            public void onAbilitySetSuccess() {
                requestRecordPermission();
            }
        });
    }

    void stopAllPlayers() {
        ownPlayButton.stop(true);
        playButton.stop(true);
        listenButton.stop(true);
        scoredPlayButton.stop(true);
    }

    void submitTask() {
        XCProgressHUD.show(this);
        // On success the screen leaves through the back dispatcher.
        ProductManager.TaskSubmitListener taskSubmitListener = new ProductManager.TaskSubmitListener() {
            @Override
            public void onSubmitFailure(String error) {
                XCProgressHUD.dismiss(PictureBookPagesActivity.this);
                RendavelToastUtils.instance.showShortToast(error);
            }

            @Override
            public void onSubmitSuccess() {
                XCProgressHUD.dismiss(PictureBookPagesActivity.this);
                RendavelToastUtils.instance.showShortRes(R.string.v);
                PictureBookPagesActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        };
        // Submits with the domain from PictureBookDomainManager and mTaskId.
        productManager.submitTask(this, PictureBookDomainManager.INSTANCE.getDomain(), mTaskId, taskSubmitListener);
    }

    void checkAndPublish() {
        XCProgressHUD.show(this);
        // The HUD shown here stays up through publishProduct, which dismisses it in its callbacks;
        // a failed check dismisses it here.
        productManager.checkPublish(this, mProductId, new ProductManager.ProductPublishCheckListener() {
            @Override
            public void onCheckFailure(String message) {
                XCProgressHUD.dismiss(PictureBookPagesActivity.this);
                RendavelToastUtils.instance.showShortToast(message);
            }

            @Override
            public void onCheckSuccess(UserStudyInfo info) {
                studyInfo = info;
                publishProduct(false);
            }
        });
    }

    public void shareProduct() {
        // The click is logged even when studyInfo is still null, in which case nothing else
        // happens.
        if (isListenMode()) {
            UMAnalyticsHelper.onEvent(this, "Book_Read", "点击分享");
        } else if (isRecordMode()) {
            UMAnalyticsHelper.onEvent(this, "Book_Record", "点击分享");
        }

        if (studyInfo == null) {
            return;
        }

        String watermark = getString(R.string.w);
        if (isRecordMode()) {
            watermark = getString(R.string.y);
        }

        // Listen modes use a title with the day count and the book title. Record modes add the
        // publish count, and a positive product score selects the variant that also includes the
        // score.
        String title;
        if (isListenMode()) {
            title = getString(R.string.z, studyInfo.getDayCount(), product.getBook().getTitle());
        } else {
            title = getString(R.string.A, studyInfo.getDayCount(), studyInfo.getPublishCount(), product.getBook().getTitle());
        }

        boolean scored = product.getScore() > 0;

        if (isRecordMode() && scored) {
            title = getString(R.string.B, studyInfo.getDayCount(), studyInfo.getPublishCount(), product.getBook().getTitle(), product.getScore());
        }

        String coverUrl = product.getBook().getCoverThumb();
        String description = getString(R.string.x);

        // Fills the share URL template with the product id, the book id, 1 for mode 1 or 0
        // otherwise, and the account id, each as a string.
        String url = String.format(RendaVelShareUrlSuffix.kSharePictureBookProduct2.getShareUrl(),
                product.getProcutId() + "", product.getBook().getBookId() + "", mMode == 1 ? 1 : "0", "" + AccountImpl.getImpl().getAccountIdNumber());

        // Looks up the share service by its ARouter path.
        ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        shareService.openSharePanel(getActivity(), ViewModuleShare.WXMediaType.kWebPage, watermark, title,
                description, coverUrl, url,
                new RendaVelShareContent(ChatMessageType.kReadingProductShare, product.getRendaVelLink(mMode == 1).toJson().toString()),
                (success, type) ->  {
                    // Only a successful share is reported, with the platform type mapped by
                    // ShareTypeForReport.
                    if (success) {
                        // 向服务器提交分享成功的事件
                        ProductManager.reportShareSuccess(productManager.pages().getProduct(),
                                ShareTypeForReport.getSocialShareTypeForReport(type));

                        if (isListenMode()) {
                            UMAnalyticsHelper.onEvent(getActivity(), "Share_Event", "听完直接分享成功");
                        } else if (isRecordMode()) {
                            UMAnalyticsHelper.onEvent(getActivity(), "Share_Event", "录完直接分享成功");
                        }
                    }
                    return null;
                },
                () -> {
                    // The second callback logs the share click; both lambdas return null to
                    // satisfy kotlin Unit.
                    if (isListenMode()) {
                        UMAnalyticsHelper.onEvent(PictureBookPagesActivity.this, "Book_Read", "听完直接分享");
                    } else if (isRecordMode()) {
                        UMAnalyticsHelper.onEvent(PictureBookPagesActivity.this, "Book_Record", "录完直接去分享");
                    }
                    return null;
                }, null,false);

    }

    /**
     * Launches mode 1 for an official book; producType 1 is passed on to reportListenStart.
     */
    public static void startListenMode(Context context, long bookId, PictureBook.Orientation orientation) {
        UMAnalyticsHelper.onEvent(context, "Book_Read", "页面进入");
        Intent intent = new Intent(context, PictureBookPagesActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("bookId", bookId);
        intent.putExtra("orientation", orientation.value());
        intent.putExtra("producType", 1);
        context.startActivity(intent);
    }

    public static void startProductMode(Context context, long productId, PictureBook.Orientation orientation, int productType) {
        startWithMode(context, productId, orientation, productType, false, 0);
    }

    public static void startWithMode(Context context, long productId, PictureBook.Orientation orientation, int productType, boolean task, int requestCode) {
        UMAnalyticsHelper.onEvent(context, "Book_Read", "页面进入");
        Intent intent = new Intent(context, PictureBookPagesActivity.class);
        // A true task gives mode 3 and false gives mode 0; a result is requested only for a
        // positive code with an Activity context, and otherwise the activity starts normally.
        intent.putExtra("mode", task ? 3 : 0);
        intent.putExtra("productId", productId);
        intent.putExtra("orientation", orientation.value());
        intent.putExtra("producType", productType);
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Launches mode 2 by book id with no producType extra, so mProductType stays 0.
     */
    public static void startRecordMode(Context context, long bookId, PictureBook.Orientation orientation) {
        UMAnalyticsHelper.onEvent(context, "Book_Record", "页面进入");
        Intent intent = new Intent(context, PictureBookPagesActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("bookId", bookId);
        intent.putExtra("orientation", orientation.value());
        context.startActivity(intent);
    }

    @Override
    public AudioSentenceScore getSentenceScore(long sentenceId) {
        // Scans the pages in order, matching page ids against sentenceId, and returns null when no
        // page matches.
        int sz = productManager.pageCount();
        for (int i = 0; i < sz; i++) {
            PictureBookPage pageItem = productManager.pageAt(i);
            if (pageItem.getPageId() == sentenceId) {
                return pageItem.getScore();
            }
        }
        return null;
    }
}
