/*
 * Dialog listener that opens the permission settings for activity when the left button is chosen.
 * Failures are swallowed, and the other button does nothing.
 */
package com.rendavel.web;

import android.app.Activity;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.SDAlertDlg;

@SuppressWarnings("WeakerAccess")
class PermissionSettingsClickListener implements SDAlertDlg.SDAlertDlgClickListener {
    Activity activity;

    @Override
    public void onResult(boolean left) {
        if(left) {
            try {
                AndroidPlatformUtil.openPermissionSettings(activity);
            } catch (Exception e) {
                ;
            }
        }
    }
}
