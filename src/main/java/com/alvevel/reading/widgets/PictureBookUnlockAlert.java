/*
 * Shows a full-window overlay that offers to unlock a picture book, either directly for the
 * sign-in lock type or after sharing to WeChat Moments for any other type. show inflates the
 * layout onto the activity's decor view; onFinishInflate finds the child views and wires clicks
 * during that inflate, and bindData then fills them and stores the book, product, lock type and
 * listener. A successful share, through either share callback, leads to requestUnlock. A
 * successful response notifies the listener and removes the overlay 200 ms later, while a failure
 * re-enables the unlock controls.
 */
package com.alvevel.reading.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.ui.BookView;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.rendavel.web.callback.OnShareReturnListener;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.SharePlatform;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Util;

import kotlin.Unit;

public class PictureBookUnlockAlert extends RelativeLayout implements OnShareReturnListener {
    private BookView bookView;
    private TextView playCountView;
    private TextView unlockButton;
    private TextView descriptionView;
    private ImageView closeButton;
    /**
     * Kept from the constructor and used for strings and analytics; activity is set later by
     * bindData and is needed only for sharing.
     */
    private final Context context;
    private Activity activity;
    private PictureBook book;
    private PictureBookProduct product;
    private int lockStatus;
    private UnlockSuccessListener unlockListener;

    public interface UnlockSuccessListener {
        void onUnlocked();
    }

    public PictureBookUnlockAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The null check lets this run more than once, for example from a touch and then from the
     * delayed dismiss after unlocking.
     */
    private void dismiss() {
        ViewGroup parentView = (ViewGroup) getParent();
        if (parentView != null) {
            parentView.removeView(this);
        }
    }

    private void initViews() {

        // The unlock click is on R.id.S, not on unlockButton; requestUnlock and a failed response
        // toggle both.
        findViewById(R.id.S).setOnClickListener(this::onUnlockClick);
        closeButton.setOnClickListener(this::onCloseClick);
        bookView.setWidth(AndroidPlatformUtil.dpToPx(143, getContext()));
    }

    @Override
    public void onShareClick(int type) {

    }

    @Override
    public void onShareReturn(boolean success, int type) {
        if (success) {
            requestUnlock();
        }
    }

    /**
     * Completion callback given to sharePlatform, doing the same as onShareReturn.
     */
    private Unit onShareCompleted(Boolean success, SocialType socialType) {
        if (success) {
            requestUnlock();
        }

        return null;
    }

    /**
     * Runs as the image-loader callback for the cover; the share itself points at the cover
     * thumbnail URL.
     */
    private void shareUnlockPage(boolean isSuccess, Bitmap bitmap, String url) {
        ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share")
                .navigation();
        // Fills the share URL template in order with product id, book id, "0", the account id and
        // the app channel.
        String shareUrl = String.format(RendaVelShareUrlSuffix.kSharePictureBookProduct.getShareUrl(),
                "" + product.getProcutId(),
                "" + book.getBookId(),
                "0", AccountImpl.getImpl().getAccountIdNumber() + "",
                AppInstanceHelper.getInstance().getChannel());

        String shareTitle = context.getString(R.string.G, book.getTitle());
        String shareDescription = context.getString(R.string.E);
        shareService.sharePlatform(activity,
                SharePlatform.WECHAT_CIRCLE,
                ViewModuleShare.WXMediaType.kWebPage,
                shareTitle,
                shareDescription,
                book.getCoverThumb(),
                shareUrl,
                null,
                this::onShareCompleted, null);
    }

    private void onUnlockClick(View v) {
        UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A512444_page.2_Default_area.2_A512446_ele");
        // Sign-in lock unlocks at once; any other lock type first loads the original cover and
        // then shares.
        if (lockStatus == PictureBookProduct.PictureBookLockStatus.signInLock.value()) {
            requestUnlock();
        } else {
            ImageLoadUtil.instance.getImageLoader().loadImage(book.getCoverOrigin(), this::shareUnlockPage);
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onUnlockResponse(HttpTask task) {
        if (task.result.success) {
            // The analytics label depends on which lock type was unlocked.
            if (lockStatus == PictureBookProduct.PictureBookLockStatus.signInLock.value()) {
                UMAnalyticsHelper.onEvent(context, "Unlock_Picbooks", "签到解锁成功");
            } else {
                UMAnalyticsHelper.onEvent(context, "Unlock_Picbooks", "分享解锁成功");
            }
            if (unlockListener != null) {
                unlockListener.onUnlocked();
            }
            postDelayed(this::dismiss, 200);
        } else {
            // Re-enables both unlock controls so the user can retry.
            unlockButton.setClickable(true);
            findViewById(R.id.S).setClickable(true);
        }
    }

    public static void show(Activity activity, PictureBook book, PictureBookProduct product, int lockStatus, UnlockSuccessListener listener) {
        // The decor view is cast to FrameLayout, so it must be one.
        ViewGroup root = (FrameLayout) activity.getWindow().getDecorView();
        // Inflating with the root but without attaching gives the overlay layout params from the
        // decor view. onFinishInflate has already run when inflate returns, so bindData can use
        // the child views, and the view is attached only after it is filled.
        PictureBookUnlockAlert view = (PictureBookUnlockAlert) LayoutInflater.from(activity).inflate(R.layout.h, root, false);
        view.bindData(activity, book, product, lockStatus, listener);
        root.addView(view);
    }

    private void requestUnlock() {
        // Disabling both controls blocks duplicate unlock requests while this one is pending.
        unlockButton.setClickable(false);
        findViewById(R.id.S).setClickable(false);
        // The task built here carries the book id, and the lock status as the action parameter;
        // onUnlockResponse receives the result.
        new HttpTaskBuilder("/ugc/picturebook/unlock")
                .putParam("bookid", book.getBookId())
                .putParam("action", lockStatus)
                .setListener(this::onUnlockResponse)
                .build();
    }

    public void bindData(Activity activity, PictureBook book, PictureBookProduct product, int lockStatus, UnlockSuccessListener listener) {
        this.activity = activity;
        this.book = book;
        this.product = product;
        this.lockStatus = lockStatus;
        this.unlockListener = listener;

        bookView.setBookCover(book.getCoverThumb());

        playCountView.setText(context.getString(R.string.C, product.getPlayCount()));

        // Button background, label and description differ between sign-in lock and any other lock
        // type, matching the two paths in onUnlockClick.
        if (lockStatus == PictureBookProduct.PictureBookLockStatus.signInLock.value()) {
            unlockButton.setBackgroundResource(R.drawable.u);
            unlockButton.setText(context.getResources().getString(R.string.H));
            descriptionView.setText(context.getResources().getString(R.string.I));
        } else {
            unlockButton.setBackgroundResource(R.drawable.t);
            unlockButton.setText(context.getResources().getString(R.string.D));
            descriptionView.setText(context.getResources().getString(R.string.F));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Consumes every touch that reaches the overlay itself, so a touch not handled by a child
        // control closes it and does not reach the views beneath.
        dismiss();
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bookView = findViewById(R.id.b);
        playCountView = findViewById(R.id.M);
        unlockButton = findViewById(R.id.R);
        descriptionView = findViewById(R.id.P);
        closeButton = findViewById(R.id.x);

        initViews();
    }
}
