/*
 * Fills a ShanYanUIConfig.Builder for the one-key login page: hidden navigation, logo, phone
 * number field, login button, a custom other-login view, and the privacy block with its checkbox.
 * Sizes are in dp. They are either fixed values (displayType 0, with a large-display variant) or
 * multiplied by scale, which is the screen's short side over a 768 dp design width. The
 * other-login view is placed below the login button using the same width formula, and its two
 * clicks are forwarded to the ShanYanUIListener. applyConfig is the only public method and runs
 * each config step once.
 */
package com.obvalia.shanyan.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.shanyan.R;
import com.obvalia.shanyan.view.OtherLoginView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

public class ShanYanUI {

    private final ShanYanUIListener listener;

    /**
     * Short screen side in dp, whatever the orientation; screenHeight holds the long side.
     */
    private final int screenWidth; // dp

    private final int screenHeight; // dp

    /**
     * screenWidth / 768. For example, a 384 dp short side gives 0.5 and a 960 dp side gives 1.25;
     * every scaled size is multiplied by it.
     */
    private final float scale;

    private final int designWidth = 768; // 设计稿基准宽度

    /**
     * Loaded once in the constructor and shared by every applyConfig call. The logo comes from the
     * app's icon resource.
     */
    private final Drawable logoDrawable;
    private final Drawable checkedDrawable;
    private final Drawable uncheckedDrawable;
    private final Drawable loginButtonDrawable;

    /**
     * Uses the short and long sides so the layout is the same in either orientation. The listener
     * may be null, and the click forwarding checks for that.
     */
    public ShanYanUI(Activity activity, ShanYanUIListener listenerFragment) {

        screenWidth = (int) AndroidPlatformUtil.pxToDp(AndroidPlatformUtil.getScreenShortSide(activity), activity);
        screenHeight = (int) AndroidPlatformUtil.pxToDp(AndroidPlatformUtil.getScreenLongSide(activity), activity);
        scale = screenWidth * 1.0f / designWidth;
        logoDrawable = BitmapUtil.loadDrawable(activity, BaseApp.getInstance().getIconRes());
        checkedDrawable = BitmapUtil.loadDrawable(activity, R.drawable.checkbox_checked);
        uncheckedDrawable = BitmapUtil.loadDrawable(activity, R.drawable.checkbox_unchecked);
        loginButtonDrawable = BitmapUtil.loadDrawable(activity, R.drawable.login_button_bg);
        listener = listenerFragment;
    }

    /**
     * Hides the navigation bar and its back button and switches text sizes to dp. The checkbox
     * value is set on the OneKeyLoginManager singleton rather than on the builder.
     */
    private void configNavigation(ShanYanUIConfig.Builder builder, Activity activity) {
        // 设置返回按钮隐藏
        builder.setNavReturnImgHidden(true);
        // 设置导航栏是否隐藏
        builder.setAuthNavHidden(true);
        builder.setNavText("");

        // 设置UI字体大小单位为dp
        builder.setTextSizeIsdp(true);

        // 设置复选框默认状态
        OneKeyLoginManager.getInstance().setCheckBoxValue(true);
    }


    /**
     * 配置登录按钮样式
     *
     * @param builder     ShanYanUIConfig.Builder
     * @param activity    当前Activity
     * @param displayType 显示类型: 0 使用固定尺寸, 其他值按比例缩放
     */
    private void configLoginButton(ShanYanUIConfig.Builder builder, Activity activity, int displayType) {
        builder.setLogBtnTextColor(Color.WHITE);
        builder.setLogBtnText(activity.getString(R.string.one_key_login));

        // Fixed layout: the width is screenW scaled from a 768 or 375 dp design and capped at 435
        // or 300 dp, and the integer math multiplies before dividing. For example, screenW 600 on
        // a large display gives 600*435/768 = 339, and 360 on a phone gives 288.
        if (displayType == 0) {
            int screenW = this.screenWidth;
            int screenH = this.screenHeight;

            if (AndroidPlatformUtil.isLargeDisplay(activity)) {
                builder.setLogBtnWidth(Math.min(screenW * 435 / 768, 435));
                builder.setLogBtnHeight(44);
                builder.setLogBtnImgPath(loginButtonDrawable);
                builder.setLogBtnTextSize(16);
                // The vertical offset is a share of the long side: 40% on large displays, 38%
                // otherwise. configOtherLogin adds 70 dp to the same value to sit below the 44 dp
                // button.
                builder.setLogBtnOffsetY((int) (screenH * 0.4));
            } else {
                builder.setLogBtnWidth(Math.min(screenW * 300 / 375, 300));
                builder.setLogBtnHeight(44);
                builder.setLogBtnImgPath(loginButtonDrawable);
                builder.setLogBtnTextSize(16);
                builder.setLogBtnOffsetY((int) (screenH * 0.38));
            }
        } else {
            // cW and sW recompute the short and long sides, which equal screenWidth and
            // screenHeight. Example at 768 x 1024 dp: scale 1, baseW = min(1024*435/1024, 435) =
            // 435, height 56, offset (int)(768*0.44) = 337.
            int cW = (int) AndroidPlatformUtil.pxToDp(AndroidPlatformUtil.getScreenShortSide(activity), activity);
            int sW = (int) AndroidPlatformUtil.pxToDp(AndroidPlatformUtil.getScreenLongSide(activity), activity);

            int baseW = Math.min(sW * 435 / 1024, 435);

            builder.setLogBtnWidth((int) (baseW * scale));
            builder.setLogBtnHeight((int) (56 * scale));
            builder.setLogBtnImgPath(loginButtonDrawable);
            builder.setLogBtnTextSize((int) (18 * scale));
            builder.setLogBtnOffsetY((int) (cW * 0.44 * scale));
        }
    }

