/*
 * Dialog result handler that opens the permission settings for the stored activity on confirm and
 * ignores negative results.
 */
package com.obvalia.utils.dialog;

import android.app.Activity;

import com.obvalia.utils.AndroidPlatformUtil;

class SDAlertDlgPermissionListener implements SDAlertDlg.SDAlertDlgClickListener {
    Activity activity;
    // 弹框点击事件处理
    @Override
    public void onResult(boolean bPositive) {
        if (bPositive) {
            AndroidPlatformUtil.openPermissionSettings(activity);
        }
    }
}
