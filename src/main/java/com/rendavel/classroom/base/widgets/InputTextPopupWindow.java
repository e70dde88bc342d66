/*
 * Declares a PopupWindow subclass and an empty listener interface, neither of which adds behaviour
 * beyond PopupWindow.
 */
package com.rendavel.classroom.base.widgets;

import android.widget.PopupWindow;

/**
 * 输入文字处理的弹窗逻辑
 */
public class InputTextPopupWindow extends PopupWindow {

    public interface OnActionListener {

    }
}
