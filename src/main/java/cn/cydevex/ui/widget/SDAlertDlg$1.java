/*
 * Listens for check changes and, after reporting the click to the auto-click helper, sets the
 * dialog's check box to the stored `checked` value and then records the click for tracking.
 */
package cn.cydevex.ui.widget;

import android.widget.CompoundButton;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

class SDAlertDlg$1 implements CompoundButton.OnCheckedChangeListener {

    SDAlertDlg dialog;
    boolean checked;

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AutoClickHelper.onViewClicked(buttonView);
        // The box is set to the captured field, not to isChecked, so the user's toggle is replaced
        // by that value.
        dialog.checkBox.setChecked(checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
