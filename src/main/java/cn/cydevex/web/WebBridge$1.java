/*
 * Dialog click handler that opens the system app-settings page for the held activity when the user
 * confirms; any exception while opening it is swallowed.
 */
package cn.cydevex.web;

import android.app.Activity;

import cn.cydevex.ui.widget.SDAlertDlg;

import com.obvalia.utils.AndroidPlatformUtil;

final class WebBridge$1 implements SDAlertDlg.SDAlertDlgClickListener {
    Activity activity;

    @Override
    public void onClick(boolean confirmed) {
        if (confirmed) {
            try {
                AndroidPlatformUtil.openAppSettings(activity);
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
