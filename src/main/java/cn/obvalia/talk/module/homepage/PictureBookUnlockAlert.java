/*
 * An overlay that asks the user to unlock a picture book, either by signing in or by sharing to
 * WeChat. show() inflates the view into the activity's decor view and then calls bind(), which
 * needs the child views that onFinishInflate() looked up. The sign-in path posts the unlock
 * request straight away. The share path first loads the book thumbnail, then starts a share, and
 * only onShareReturn() with success posts the request. A successful request notifies the callback
 * and removes the overlay after a short delay. A touch that falls outside the clickable card
 * dismisses it.
 */
package cn.obvalia.talk.module.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.share.SocialShare;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.stat.EventTracker;

import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.ui.BookView;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.obvalia.share.ShareConfig;
import com.obvalia.talk.baseui.utils.wechat.WXApiDispatcher;
import com.obvalia.talk.baseui.web.WebUrl;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the share listener so that the share result started in onUnlockClick comes back to
 * onShareReturn on this same instance.
 */
public class PictureBookUnlockAlert extends RelativeLayout implements SocialShare.OnShareListener {
    private Activity activity;
    private BookView bookView;
    private TextView studyCountView;
    private TextView unlockView;
    private TextView tipView;
    private ImageView closeView;

    private Context context;
    private PictureBook book;
    private PictureBookProduct product;
    /**
     * Holds the raw unlock type passed to bind(); only signInLock.value() selects the sign-in
     * path, and every other value is treated as a share unlock.
     */
    private int lockType;
    private UnlockCallback callback;

    public PictureBookUnlockAlert(Context context) {
        super(context);
        this.context = context;
    }

    public PictureBookUnlockAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PictureBookUnlockAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(21)
    public PictureBookUnlockAlert(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * The view is inflated without attaching, bound, and only then added, so it never appears with
     * empty fields; each call adds a new overlay on top of any already shown.
     */
    public static void show(Activity activity, PictureBook book, PictureBookProduct product, int unlockType, UnlockCallback callback) {
        FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        PictureBookUnlockAlert alert = (PictureBookUnlockAlert) inflater.inflate(AppResources.Layout.view_picturebook_unlock_alert, parent, false);
        alert.bind(activity, book, product, unlockType, callback);
        parent.addView(alert);
    }

    /**
     * Must run after inflation, since it writes into the child views found in onFinishInflate();
     * calling it on a view built with a plain constructor would hit null fields.
     */
    public void bind(Activity activity, PictureBook book, PictureBookProduct product, int unlockType, UnlockCallback callback) {
        this.activity = activity;
        this.book = book;
        this.product = product;
        this.lockType = unlockType;
        this.callback = callback;

        bookView.setBookCover(book.getCover());
        studyCountView.setText(context.getString(AppResources.StringRes.study_count, product.getStudyCount()));

        // The same lock-type test decides the button style and text here, the click action in
        // onUnlockClick, and the event label in requestUnlock, so all three stay consistent.
        if (unlockType == PictureBookProduct.LockType.signInLock.value()){
            unlockView.setBackgroundResource(AppResources.ImageRes.shape_picturebook_unlock_bg_yellow);
            unlockView.setText(context.getResources().getString(AppResources.StringRes.unlock_sign_in));

            tipView.setText(context.getResources().getString(AppResources.StringRes.unlock_sign_in_tip));
        } else {
            unlockView.setBackgroundResource(AppResources.ImageRes.shape_picturebook_unlock_bg_green);
            unlockView.setText(context.getResources().getString(AppResources.StringRes.unlock_share));

            tipView.setText(context.getResources().getString(AppResources.StringRes.unlock_share_tip));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bookView = (BookView) findViewById(AppResources.Id.bookView);
        studyCountView = (TextView) findViewById(AppResources.Id.tvStudyCount);
        unlockView = (TextView) findViewById(AppResources.Id.tvUnlock);
        tipView = (TextView) findViewById(AppResources.Id.tvTip);
        closeView = (ImageView) findViewById(AppResources.Id.ivClose);

        setupListeners();
    }

    private void setupListeners() {
        // Making the card clickable lets it consume its own touches, so only touches on the
        // surrounding dim area reach onTouchEvent and dismiss the overlay.
        findViewById(AppResources.Id.vgContainer).setClickable(true);
        unlockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUnlockClick(view);
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });
        // Converts 143 dp to pixels for the current screen density before it is handed to the book
        // view.
        bookView.setWidth(DisplayUtils.dpToPx(143.0F, getContext()));
        bookView.setMask(AppResources.ImageRes.picture_book_lock);
    }

