/*
 * Handles dialog answers: a positive answer goes to the platform confirm handler for the held
 * activity, and a negative one does nothing.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;

import com.obvalia.utils.AndroidPlatformUtil;

final class SDAlertDlg$2 implements SDAlertDlg.SDAlertDlgClickListener {

    Activity activity;

    @Override
    public void onButtonClicked(boolean isPositive) {
        if (isPositive) {
            AndroidPlatformUtil.handleConfirm(activity);
        }
    }
}