    private void configLogo(ShanYanUIConfig.Builder builder, Activity activity, int displayType) {
        builder.setLogoImgPath(logoDrawable);

        // Both fixed branches set the same 59 x 99 logo at 10% of the long side.
        if (displayType == 0) {
            if (AndroidPlatformUtil.isLargeDisplay(activity)) {
                builder.setLogoWidth(59);
                builder.setLogoHeight(99);
                builder.setLogoOffsetY((int) (screenHeight * 0.1));
            } else {
                builder.setLogoWidth(59);
                builder.setLogoHeight(99);
                builder.setLogoOffsetY((int) (screenHeight * 0.1));
            }
        } else if (displayType == 1) {
            builder.setLogoWidth((int) (59 * scale));
            builder.setLogoHeight((int) (99 * scale));
            builder.setLogoOffsetY((int) (screenWidth * 0.1 * scale));
        }
    }

    private void configSlogan(ShanYanUIConfig.Builder builder, Activity activity, int displayType) {
        builder.setSloganTextColor(ContextCompat.getColor(activity, R.color.slogan_text));

        // Only large displays honor displayType here; elsewhere the number field sits at 25% of
        // the long side with the slogan 40 dp below it. Scaled mode measures from the short side:
        // 800 dp gives scale 1.0417, the number field at (int)(224*1.0417) = 233 and the slogan at
        // (int)(276*1.0417) = 287. configPrivacy hides the slogan afterwards.
        if (AndroidPlatformUtil.isLargeDisplay(activity)) {
            int contentHeight = (displayType == 0) ?
                    screenHeight : screenWidth;
            if (displayType == 0) {
                int offsetY = (int) (contentHeight * 0.25);
                builder.setNumFieldOffsetY(offsetY);
                builder.setSloganOffsetY(offsetY + 40);
            } else {
                double offsetY = contentHeight * 0.28;
                builder.setNumFieldOffsetY((int) (offsetY * scale));
                builder.setSloganOffsetY((int) ((offsetY + 52) * scale));
            }

            // Casting the whole conditional truncates the scaled sizes, so 24*1.25 gives 30 and
            // 12*0.9 gives 10.
            builder.setNumberSize((int) ((displayType == 0) ? 24 : 24 * scale));
            builder.setSloganTextSize((int) ((displayType == 0) ? 12 : 12 * scale));
        } else {
            int offsetY = (int) (screenHeight * 0.25);
            builder.setNumFieldOffsetY(offsetY);
            builder.setSloganOffsetY(offsetY + 40);
            builder.setNumberSize(24);
            builder.setSloganTextSize(12);
        }
    }

    /**
     * Sets three policy links with their labels and URLs, the checkbox images, and a privacy state
     * that starts unchecked. Scaled sizes apply only on large displays with a non-zero
     * displayType; for example, scale 1.25 gives a 25 dp bottom offset, text size 17 and a 20 x 20
     * checkbox.
     */
    private void configPrivacy(ShanYanUIConfig.Builder builder, Activity activity, int displayType) {
        builder.setAppPrivacyOne(activity.getString(R.string.privacy_policy), RendaVelAppUrlSuffix.kUserPrivacy.buildUrl())
                .setAppPrivacyTwo(activity.getString(R.string.user_agreement), RendaVelAppUrlSuffix.kUserAgreement.buildUrl())
                .setAppPrivacyThree(activity.getString(R.string.child_privacy), RendaVelAppUrlSuffix.kChildPrivacy.buildUrl());
        builder.setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#2EC8FF"));

        builder.setCheckedImgPath(checkedDrawable);
        builder.setUncheckedImgPath(uncheckedDrawable);
        builder.setPrivacyState(false);
        builder.setcheckBoxOffsetXY(3, 6);

        if (AndroidPlatformUtil.isLargeDisplay(activity)) {
            if (displayType == 0) {
                builder.setPrivacyOffsetBottomY(20);
                builder.setPrivacyTextSize(12);
                builder.setCheckBoxWH(16, 16);
            } else {
                builder.setPrivacyOffsetBottomY((int) (20 * scale));
                builder.setPrivacyTextSize((int) (14 * scale));
                builder.setCheckBoxWH((int) (16 * scale), (int) (16 * scale));
            }
        } else {
            builder.setPrivacyOffsetBottomY(20);
            builder.setPrivacyTextSize(12);
            builder.setCheckBoxWH(16, 16);
        }

        builder.setPrivacyText(activity.getString(R.string.privacy_prefix), "&", "&", "&", "");

        builder.setSloganHidden(true);

        builder.setCheckBoxMargin(3, 3, 3, 6);
    }

