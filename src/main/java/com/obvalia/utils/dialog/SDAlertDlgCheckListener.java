/*
 * Checked-change listener that resets the dialog's check box to the stored checked value after
 * every change, keeping it fixed.
 */
package com.obvalia.utils.dialog;

import android.widget.CompoundButton;

class SDAlertDlgCheckListener implements CompoundButton.OnCheckedChangeListener {
    SDAlertDlg dialog;
    boolean checked;

    // 监听CheckBox状态变化
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SDAlertDlg.getCheckBox(dialog).setChecked(checked);
    }
}
