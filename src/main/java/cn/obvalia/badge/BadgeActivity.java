/*
 * Shows badges from BadgeMessageManager one at a time in a pop-up screen. initData takes the first
 * waiting badge and returns false if there is none; it also creates the share module. initViews
 * fills the screen in an obtained or not-obtained form, chosen by the badge count. A back request
 * takes the next badge and redraws the same views, so several queued badges can be shown in one
 * visit. Sharing shows a progress HUD while BadgeOperation builds the image, and the share
 * module's callbacks close the screen.
 */
package cn.obvalia.badge;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.badge.operation.BadgeOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.web.callback.OnShareReturnListener;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.badge.BadgeMessageManager;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

/**
 * The three listener interfaces send the share button's click, the share result and the share
 * request back into this activity.
 */
@Route(path = "/common_badge/get_certification", name = "获得新徽章弹窗")
public class BadgeActivity extends RendaVelBaseActivity implements View.OnClickListener, OnShareReturnListener, ViewModuleShare.OnRendaVelShareListener {

    private TextView nicknameText;
    private ImageView badgeImage;
    private TextView descriptionText;
    private TextView titleText;

    private View detailLayout;
    private TextView shareButton;
    private TextView subtitleText;
    private ImageView badgeIcon;
    private ImageView avatar;
    private View contentView;
    /**
     * The badge on screen. It is replaced each time a back request takes another one, and the
     * share click reads its key.
     */
    private Badge badge;
    /**
     * Created only in initData once a badge is found, so registerListeners must run after initData
     * has returned true or it dereferences null.
     */
    private ViewModuleShare shareModule;

    /**
     * Closes through the back-press dispatcher instead of calling finish, so the close button
     * takes the same path as a system back press.
     */
    private void onCloseClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void bindUserInfo(String avatar, String name) {
        // Loads the avatar URL as a circle, with default_avatar as the fallback image.
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(avatar, this.avatar, R.mipmap.default_avatar);
        nicknameText.setText(name);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_badge;
    }

    @Override
    protected void getViews() {
        contentView = findViewById(R.id.vgContent);
        badgeImage = (ImageView) findViewById(R.id.imgBadge);
        // The names cross the ids: descriptionText holds tvTitle and titleText holds tvHeadline.
        // initViews writes the badge title into the first and the obtained or not-obtained heading
        // into the second.
        descriptionText = (TextView) findViewById(R.id.tvTitle);
        titleText = (TextView) findViewById(R.id.tvHeadline);
        nicknameText = (TextView) findViewById(R.id.tvNickname);
        detailLayout = findViewById(R.id.vgDetail);
        shareButton = (TextView) findViewById(R.id.tvShare);
        subtitleText = (TextView) findViewById(R.id.tvDescription);
        badgeIcon = (ImageView) findViewById(R.id.imgIcon);
        avatar = (ImageView) findViewById(R.id.imgAvatar);
        findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    protected boolean initData() {
        // With no badge waiting, this returns false before a share module exists.
        badge = BadgeMessageManager.getInstance().popBadge();
        if (badge == null) {
            return false;
        }

        shareModule = new ViewModuleShare(this, ViewModuleShare.WXMediaType.kImage);

        return true;
    }

    @Override
    protected void initViews() {
        Drawable icon;
        // A count of exactly zero selects the not-obtained form: gray artwork and icon, hidden
        // share button and detail area, and a smaller non-bold heading. Any other count, negative
        // ones included, selects the obtained form.
        if (badge.getCn() == 0) {
            shareButton.setVisibility(View.GONE);
            ImageLoadUtil.instance.getImageLoader().displayImage(badge.getGrayAvatar(), badgeImage);
            icon = BitmapUtil.loadDrawable(this, R.drawable.badge_icon_gray);
            detailLayout.setVisibility(View.GONE);
            titleText.getPaint().setTextSize(ResourcesUtils.getDimension(this, R.dimen.badge_tip_text_size));
            titleText.getPaint().setFakeBoldText(false);
            titleText.setText(getString(R.string.badge_not_obtained));

        } else {
            shareButton.setVisibility(View.VISIBLE);
            ImageLoadUtil.instance.getImageLoader().displayImage(badge.getAvatar(), badgeImage);
            icon = BitmapUtil.loadDrawable(this, R.drawable.badge_icon);
            detailLayout.setVisibility(View.VISIBLE);
            titleText.getPaint().setTextSize(ResourcesUtils.getDimension(this, R.dimen.badge_title_text_size));
            titleText.getPaint().setFakeBoldText(true);
            titleText.setText(getString(R.string.badge_obtained));
        }

        // The drawable is cast to BitmapDrawable, so both icon resources must be bitmaps. Its
        // corners are rounded by 4 dp converted to pixels for this screen, and a null result
        // clears the icon.
        if (icon != null) {
            badgeIcon.setImageBitmap(BitmapUtil.toRoundedCorners(((BitmapDrawable) icon).getBitmap(),
                    AndroidPlatformUtil.dpToPx(4.0f, this)));
        } else {
            badgeIcon.setImageBitmap(null);
        }

        subtitleText.setText(badge.getDesc());
        descriptionText.setText(badge.getTitle());
        // The avatar and nickname come from the signed-in account, not from the badge.
        bindUserInfo(AccountHelper.instance.getAccount().getAvatar(), AccountHelper.instance.getAccount().getNickName());
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // Takes the next badge and re-runs initViews on the same views, returning true. It returns
        // false once none is left.
        badge = BadgeMessageManager.getInstance().popBadge();
        if (badge == null) {
            return false;
        }

        initViews();
        return true;
    }

    @Override
    protected void registerListeners() {
        shareButton.setOnClickListener(this);
        shareModule.setShareReturnListener(this);
        shareModule.setRendaVelShareListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvShare) {
            // The HUD is shown before the asynchronous request and dismissed in both callbacks.
            // The ready callback does nothing with the returned images.
            XCProgressHUD.show(this);
            BadgeOperation.shareBadge(getActivity(), badge.getKey(), new BadgeOperation.OnGetBadgeShareImage() {
                @Override
                public void onShareImageReady(String smallImg, String originImg, PictureMessageContent messageContent) {
                    XCProgressHUD.dismiss(BadgeActivity.this);
                }

                @Override
                public void onShareImageFailed(String reason) {
                    XCProgressHUD.dismiss(BadgeActivity.this);
                    RendavelToastUtils.instance.showLongToast(reason);
                }
            });
        }
    }


    @Override
    public void onShareClick(int i) {

    }

    @Override
    public void onShareReturn(boolean shareSuccess, int i) {
        // Only a successful share closes the screen; a failed share leaves it open.
        if (shareSuccess) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. Raw coordinates are screen coordinates, the same frame that
        // getGlobalVisibleRect fills, so a press outside the content panel counts as a back press.
        // Every event is reported as handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            contentView.getGlobalVisibleRect(r);
            if (!r.contains(x, y)) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        }

        return true;
    }

    /**
     * The screen is closed once a share is asked for, while onShareReturn closes it only on
     * success.
     */
    @Override
    public void onShareRequest() {
        finish();
    }
}
