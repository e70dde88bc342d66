// Stand-in for the Shanyan one-key sign-in SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
// service not served by Maven Central: only the members this app calls.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/** How the SDK's sign-in page looks (the stand-in shows no page). */
public class ShanYanUIConfig {
    public static class Builder {

        /**
         * Each setter ignores its arguments and returns the builder unchanged, and build() gives
         * an empty config in this stub, unlike the SDK, which uses them to lay out its sign-in
         * page.
         */
        public Builder setNavReturnImgHidden(boolean hidden) { return this; }
        public Builder setAuthNavHidden(boolean hidden) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setTextSizeIsdp(boolean isDp) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnOffsetY(int offsetY) { return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogoImgPath(Drawable drawable) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoOffsetY(int offsetY) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setNumFieldOffsetY(int offsetY) { return this; }
        public Builder setSloganOffsetY(int offsetY) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyThree(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setCheckedImgPath(Drawable drawable) { return this; }
        public Builder setUncheckedImgPath(Drawable drawable) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setPrivacyOffsetBottomY(int offsetY) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setCheckBoxWH(int width, int height) { return this; }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return this; }
        public Builder setPrivacyText(String prefix, String first, String second, String third, String suffix) { return this; }

        /**
         * The view and its click listener are dropped here, while the SDK adds the view to its
         * page.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean intercept, ShanYanCustomInterface listener) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
