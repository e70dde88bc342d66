/*
 * Shows one badge as a dialog-style screen, using the badge currently held by ProfileEvents, in
 * either a gray not-yet-earned form or an earned form with the user's avatar and nickname.
 * initData fetches the badge and builds an image ShareHelper, initViews fills the views, and
 * registerListeners wires the show-off button and the share callbacks. Tapping show-off requests
 * share details for the badge, loads its image and opens the share panel; a successful share or a
 * ShareHelper update ends the activity. Back, the close icon and touches outside the frame all go
 * through onBackPressed, which either redraws for a badge still held or finishes.
 */
package cn.obvalia.talk.module.badge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.util.image.DrawableUtils;
import cn.cydevex.notifier.UpdateNotifier;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.model.share.ShareContent;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.badge.operation.BadgeDetailRequest;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.share.ShareChannel;
import com.obvalia.talk.profile.badge.Badge;
import com.obvalia.talk.profile.badge.ProfileEvents;
import com.obvalia.utils.BitmapUtils;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

public class BadgeActivity extends BaseActivity implements View.OnClickListener,
        UpdateNotifier.UpdateListener, ShareHelper.ShareCallback {

    /**
     * Launches with no extras; initData reads the badge to show from ProfileEvents, not from the
     * intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BadgeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Set in initData and again in onBackPressed; initViews and onClick read it without a null
     * check, so they depend on it being non-null at those points.
     */
    private Badge badge;
    private View dialogFrame;
    private ImageView badgeImage;
    private TextView titleText;
    private ShareHelper shareHelper;

    private TextView headerText;
    private TextView nicknameText;
    private View userInfoLayout;


    private TextView showOffButton;
    private TextView descriptionText;
    private ImageView gloriaImage;
    private ImageView avatarImage;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_badge;
    }

    @Override
    protected boolean initData() {
        badge = ProfileEvents.getInstance().getBadge();
        // A null badge makes initData return false before any ShareHelper is created.
        if (badge == null) {
            return false;
        }
        shareHelper = new ShareHelper(this, ShareHelper.ShareType.kImage);
        return true;
    }

    @Override
    protected void getViews() {
        dialogFrame = findViewById(R.id.alertDlgFrame);
        badgeImage = (ImageView) findViewById(R.id.pvImage);
        titleText = (TextView) findViewById(R.id.tvTitle);
        headerText = (TextView) findViewById(R.id.tvHeader);
        nicknameText = (TextView) findViewById(R.id.tvNickname);
        userInfoLayout = findViewById(R.id.vgUserInfo);
        showOffButton = (TextView) findViewById(R.id.tvShowOff);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        gloriaImage = (ImageView) findViewById(R.id.imvGloria);
        avatarImage = (ImageView) findViewById(R.id.imvAvatar);
        findViewById(R.id.imvClose).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * The close icon is handled the same as Back, so it may redraw for another badge instead of
     * closing.
     */
    final void onCloseClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initViews() {
        Drawable drawable;
        // Status 0 selects the not-yet-earned look: gray image and background, no show-off button
        // or user info, and a plain 15-size header. Any other status shows the colored image, the
        // button, the user info and a bold 18-size header. Both branches set every one of these
        // views, so a redraw from onBackPressed keeps nothing from the previous badge.
        if (badge.getStatus() == 0) {
            showOffButton.setVisibility(View.GONE);
            AppInstances.getImageLoader().displayImage(badge.getGrayImageUrl(), badgeImage);
            drawable = DrawableUtils.getDrawable(this, R.drawable.bg_badge_dialog_gray);
            userInfoLayout.setVisibility(View.GONE);
            headerText.getPaint().setTextSize(
                    ResourceUtils.getDimension(this, R.dimen.text_size_15));
            headerText.getPaint().setFakeBoldText(false);
            headerText.setText(getString(R.string.not_receive_badges_yet));
        } else {
            showOffButton.setVisibility(View.VISIBLE);
            AppInstances.getImageLoader().displayImage(badge.getImageUrl(), badgeImage);
            drawable = DrawableUtils.getDrawable(this, R.drawable.bg_badge_dialog);
            userInfoLayout.setVisibility(View.VISIBLE);
            headerText.getPaint().setTextSize(
                    ResourceUtils.getDimension(this, R.dimen.text_size_18));
            headerText.getPaint().setFakeBoldText(true);
            headerText.setText(getString(R.string.receive_badges));
        }
        // The background drawable is cast to BitmapDrawable, and its bitmap gets corners rounded
        // by 4dp in pixels; with no drawable the image is cleared.
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap = BitmapUtils.roundCorners(bitmap, DisplayUtils.dpToPx(4.0F, this));
            gloriaImage.setImageBitmap(bitmap);
        } else {
            gloriaImage.setImageBitmap(null);
        }

        descriptionText.setText(badge.getDescription());
        titleText.setText(badge.getName());
        showUserInfo(AppInstances.getProfile().getAvatarUrl(),
                AppInstances.getProfile().getNickname());
    }

    @Override
    protected void registerListeners() {
        showOffButton.setOnClickListener(this);
        shareHelper.addUpdateListener(this);
        shareHelper.setShareCallback(((ShareHelper.ShareCallback) this));
    }

    // A touch outside the dialog frame closes the dialog
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int eventX = (int) e.getRawX();
            int eventY = (int) e.getRawY();
            dialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(eventX, eventY)) {
                onBackPressed();
            }
        }
        // Only ACTION_DOWN is checked against the frame, but every touch event is reported as
        // handled, inside the frame or not.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back re-reads the held badge rather than closing outright: with a badge still present,
        // initViews refills the same screen for it, and the activity finishes only when none
        // remains.
        badge = ProfileEvents.getInstance().getBadge();
        if (badge == null) {
            finish();
        } else {
            initViews();
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (v.getId() == R.id.tvShowOff) {
            // The progress dialog is dismissed in both callbacks; if the badge image then fails to
            // load, nothing more happens and no panel opens.
            ProgressDialog.show(this);
            BadgeDetailRequest.request(badge.getId(), new BadgeDetailRequest.BadgeDetailCallback() {
                @Override
                public void onSuccess(String summary, final String badgeImageUrl,
                                      final ShareContent shareContent) {
                    ProgressDialog.dismiss(BadgeActivity.this);
                    AppInstances.getImageLoader().loadBitmap(badgeImageUrl,
                            (success, bitmap, s) -> {
                                if (success) {
                                    // The share content, the loaded bitmap and the image URL go to
                                    // ShareUtils.share with this activity's ShareHelper, and then
                                    // the share panel is shown.
                                    ShareUtils.share(shareHelper, shareContent, bitmap,
                                            badgeImageUrl);
                                    shareHelper.show("", true, null);
                                }
                            });
                }

                @Override
                public void onFailure(String errorMsg) {
                    ProgressDialog.dismiss(BadgeActivity.this);
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }

    private void showUserInfo(String avatarUrl, String nickname) {
        AppInstances.getImageLoader().displayImageWithDefault(avatarUrl,
                avatarImage, R.mipmap.default_avatar);
        nicknameText.setText(nickname);
    }

    /**
     * ShareHelper calls this as the update listener added in registerListeners; any update closes
     * the screen.
     */
    @Override
    public void onUpdate() {
        finish();
    }

    /**
     * Only a successful share closes the screen; a false result leaves it open.
     */
    @Override
    public void onShareReturn(boolean success, ShareChannel.Target target) {
        if (success) {
            finish();
        }
    }

    @Override
    public void onShareClick(ShareChannel.Target target) {
    }
}