    /**
     * Builds the custom other-login view in pixels: unlike the builder calls, every dp value goes
     * through dpToPx. In fixed mode the top margin is the button offset plus 70 dp. In scaled mode
     * it is (screenW*0.44 + 85)*scale, which is 29*scale more than the button's offset plus its
     * 56*scale height.
     */
    private void configOtherLogin(ShanYanUIConfig.Builder builder, Activity activity, int displayType) {

        OtherLoginView otherLoginView = new OtherLoginView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginView.setLayoutParams(layoutParams);

        OtherLoginView.UIConfig uiConfig = new OtherLoginView.UIConfig();


        if (displayType == 0) {

            int screenW = this.screenWidth;
            int screenH = this.screenHeight;

            if (AndroidPlatformUtil.isLargeDisplay(activity)) {

                uiConfig.containerWidth = AndroidPlatformUtil.dpToPx(Math.min(screenW * 435 / 768, 435), activity);
                uiConfig.iconWidth = AndroidPlatformUtil.dpToPx(33, activity);
                uiConfig.iconHeight = AndroidPlatformUtil.dpToPx(21, activity);
                uiConfig.containerHeight = AndroidPlatformUtil.dpToPx(44, activity);
                uiConfig.actionTextSize = 12;
                uiConfig.titleTextSize = 16;
                layoutParams.topMargin = AndroidPlatformUtil.dpToPx((int) (screenH * 0.4) + 70, activity);
            } else {
                uiConfig.containerWidth = AndroidPlatformUtil.dpToPx(Math.min(screenW * 300 / 375, 300), activity);
                uiConfig.iconWidth = AndroidPlatformUtil.dpToPx(32, activity);
                uiConfig.iconHeight = AndroidPlatformUtil.dpToPx(21, activity);
                uiConfig.containerHeight = AndroidPlatformUtil.dpToPx(44, activity);
                uiConfig.actionTextSize = 12;
                uiConfig.titleTextSize = 16;
                layoutParams.topMargin = AndroidPlatformUtil.dpToPx((int) (screenH * 0.38) + 70, activity);
            }
        } else {
            int screenW = this.screenWidth;
            // baseW uses the long side, like configLoginButton's sW, so the container matches the
            // button's width.
            int baseW = Math.min(this.screenHeight * 435 / 1024, 435);

            uiConfig.containerWidth = AndroidPlatformUtil.dpToPx((int) (baseW * scale), activity);
            uiConfig.iconWidth = (int) (AndroidPlatformUtil.dpToPx(33, activity) * scale);
            uiConfig.iconHeight = (int) (AndroidPlatformUtil.dpToPx(21, activity) * scale);
            uiConfig.actionTextSize = (int) (12 * scale);
            uiConfig.titleTextSize = (int) (18 * scale);
            uiConfig.containerHeight = (int) (AndroidPlatformUtil.dpToPx(56, activity) * scale);
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx((int) ((screenW * 0.44 + 85) * scale), activity);
        }

        otherLoginView.setUIConfig(uiConfig);
        // onPrimaryAction maps to onOtherLoginClick and onContainerAction maps to
        // onOtherLoginCancel; both skip a null listener.
        otherLoginView.setOtherLoginClickListener(new OtherLoginView.OtherLoginClickListener() {
            @Override
            public void onPrimaryAction() {
                if (ShanYanUI.this.listener != null) {
                    ShanYanUI.this.listener.onOtherLoginClick();
                }
            }

            @Override
            public void onContainerAction() {
                if (ShanYanUI.this.listener != null) {
                    ShanYanUI.this.listener.onOtherLoginCancel();
                }
            }
        });

        builder.addCustomView(otherLoginView, false, false, null);
    }

    /**
     * 应用配置
     *
     * @param builder  ShanYanUIConfig.Builder
     * @param activity 当前Activity
     * @param dimType  显示类型: 0 使用固定尺寸, 其他值按比例缩放
     */
    public void applyConfig( ShanYanUIConfig.Builder builder, Activity activity, int dimType) {
        // Navigation runs first and includes the dp text-size switch. Privacy runs last and hides
        // the slogan that configSlogan colored and placed.
        configNavigation(builder, activity);
        configLogo(builder, activity, dimType);
        configSlogan(builder, activity, dimType);

        configLoginButton(builder, activity, dimType);

        configOtherLogin(builder, activity, dimType);

        configPrivacy(builder, activity, dimType);

    }



    /**
     * Receives the two actions of the custom other-login view; ShanYanUI calls it only from the
     * click listener set in configOtherLogin.
     */
    public interface ShanYanUIListener {
        void onOtherLoginClick();

        void onOtherLoginCancel();
    }

}
