/*
 * Customizes the Meiqia SDK conversation screen. Outside Chinese-language settings it blanks the
 * transfer-to-human label. It also passes permission results on to the app's shared permission
 * helper once the SDK has handled them.
 */
package com.rendavel.chat.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meiqia.meiqiasdk.R;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 自定义的美洽联系客服页面
 *
 */
public class CustomizedMQConversationActivity extends MQConversationActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only non-Chinese locales clear the label, and the null check lets a layout without that
        // view pass untouched.
        if (!AndroidPlatformUtil.isChineseLanguage()) {
            TextView tvRedirectHuman = findViewById(R.id.redirect_human_tv);
            if (null != tvRedirectHuman) {
                tvRedirectHuman.setText("");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This call runs after super, so the SDK sees the permission result first.
        PermissionUtil.INSTANCE.onRequestPermissionsResult(permissions, grantResults);
    }
}
