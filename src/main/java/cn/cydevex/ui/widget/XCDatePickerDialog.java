/*
 * Extends the platform DatePickerDialog with a no-argument constructor that passes a null context,
 * and declares an empty listener interface.
 */
package cn.cydevex.ui.widget;

import android.app.DatePickerDialog;

/**
 * 日期选择器dialog
 */
public class XCDatePickerDialog extends DatePickerDialog {

    protected XCDatePickerDialog() {
        super(null);
    }

    @Override
    protected void onStop() {
        // 不执行父类的onStop逻辑
    }

    /**
     * 日期选择监听
     */
    public interface OnXCDateSetListener {
    }

}