    void onUnlockClick(View view) {
        if (lockType == PictureBookProduct.LockType.signInLock.value()) {
            requestUnlock();
        } else {
            // A share unlock needs WeChat; without it the user gets a toast and no share or
            // request is started.
            if (!WXApiDispatcher.isWeChatAvailable(activity)) {
                ToastUtil.show(AppResources.StringRes.no_weixin_available_share);
                return;
            }
            final ShareHelper shareHelper = new ShareHelper(activity);
            shareHelper.setShareListener(this);

            // the share content is sent once the book image has been loaded
            AppInstances.getImageLoader().loadImage(book.getThumbnail(), (success, bitmap, url) -> {
                // Builds the share URL from the format string with, in order, the product id, the
                // book id, a fixed "0", the current user id and the app type; the ids are turned
                // into strings by concatenation.
                shareHelper.setShareContent(context.getString(AppResources.StringRes.unlock_share_title, book.getTitle()),
                        context.getString(AppResources.StringRes.unlock_share_content),
                        String.format(WebUrl.kSharePictureBookProduct.value(),
                                product.getId() + "", book.getId() + "", "0",
                                AppInstances.getAccount().getUserId() + "",
                                AppController.appType()),
                        bitmap, book.getCover());

                shareHelper.onEditItemSelected(2);
            });
        }
    }

    void onCloseClick(View view) {
        removeFromParent();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning true consumes the touch, so it does not fall through to the screen underneath
        // while the overlay closes.
        removeFromParent();
        return true;
    }

    /**
     * The null check lets removal be called more than once, for example a close tap followed by
     * the delayed removal, without failing once the view is detached.
     */
    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * The request body carries the book id and the same lock type as "action", so the server sees
     * which unlock method was used.
     */
    private void requestUnlock() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bookid", book.getId());
            jsonObject.put("action", lockType);
        } catch (JSONException e) {
            //can't reach here
        }

        // Disables the button while the request is in flight so repeated taps cannot send
        // duplicate unlocks; it is re-enabled only on failure.
        unlockView.setClickable(false);
        HttpClient.post("/ugc/picturebook/unlock", jsonObject, task -> {
            if (task.result.success) {
                if (lockType == PictureBookProduct.LockType.signInLock.value()) {
                    EventTracker.onEvent(context, "Unlock_Picbooks", "签到解锁成功");
                } else {
                    EventTracker.onEvent(context, "Unlock_Picbooks", "分享解锁成功");
                }
                if (callback != null) {
                    callback.onUnlocked();
                }
                // After success the button stays disabled, and the overlay goes away 200 ms after
                // the callback has run.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFromParent();
                    }
                }, 200);
            } else {
                unlockView.setClickable(true);
            }
        });
    }

    @Override
    public void onShareReturn(boolean success, ShareConfig.Channel channel) {
        // Only a successful share leads to an unlock request; a failed or cancelled share leaves
        // the overlay open so the user can try again.
        if (success) {
            requestUnlock();
        }
    }

    @Override
    public void onShareClick(ShareConfig.Channel channel) {

    }

    /**
     * Called once for each unlock request that the server reports as successful.
     */
    public interface UnlockCallback {
        void onUnlocked();
    }
}
